// Stand-in for the platform's server, which cannot be had: assets, records, the wallet, selling a
// transfer and repaying a loan.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/**
 * The asset summary, verification state, experience money, withdraw setup, wallet records and
 * redeem, fund/recharge/withdraw logs, investments and their collections, selling an investment as
 * a transfer, the user's transfers, and the borrower's repayments.
 */
public class AssetsApi {
	static final String[] STYLES = { "等额本息", "按月付息，到期还本", "到期还本付息" };

	static void register(StubServer s) {
		s.route(BaseParam.URL_INITNEWCASH, AssetsApi::initCash);
		s.route(BaseParam.URL_AQB, AssetsApi::aqb);
		s.route("sitelog/log.html", AssetsApi::fundLog);
		s.route(BaseParam.URL_WATER, AssetsApi::fundLog);
		s.route("sitelog/rechargelist.html", AssetsApi::rechargeList);
		s.route("sitelog/cashlist.html", AssetsApi::cashList);
		s.route(BaseParam.URL_WITHDRAWAL, AssetsApi::cashList);
		s.route(BaseParam.URL_TENDER, AssetsApi::tenders);
		s.route("invest/collect.html", AssetsApi::collect);
		s.route("invest/sell_assignment_content.html", AssetsApi::sellContent);
		s.route("account/my_assignment.html", AssetsApi::myAssignment);
		s.route("account/treasure.html", AssetsApi::treasure);
		s.route(BaseParam.URL_REPAYMENT_LIST, AssetsApi::repaymentList);
		s.route(BaseParam.URL_TOREPAYMENT, AssetsApi::toRepayment);
	}

	/** The records of table whose uid is the user's, newest first. */
	static List<Map<String, Object>> mine(State st, String table, User u) {
		List<Map<String, Object>> l = st.where(table, "uid", u.id);
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				long d = State.lng(b.get("addtime")) - State.lng(a.get("addtime"));
				return d != 0 ? Long.signum(d) : Long.signum(State.lng(b.get("id")) - State.lng(a.get("id")));
			}
		});
		return l;
	}

	static Map<String, Object> page(Req req, String key, List<?> all) {
		return StubServer.page(StubServer.ok("成功"), key, all, req.integer("page", 1), 10);
	}

	/** Sum of key over the records. */
	static double sum(List<Map<String, Object>> l, String key) {
		double d = 0;
		for (Map<String, Object> m : l)
			d += State.dbl(m.get(key));
		return State.round2(d);
	}

	/** The tender's collections with the given status (0 pending, 1 received), by period. */
	static List<Map<String, Object>> collections(State st, Map<String, Object> tender, int status) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : st.where("collections", "tender_id", tender.get("id")))
			if (State.lng(c.get("status")) == status)
				out.add(c);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.signum(State.lng(a.get("order")) - State.lng(b.get("order")));
			}
		});
		return out;
	}

	/** The user's bound cards (a card without a status counts as bound). */
	static List<Map<String, Object>> cards(State st, User u) {
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : st.where("bank_cards", "uid", u.id))
			if (c.get("status") == null || State.lng(c.get("status")) == 1)
				cards.add(c);
		return cards;
	}

	/**
	 * URL_INITNEWCASH: the bound cards, each with its own id as bank_id (what the withdraw posts
	 * back), and the balance; 6 when no card is bound.
	 */
	static Object initCash(Req req) {
		User u = req.user();
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : cards(req.state(), u)) {
			Map<String, Object> card = new LinkedHashMap<String, Object>(c);
			card.put("bank_id", c.get("id"));
			cards.add(card);
		}
		if (cards.isEmpty())
			return StubServer.fail("6", "请先绑定银行卡");
		Map<String, Object> r = StubServer.ok("成功");
		r.put("bank_list", cards);
		r.put("use_money", State.money(u.use_money));
		return r;
	}

	/** What is left to redeem of a wallet "in" record: its amount less what was redeemed from it. */
	static double redeemable(State st, User u, Map<String, Object> in) {
		double left = State.dbl(in.get("amount_"));
		for (Map<String, Object> o : st.where("aqb_logs", "in_id", in.get("id")))
			left -= State.dbl(o.get("amount_"));
		return State.round2(Math.max(0, Math.min(left, u.an_use_money)));
	}

	/** URL_AQB: type "info" (the wallet), "in" or "out" (its records, paged). */
	static Object aqb(Req req) {
		State st = req.state();
		User u = req.user();
		String type = req.str("type", "");
		if (type.equals("info")) {
			Map<String, Object> r = StubServer.ok("成功");
			r.putAll(State.rec("walletInc", u.walletInc, "walletAct", u.walletAct, "wallet", u.an_use_money,
					"accountusemoney", u.use_money));
			return r;
		}
		if (!type.equals("in") && !type.equals("out"))
			return StubServer.fail("0", "参数错误 type");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : mine(st, "aqb_logs", u))
			if (type.equals(m.get("type"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(m);
				if (type.equals("in"))
					row.put("account", State.money(redeemable(st, u, m)));
				rows.add(row);
			}
		return page(req, type.equals("in") ? "cashIn_list" : "cashOut_list", rows);
	}

	/** account/treasure.html: "add" subscribes money to the plan id (raw paypassword), "delete" redeems. */
	static Object treasure(Req req) {
		if ("add".equals(req.str("method", ""))) {
			User u = req.user();
			InvestApi.payPassword(u, req.str("paypassword", ""));
			InvestApi.walletIn(req.state(), u, InvestApi.plan(req), req.num("money"));
			return StubServer.ok("申购成功");
		}
		if ("delete".equals(req.str("method", "")))
			return redeem(req);
		return StubServer.fail("0", "不支持的操作");
	}

	/** Redeems money of a wallet "in" record (id) back to the balance; raw paypassword. */
	static Object redeem(Req req) {
		State st = req.state();
		User u = req.user();
		Map<String, Object> in = st.find("aqb_logs", "id", req.str("id"));
		if (in == null || !State.same(in.get("uid"), u.id) || !"in".equals(in.get("type")))
			return StubServer.fail("0", "记录不存在");
		double money = State.round2(req.num("money"));
		if (money <= 0)
			return StubServer.fail("0", "赎回金额须大于0");
		if (!u.paypassword.equals(req.str("paypassword", "")))
			return StubServer.fail("0", "支付密码错误");
		if (money > redeemable(st, u, in))
			return StubServer.fail("0", "赎回金额超过可赎回金额");
		u.an_use_money = State.round2(u.an_use_money - money);
		u.use_money = State.round2(u.use_money + money);
		long now = st.now();
		st.insert("aqb_logs", "uid", u.id, "plan_id", in.get("plan_id"), "type", "out", "in_id", in.get("id"),
				"treasure_id_", in.get("treasure_id_"), "treasure_title_", in.get("treasure_title_"), "amount_",
				money, "create_time_", now * 1000, "addtime", now);
		st.log(u, "赎回", money, "赎回 " + in.get("treasure_title_"), now);
		return StubServer.ok("赎回成功");
	}

	/** sitelog/log.html and URL_WATER: the fund log, newest first. */
	static Object fundLog(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : mine(req.state(), "logs", req.user()))
			rows.add(State.rec("id", m.get("id"), "type", m.get("type"), "money", State.money(State.dbl(m.get("money"))),
					"use_money", State.money(State.dbl(m.get("use_money"))), "remark", m.get("remark"), "addtime",
					m.get("addtime")));
		return page(req, "cashlog_list", rows);
	}

	static Object rechargeList(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : mine(req.state(), "recharges", req.user()))
			rows.add(State.rec("id", m.get("id"), "type", String.valueOf(m.get("type")), "remark", m.get("remark"),
					"money", State.money(State.dbl(m.get("money"))), "status", m.get("status"), "addtime",
					m.get("addtime")));
		return page(req, "recharge_list", rows);
	}

	/** sitelog/cashlist.html and URL_WITHDRAWAL: the withdrawals, newest first. */
	static Object cashList(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : mine(req.state(), "cashes", req.user()))
			rows.add(State.rec("id", m.get("id"), "status", m.get("status"), "total",
					State.money(State.dbl(m.get("total"))), "credited", State.money(State.dbl(m.get("credited"))),
					"fee", State.money(State.dbl(m.get("fee"))), "bank_name", m.get("bank_name"), "account",
					String.valueOf(m.get("account")), "addtime", m.get("addtime")));
		return page(req, "cash_list", rows);
	}

	/** An investment may be sold while its loan repays, money is due and it is not on sale. */
	static boolean transferable(State st, Map<String, Object> t) {
		Map<String, Object> loan = st.find("borrows", "id", t.get("borrow_id"));
		if (loan == null || State.lng(loan.get("status")) != 6 || collections(st, t, 0).isEmpty())
			return false;
		for (Map<String, Object> a : st.where("assignments", "tender_id", t.get("id")))
			if (State.lng(a.get("status")) <= 1)
				return false;
		return true;
	}

	/** URL_TENDER: the user's investments; assign_status 1 when it may be sold. */
	static Object tenders(Req req) {
		State st = req.state();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : mine(st, "tenders", req.user())) {
			Map<String, Object> loan = st.find("borrows", "id", t.get("borrow_id"));
			List<Map<String, Object>> plan = st.where("collections", "tender_id", t.get("id"));
			long end = State.lng(loan.get("end_time"));
			for (Map<String, Object> c : plan)
				end = Math.max(end, State.lng(c.get("repay_time")));
			rows.add(State.rec("id", t.get("id"), "borrow_id", t.get("borrow_id"), "borrow_name", t.get("borrow_name"),
					"account", State.money(State.dbl(t.get("account"))), "interest",
					State.money(State.dbl(t.get("interest"))), "repay_account",
					State.money(State.dbl(t.get("repay_account"))), "addtime", t.get("addtime"), "end_time", end,
					"assign_status", transferable(st, t) ? 1 : 0, "status", t.get("status")));
		}
		return page(req, "tender", rows);
	}

	/** invest/collect.html: type 1 what is still due per investment, type 2 what was received. */
	static Object collect(Req req) {
		State st = req.state();
		int type = req.integer("type", 0);
		if (type != 1 && type != 2)
			return StubServer.fail("0", "参数错误 type");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : mine(st, "tenders", req.user())) {
			List<Map<String, Object>> cs = collections(st, t, type == 1 ? 0 : 1);
			if (cs.isEmpty())
				continue;
			Map<String, Object> loan = st.find("borrows", "id", t.get("borrow_id"));
			if (type == 1)
				rows.add(State.rec("id", t.get("id"), "tender_id", t.get("id"), "borrow_id", t.get("borrow_id"),
						"borrow_name", t.get("borrow_name"), "apr", loan.get("apr"), "anum", State.dbl(t.get("account")),
						"capital", sum(cs, "capital"), "inter", sum(cs, "interest"), "total", sum(cs, "total"),
						"tender_time", t.get("addtime")));
			else
				rows.add(State.rec("id", t.get("id"), "borrow_name", t.get("borrow_name"), "account", sum(cs, "total"),
						"inter", sum(cs, "interest"), "tender_time", t.get("addtime")));
		}
		return page(req, "borrow", rows);
	}

	/** The user's tender named by the param, when it may be sold; else a reply is thrown. */
	static Map<String, Object> sellable(Req req, User u, String param) {
		State st = req.state();
		Map<String, Object> t = st.find("tenders", "id", req.str(param));
		if (t == null || !State.same(t.get("uid"), u.id))
			throw new Reply("0", "投资记录不存在");
		if (!transferable(st, t))
			throw new Reply("0", "该投资暂不可转让");
		return t;
	}

	/**
	 * What may be sold of a tender: the capital still due (credit_value), the sale must end before
	 * the next repayment (end_time), and limit_content holds the lowest (90%) and highest (capital
	 * plus the next period's interest) price of the whole credit value.
	 */
	static Map<String, Object> sale(State st, Map<String, Object> t) {
		Map<String, Object> loan = st.find("borrows", "id", t.get("borrow_id"));
		List<Map<String, Object>> due = collections(st, t, 0);
		double value = sum(due, "capital");
		int style = State.lng(loan.get("isday")) == 1 ? 2 : (int) State.lng(loan.get("style"));
		List<Map<String, Object>> limits = new ArrayList<Map<String, Object>>();
		limits.add(State.rec("credit_price", State.round2(value * 0.9)));
		limits.add(State.rec("credit_price", State.round2(value + State.dbl(due.get(0).get("interest")))));
		return State.rec("id", t.get("id"), "tender_id", t.get("id"), "borrow_id", loan.get("id"), "borrow_name",
				loan.get("title"), "name", loan.get("title"), "credit_user_name", loan.get("username"), "borrow_account",
				loan.get("account"), "borrow_apr", loan.get("apr"), "apr", loan.get("apr"), "addtime",
				loan.get("verify_time"), "credit_style", STYLES[style], "credit_value", value, "end_time",
				due.get(0).get("repay_time"), "borrow_isday", loan.get("isday"), "borrow_time_limit_month",
				loan.get("time_limit"), "borrow_time_limit_day", loan.get("time_limit_day"), "borrow_type",
				loan.get("type"), "limit_content", limits);
	}

	/** invest/sell_assignment_content.html: type 1 names the tender by id, type 2 by fkid. */
	static Object sellContent(Req req) {
		User u = req.user();
		Map<String, Object> r = StubServer.ok("成功");
		r.putAll(sale(req.state(), sellable(req, u, "2".equals(req.str("type", "1")) ? "fkid" : "id")));
		return r;
	}

	/** Puts (part of) a tender up for transfer: a new assignments record, status 0 (in review). */
	static Object sell(Req req) {
		State st = req.state();
		User u = req.user();
		Map<String, Object> t = sellable(req, u, "tender_id");
		Map<String, Object> s = sale(st, t);
		String name = req.str("name", "").trim();
		double all = State.dbl(s.get("credit_value")), value = State.round2(req.num("credit_value")),
				price = State.round2(req.num("credit_price"));
		int days = req.integer("valid_day", 0);
		long now = st.now();
		if (name.isEmpty())
			return StubServer.fail("0", "转让名称不能为空");
		if (value <= 0 || value > all)
			return StubServer.fail("0", "转让价值须大于0且不超过可转让价值");
		double lo = Double.MAX_VALUE, hi = 0;
		for (Object o : (List<?>) s.get("limit_content")) {
			double p = State.dbl(((Map<?, ?>) o).get("credit_price")) * value / all;
			lo = Math.min(lo, State.round2(p));
			hi = Math.max(hi, State.round2(p));
		}
		if (price < lo || price > hi)
			return StubServer.fail("0", "转让价格须在" + State.money(lo) + "~" + State.money(hi) + "元");
		if (days < 1 || now + days * State.DAY > State.lng(s.get("end_time")))
			return StubServer.fail("0", "有效天数须至少1天，且不晚于到期日");
		String pwd = req.str("pwd", "");
		Map<String, Object> a = st.insert("assignments", "tender_id", t.get("id"), "borrow_id", s.get("borrow_id"),
				"borrow_name", s.get("borrow_name"), "name", name, "uid", u.id, "username", u.username,
				"credit_user_name", u.username, "credit_value", value, "credit_price", price, "credit_sold_account",
				0.0, "credit_status", "0", "status", 0, "sell_fee", 0.0, "is_mb", pwd.isEmpty() ? 0 : 1, "pwd", pwd,
				"credit_style", s.get("credit_style"), "credit_level", "A", "apr", s.get("apr"), "borrow_apr",
				s.get("borrow_apr"), "borrow_account", s.get("borrow_account"), "borrow_isday", s.get("borrow_isday"),
				"borrow_time_limit_month", s.get("borrow_time_limit_month"), "borrow_time_limit_day",
				s.get("borrow_time_limit_day"), "borrow_type", s.get("borrow_type"), "addtime", now, "buy_end_time",
				now + days * State.DAY);
		a.put("account", t.get("account"));
		a.put("repay_account", t.get("repay_account"));
		t.put("assign_status", 1);
		return StubServer.ok("转让发布成功");
	}

	/**
	 * account/my_assignment.html: type "sell" the user's transfers, "buy" what the user bought
	 * (records of table assignment_buys: uid, assignment_id, buy_account, status, addtime).
	 */
	static Object myAssignment(Req req) {
		State st = req.state();
		User u = req.user();
		String type = req.str("type", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (type.equals("sell")) {
			for (Map<String, Object> a : mine(st, "assignments", u)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(a);
				row.remove("pwd");
				rows.add(row);
			}
		} else if (type.equals("buy")) {
			for (Map<String, Object> b : mine(st, "assignment_buys", u)) {
				Map<String, Object> a = st.find("assignments", "id", b.get("assignment_id"));
				rows.add(State.rec("id", b.get("id"), "name", a.get("name"), "buy_account", State.dbl(b.get("buy_account")),
						"sell_fee", String.valueOf(a.get("sell_fee")), "status", b.get("status"), "addtime",
						b.get("addtime")));
			}
		} else
			return StubServer.fail("0", "参数错误 type");
		return page(req, "information_list", rows);
	}

	/** The repayments of the user's loans, one record per period, kept in table "repayments". */
	static List<Map<String, Object>> repayments(State st, User u) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> loan : st.where("borrows", "uid", u.id)) {
			Map<Long, List<Map<String, Object>>> byOrder = new java.util.TreeMap<Long, List<Map<String, Object>>>();
			for (Map<String, Object> c : st.where("collections", "borrow_id", loan.get("id"))) {
				Long k = State.lng(c.get("order"));
				if (!byOrder.containsKey(k))
					byOrder.put(k, new ArrayList<Map<String, Object>>());
				byOrder.get(k).add(c);
			}
			for (Map.Entry<Long, List<Map<String, Object>>> e : byOrder.entrySet()) {
				Map<String, Object> rp = null;
				for (Map<String, Object> m : st.where("repayments", "borrow_id", loan.get("id")))
					if (State.same(m.get("order"), e.getKey()))
						rp = m;
				if (rp == null)
					rp = st.insert("repayments", "borrow_id", loan.get("id"), "order", e.getKey(), "uid", u.id);
				boolean paid = true;
				for (Map<String, Object> c : e.getValue())
					paid &= State.lng(c.get("status")) == 1;
				rp.putAll(State.rec("borrow_name", loan.get("title"), "repayment_time",
						e.getValue().get(0).get("repay_time"), "repayment_account",
						State.money(sum(e.getValue(), "total")), "interest", State.money(sum(e.getValue(), "interest")),
						"status", paid ? "1" : "0"));
				out.add(rp);
			}
		}
		return out;
	}

	static Object repaymentList(Req req) {
		Map<String, Object> r = StubServer.ok("成功");
		r.put("repayment_list", repayments(req.state(), req.user()));
		return r;
	}

	/** URL_TOREPAYMENT: the borrower pays one period from the balance; the investors receive it. */
	static Object toRepayment(Req req) {
		State st = req.state();
		User u = req.user();
		Map<String, Object> rp = null;
		for (Map<String, Object> m : repayments(st, u))
			if (State.same(m.get("id"), req.str("id")))
				rp = m;
		if (rp == null)
			return StubServer.fail("0", "还款记录不存在");
		if ("1".equals(rp.get("status")))
			return StubServer.fail("0", "该期已还款");
		double amount = 0;
		List<Map<String, Object>> due = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : st.where("collections", "borrow_id", rp.get("borrow_id")))
			if (State.same(c.get("order"), rp.get("order")) && State.lng(c.get("status")) == 0) {
				due.add(c);
				amount += State.dbl(c.get("total"));
			}
		amount = State.round2(amount);
		if (u.use_money < amount)
			return StubServer.fail("0", "可用余额不足");
		long now = st.now();
		String what = rp.get("borrow_name") + " 第" + rp.get("order") + "期";
		u.use_money = State.round2(u.use_money - amount);
		st.log(u, "还款", -amount, what, now);
		for (Map<String, Object> c : due) {
			User inv = st.users.get(State.lng(c.get("uid")));
			double total = State.dbl(c.get("total"));
			c.put("status", 1);
			c.put("repay_yestime", now);
			inv.use_money = State.round2(inv.use_money + total);
			inv.collection = State.round2(inv.collection - total);
			st.log(inv, "收到还款", total, what, now);
		}
		rp.put("status", "1");
		return StubServer.ok("还款成功");
	}
}
