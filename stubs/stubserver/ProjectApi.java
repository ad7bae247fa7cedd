// Stand-in for the platform's server, which cannot be had: project browsing (loans, transfers,
// plans, bid records) and the account's verification state.
package stubserver;

import static stubserver.State.dbl;
import static stubserver.State.lng;
import static stubserver.State.rec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/** The loan, transfer and plan lists, a loan's detail and bids, URL_REAL_INFO, my tenders, the financing lists. */
public class ProjectApi {
	static void register(StubServer s) {
		s.route("invest/list.html", ProjectApi::list);
		s.route("invest/listcas.html", ProjectApi::assignments);
		s.route("invest/planlist.html", ProjectApi::plans);
		s.route("invest/tender_detail.html", ProjectApi::detail);
		s.route("invest/tender_record.html", ProjectApi::records);
		s.route(BaseParam.URL_REAL_INFO, ProjectApi::realInfo);
		s.route(BaseParam.URL_INVEST_LIST, r -> loans(r, "invest_list", 1));
		s.route(BaseParam.URL_INVEST_COMPLETEINVEST, r -> loans(r, "borrow_list", 6, 8));
		s.route(BaseParam.WEB_GET_CONTENT, ProjectApi::content);
	}

	/** The records of a table, newest (addtime) first. */
	static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(l);
		Collections.sort(out, (a, b) -> Long.compare(lng(b.get("addtime")), lng(a.get("addtime"))));
		return out;
	}

	/**
	 * A copy of a loan with scales, the share already bid: the list rows read it as a fraction,
	 * the detail as a percent.
	 */
	static Map<String, Object> loan(Map<String, Object> b, boolean fraction) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(b);
		double all = dbl(b.get("account")), pct = all > 0 ? dbl(b.get("account_yes")) * 100 / all : 0;
		m.put("scales", fraction ? pct / 100 : State.round2(pct));
		return m;
	}

	static Map<String, Object> paged(Req req, String key, List<?> rows) {
		return StubServer.page(StubServer.ok("成功"), key, rows, req.integer("page", 1), req.integer("epage", 10));
	}

	/** page: every loan, newest first. */
	static Object list(Req req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : newest(req.state().table("borrows")))
			rows.add(loan(b, true));
		return paged(req, "list", rows);
	}

	/** Logged in; page: the transfers on sale whose buying time has not ended. */
	static Object assignments(Req req) {
		req.user();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : newest(req.state().where("assignments", "status", 0)))
			if (lng(a.get("buy_end_time")) > req.state().now())
				rows.add(a);
		return paged(req, "itemList", rows);
	}

	/**
	 * With fields (the detail screen, no login): id, the plan under information with its
	 * purchases (the wallet's "in" records) as purchase_List. Else logged in; page, name (part of
	 * the plan's name, "" for all).
	 */
	static Object plans(Req req) {
		if (req.params.containsKey("fields")) {
			Map<String, Object> p = new LinkedHashMap<String, Object>(InvestApi.plan(req)), r = StubServer.ok("成功");
			List<Map<String, Object>> buys = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : newest(req.state().where("aqb_logs", "plan_id", p.get("id"))))
				if ("in".equals(l.get("type")))
					buys.add(rec("id", l.get("id"), "username", req.state().users.get(lng(l.get("uid"))).username,
							"purchase_account", State.money(dbl(l.get("amount_"))), "addtime", l.get("addtime")));
			p.put("purchase_List", buys);
			r.put("information", p);
			return r;
		}
		req.user();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : req.state().table("plans"))
			if (String.valueOf(p.get("name")).contains(req.str("name", "")))
				rows.add(p);
		return paged(req, "itemList", rows);
	}

	/**
	 * id. With fields (the detail screen; its token checked when sent) the loan's keys come at the
	 * top level, else under "content". account_wait is what ProjectDetailAct reads it as: the
	 * amount already bid, so that account - account_wait is what is left.
	 */
	static Object detail(Req req) {
		Map<String, Object> b = req.state().find("borrows", "id", req.str("id"));
		if (b == null)
			return StubServer.fail("0", "借款不存在");
		Map<String, Object> m = loan(b, false), r = StubServer.ok("成功");
		m.put("account_wait", b.get("account_yes"));
		if (req.params.containsKey("fields")) {
			if (req.params.containsKey("oauth_token"))
				req.user();
			m.putAll(r);
			return m;
		}
		r.put("content", m);
		return r;
	}

	/** Logged in; id, page, order ("0" newest first): the bids of a loan under data.list. */
	static Object records(Req req) {
		req.user();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : newest(req.state().where("tenders", "borrow_id", req.str("id"))))
			rows.add(rec("id", t.get("id"), "username", t.get("username"), "account", t.get("account"), "addtime",
					t.get("addtime")));
		if (!"0".equals(req.str("order", "0")))
			Collections.reverse(rows);
		Map<String, Object> r = StubServer.ok("成功");
		r.put("data", StubServer.page(rec(), "list", rows, req.integer("page", 1), req.integer("epage", 10)));
		return r;
	}

	/** Logged in: the user's verification state and identity under real_info. */
	static Object realInfo(Req req) {
		User u = req.user();
		Map<String, Object> r = StubServer.ok("成功");
		r.put("real_info", rec("name_status", u.name_status, "phone_status", u.phone_status, "email_status",
				u.email_status, "username", u.username, "phone", u.phone, "email", u.email, "realname", u.realname,
				"card_id", u.card_id));
		return r;
	}

	/** page: the loans of the given statuses, newest first. */
	static Object loans(Req req, String key, int... statuses) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : newest(req.state().table("borrows")))
			for (int s : statuses)
				if (lng(b.get("status")) == s)
					rows.add(loan(b, false));
		return paged(req, key, rows);
	}

	/**
	 * borrow_id: the loan's page, its description and the borrower's, or a loan application's
	 * type, amount and purpose, as plain HTML.
	 */
	static Object content(Req req) {
		Map<String, Object> b = req.state().find("borrows", "id", req.str("borrow_id", ""));
		Map<String, Object> a = req.state().find("applications", "id", req.str("borrow_id", ""));
		String body = b != null ? "<h3>" + b.get("title") + "</h3>" + b.get("content") + b.get("borrow_user_content")
				: a == null ? "<p>借款不存在</p>"
						: "<h3>" + a.get("title") + "</h3><p>借款金额：" + a.get("account") + "元</p><p>借款用途："
								+ BorrowApi.esc(String.valueOf(a.get("content"))) + "</p>";
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}
}
