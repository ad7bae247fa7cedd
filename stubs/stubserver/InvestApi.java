// Stand-in for the platform's server, which cannot be had: the account, buying loans, the wallet
// (treasure plan) and buying transfers.
package stubserver;

import static stubserver.State.dbl;
import static stubserver.State.lng;
import static stubserver.State.money;
import static stubserver.State.round2;
import static stubserver.State.same;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/**
 * URL_BASIC, URL_EXPERIENCE, invest/toinvest(_experience).html, invest/an_content.html,
 * account/cash_in.html, account/cash_out.html, invest/buy_assignment_content.html,
 * URL_BUY_ASSIGNMENT and account/assignment.html.
 */
public class InvestApi {
	static void register(StubServer s) {
		s.route(BaseParam.URL_BASIC, InvestApi::basic);
		s.route(BaseParam.URL_EXPERIENCE, r -> reply("experience_for_gold", money(r.user().experience_for_gold)));
		s.route("invest/toinvest.html", r -> invest(r, false));
		s.route("invest/toinvest_experience.html", r -> invest(r, true));
		s.route("invest/an_content.html", InvestApi::wallet);
		s.route("account/cash_in.html", r -> cash(r, true));
		s.route("account/cash_out.html", r -> cash(r, false));
		s.route("invest/buy_assignment_content.html", InvestApi::assignmentContent);
		s.route(BaseParam.URL_BUY_ASSIGNMENT,
				r -> buyAssignment(r, r.str("buy_account", ""), AuthApi.plain(r.str("pay_password", ""))));
		s.route("account/assignment.html", InvestApi::assignment);
	}

	static Map<String, Object> reply(Object... kv) {
		Map<String, Object> m = StubServer.ok("成功");
		m.putAll(State.rec(kv));
		return m;
	}

	static void payPassword(User u, String plain) {
		if (u.paypassword.isEmpty())
			throw new Reply("0", "请先设置支付密码");
		if (!u.paypassword.equals(plain))
			throw new Reply("0", "支付密码错误");
	}

	/** A record with is_mb 1 asks for its directed password (key mb_pwd) as "pwd". */
	static void directed(Map<String, Object> m, Req r) {
		if (lng(m.get("is_mb")) == 1 && !same(m.get("mb_pwd"), r.str("pwd", "")))
			throw new Reply("0", "定向密码错误");
	}

	static double sum(List<Map<String, Object>> rows, String key) {
		double s = 0;
		for (Map<String, Object> m : rows)
			s += dbl(m.get(key));
		return round2(s);
	}

	static List<Map<String, Object>> of(List<Map<String, Object>> rows, String key, Object v) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : rows)
			if (same(m.get(key), v))
				out.add(m);
		return out;
	}

	/** The account: every key that MyAssestsAct, AssestGeneralAct, WithdrawaAct, ToinvestAct and AssignmentInvestAct read. */
	static Object basic(Req r) {
		User u = r.user();
		State st = r.state();
		List<Map<String, Object>> cs = st.where("collections", "uid", u.id);
		double investFreeze = 0;
		for (Map<String, Object> t : st.where("tenders", "uid", u.id)) {
			Map<String, Object> loan = st.find("borrows", "id", t.get("borrow_id"));
			int status = (int) lng(loan.get("status"));
			if ((status == 1 || status == 5) && lng(loan.get("type")) != 110 && t.get("experience") == null)
				investFreeze += dbl(t.get("account"));
		}
		List<Map<String, Object>> got = of(cs, "status", 1);
		double earned = round2(sum(got, "interest") + sum(got, "repay_award"));
		return reply("acc_usemoney", money(u.use_money), "acc_nousemoney", money(u.no_use_money), "acc_collection",
				money(u.collection), "acc_collectInterest", money(sum(of(cs, "status", 0), "interest")), "acc_total",
				money(u.use_money + u.no_use_money + u.collection + u.an_use_money), "accumulated_income",
				money(earned + u.walletAct), "collection_total", money(earned), "invest_total",
				money(sum(st.where("tenders", "uid", u.id), "account")
						+ sum(st.where("assignment_buys", "uid", u.id), "buy_account")),
				"cash_freeze_total", money(sum(of(st.where("cashes", "uid", u.id), "status", 0), "total")),
				"invest_freeze_total", money(investFreeze), "treasure_total", money(u.an_use_money), "an_usemoney",
				money(u.an_use_money), "walletAct", money(u.walletAct), "walletInc", u.walletInc);
	}

	/**
	 * Buys a loan (money, or count parts of flow_money for type 110). Experience money buys type
	 * 117 only, all of it at once.
	 */
	static Object invest(Req r, boolean exp) {
		User u = r.user();
		State st = r.state();
		Map<String, Object> loan = st.find("borrows", "id", r.str("id"));
		if (loan == null)
			throw new Reply("0", "借款标不存在");
		int type = (int) lng(loan.get("type"));
		boolean flow = type == 110;
		if (exp != (type == 117))
			throw new Reply("0", exp ? "该标不能使用体验金" : "体验标只能使用体验金投资");
		if (lng(loan.get("status")) != 1)
			throw new Reply("0", "该标已不在投标中");
		payPassword(u, AuthApi.plain(r.str("paypassword", "")));
		directed(loan, r);
		int count = r.integer("count", 0);
		if (flow && count < 1)
			throw new Reply("0", "请输入购买份数");
		double amt = flow ? round2(count * dbl(loan.get("flow_money"))) : r.num("money");
		double all = dbl(loan.get("account")), left = round2(all - dbl(loan.get("account_yes")));
		double lowest = dbl(loan.get("lowest_account")), most = dbl(loan.get("most_account"));
		if (amt <= 0)
			throw new Reply("0", "请输入正确的金额");
		if (amt > left)
			throw new Reply("0", "投资金额不能大于剩余可投金额");
		if (!flow && amt < lowest && lowest <= left)
			throw new Reply("0", "投资金额不能低于最低投标金额");
		if (most > 0 && sum(of(st.where("tenders", "borrow_id", loan.get("id")), "uid", u.id), "account") + amt > most)
			throw new Reply("0", "超过单人最高投资金额");
		if (exp ? Math.abs(amt - u.experience_for_gold) > 0.001 : amt > u.use_money)
			throw new Reply("0", exp ? "体验金需一次性用完" : "可用余额不足");
		long now = st.now();
		Map<String, Object> t = st.insert("tenders", "borrow_id", loan.get("id"), "borrow_name", loan.get("title"),
				"uid", u.id, "username", u.username, "account", amt, "money", amt, "interest", 0.0, "repay_account", amt,
				"addtime", now, "status", 1, "assign_status", 0);
		if (flow)
			t.put("count", count);
		st.plan(loan, t, now, flow);
		String remark = "投资 " + loan.get("title");
		if (exp) {
			t.put("experience", 1);
			u.experience_for_gold = 0;
			st.log(u, "体验金投资", 0, "使用体验金" + money(amt) + "元" + remark, now);
		} else {
			u.use_money = round2(u.use_money - amt);
			if (flow)
				u.collection = round2(u.collection + dbl(t.get("repay_account")));
			else
				u.no_use_money = round2(u.no_use_money + amt);
			st.log(u, flow ? "投资成功" : "投标冻结", -amt, remark, now);
		}
		st.refreshLoan(loan);
		if (dbl(loan.get("account_yes")) >= all)
			loan.put("status", flow ? 6 : 5);
		return StubServer.ok("投资成功");
	}

	static Map<String, Object> plan(Req r) {
		Map<String, Object> p = r.state().find("plans", "id", r.str("id", ""));
		if (p == null)
			throw new Reply("0", "产品不存在");
		return p;
	}

	/** The wallet screen: the plan's rate and both balances. */
	static Object wallet(Req r) {
		User u = r.user();
		return reply("rate", plan(r).get("apr"), "an_use_money", money(u.an_use_money), "use_money",
				money(u.use_money));
	}

	/** Moves investAmount between the balance and the wallet an_use_money; paypwd is base64. */
	static Object cash(Req r, boolean in) {
		User u = r.user();
		Map<String, Object> p = plan(r);
		payPassword(u, AuthApi.plain(r.str("paypwd", "")));
		double amt = r.num("investAmount");
		if (amt <= 0)
			throw new Reply("0", "金额必须大于0");
		if (in)
			walletIn(r.state(), u, p, amt);
		else {
			if (amt > u.an_use_money)
				throw new Reply("0", "钱包余额不足");
			State st = r.state();
			u.an_use_money = round2(u.an_use_money - amt);
			u.use_money = round2(u.use_money + amt);
			raise(p, -Math.min(amt, dbl(p.get("account_yes"))));
			walletLog(st, u, p, "out", amt);
			st.log(u, "零钱宝转出", amt, String.valueOf(p.get("name")), st.now());
		}
		return StubServer.ok(in ? "转入成功" : "转出成功");
	}

	static void walletIn(State st, User u, Map<String, Object> p, double amt) {
		if (amt <= 0)
			throw new Reply("0", "请输入正确的金额");
		if (amt > u.use_money)
			throw new Reply("0", "可用余额不足");
		if (amt > dbl(p.get("other")))
			throw new Reply("0", "申购金额不能大于剩余可投金额");
		if (dbl(p.get("most_account")) > 0 && amt > dbl(p.get("most_account")))
			throw new Reply("0", "超过单笔最高申购金额");
		u.use_money = round2(u.use_money - amt);
		u.an_use_money = round2(u.an_use_money + amt);
		raise(p, amt);
		p.put("tender_num", lng(p.get("tender_num")) + 1);
		walletLog(st, u, p, "in", amt);
		st.log(u, "转入零钱宝", -amt, String.valueOf(p.get("name")), st.now());
	}

	/** Changes a plan's raised amount, what is left and the scale. */
	static void raise(Map<String, Object> p, double amt) {
		double yes = round2(dbl(p.get("account_yes")) + amt), all = dbl(p.get("account"));
		p.put("account_yes", yes);
		p.put("other", round2(all - yes));
		p.put("scale", money(all > 0 ? yes * 100 / all : 0));
	}

	static void walletLog(State st, User u, Map<String, Object> p, String type, double amt) {
		long now = st.now();
		st.insert("aqb_logs", "uid", u.id, "plan_id", p.get("id"), "type", type, "treasure_id_", p.get("id"),
				"treasure_title_", p.get("name"), "amount_", amt, "create_time_", now * 1000, "addtime", now);
	}

	/** A transfer with the pending collections of its tender (the seller's part) as collectionList. */
	static Object assignmentContent(Req r) {
		r.user();
		State st = r.state();
		Map<String, Object> a = st.find("assignments", "id", r.str("id"));
		if (a == null)
			throw new Reply("0", "债权不存在");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : pending(st, a))
			list.add(State.rec("order", c.get("order"), "total", c.get("total"), "wait_capital", c.get("capital"),
					"wait_interest", c.get("interest"), "wait_limit", lng(c.get("order")) - 1, "wait_repay_award",
					c.get("repay_award"), "wait_repay_time", c.get("repay_time")));
		Map<String, Object> m = reply();
		m.putAll(a);
		m.remove("mb_pwd");
		m.put("collectionList", list);
		return m;
	}

	static List<Map<String, Object>> pending(State st, Map<String, Object> a) {
		return of(of(st.where("collections", "tender_id", a.get("tender_id")), "uid", a.get("uid")), "status", 0);
	}

	/** method "add": buys a transfer (money, raw paypassword), as ToinvestAct posts it. */
	static Object assignment(Req r) {
		if ("add".equals(r.str("method", "")))
			return buyAssignment(r, r.str("money", ""), r.str("paypassword", ""));
		if ("sell".equals(r.str("method", "")))
			return AssetsApi.sell(r);
		return StubServer.fail("0", "不支持");
	}

	/**
	 * The buyer pays, the seller is paid, credit_sold_account grows (sold out: status 3) and the
	 * bought share of the seller's pending collections passes to the buyer.
	 */
	static Object buyAssignment(Req r, String amount, String pwd) {
		User u = r.user();
		State st = r.state();
		Map<String, Object> a = st.find("assignments", "id", r.str("id"));
		if (a == null)
			throw new Reply("0", "债权不存在");
		if (!"0".equals(String.valueOf(a.get("credit_status"))))
			throw new Reply("0", String.valueOf(a.get("credit_status")));
		payPassword(u, pwd);
		directed(a, r);
		if (same(a.get("uid"), u.id))
			throw new Reply("0", "不能购买自己转让的债权");
		double amt;
		try {
			amt = round2(Double.parseDouble(amount.trim()));
		} catch (NumberFormatException e) {
			throw new Reply("0", "请输入正确的金额");
		}
		double price = dbl(a.get("credit_price")), sold = dbl(a.get("credit_sold_account")), left = price - sold;
		if (amt <= 0)
			throw new Reply("0", "请输入正确的金额");
		if (amt > round2(left))
			throw new Reply("0", "购买金额不能大于剩余可投金额");
		if (amt > u.use_money)
			throw new Reply("0", "可用余额不足");
		User seller = st.users.get(lng(a.get("uid")));
		double share = amt / left, moved = 0;
		for (Map<String, Object> c : pending(st, a)) {
			Map<String, Object> b = new LinkedHashMap<String, Object>(c);
			for (String k : new String[] { "capital", "interest", "total" }) {
				double part = round2(dbl(c.get(k)) * share);
				b.put(k, part);
				c.put(k, round2(dbl(c.get(k)) - part));
			}
			b.put("id", st.nextId());
			b.put("uid", u.id);
			st.table("collections").add(b);
			moved += dbl(b.get("total"));
		}
		long now = st.now();
		u.use_money = round2(u.use_money - amt);
		u.collection = round2(u.collection + moved);
		seller.use_money = round2(seller.use_money + amt);
		seller.collection = round2(seller.collection - moved);
		a.put("credit_sold_account", round2(sold + amt));
		if (round2(sold + amt) >= price) {
			a.put("status", 3);
			a.put("credit_status", "已转让");
		}
		st.insert("assignment_buys", "assignment_id", a.get("id"), "uid", u.id, "username", u.username, "name",
				a.get("name"), "borrow_name", a.get("borrow_name"), "buy_account", amt, "sell_fee", 0.0, "status", 1,
				"addtime", now);
		st.log(u, "购买债权", -amt, "购买 " + a.get("name"), now);
		st.log(seller, "债权转让", amt, "转让 " + a.get("name"), now);
		return StubServer.ok("购买债权成功");
	}
}
