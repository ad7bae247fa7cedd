// Stand-in for the platform's server, which cannot be had: loan applications and the auto-bid rule.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/**
 * URL_COMMON_BORROW_TYPE, URL_INVEST_LIMIT_BORROW, URL_SITELOG_USER_BORROW, URL_AUTO_BORROW_LIST,
 * INVEST_DELETE_AUTO and the WEB_AUTO_BORROW page (GET shows the form, POST saves the rule).
 */
public class BorrowApi {
	static final String[] WAYS = { "等额本息", "按月付息，到期还本", "到期还本付息", "等额本金", "按季付息，到期还本" };
	static final String[][] KINDS = { { "10", "信用标" }, { "5", "抵押标" }, { "3", "担保标" } };

	static void register(StubServer s) {
		State st = s.state();
		// The terms a quick application of each type is made on, and the demo user's auto-bid rule.
		String[][] terms = { { "12.00", "6" }, { "10.00", "12" }, { "11.00", "3" } };
		for (int i = 0; i < terms.length && i < st.table("borrow_types").size(); i++)
			st.table("borrow_types").get(i).putAll(State.rec("apr", terms[i][0], "time_limit", Integer.valueOf(terms[i][1])));
		st.insert("auto_rules", "uid", st.findUser(State.DEMO_USER).id, "status", 1, "tender_type", 1, "tender_account",
				"1000", "apr_status", 1, "apr_first", "10", "apr_last", "15", "timelimit_status", 1,
				"timelimit_month_first", 1, "timelimit_month_last", 6, "timelimit_day_first", 1, "timelimit_day_last", 30,
				"invest_type_status", 1, "invest_types", "1,2", "biao_types", "10,5", "addtime", st.now());
		s.route(BaseParam.URL_COMMON_BORROW_TYPE, BorrowApi::types);
		s.route(BaseParam.URL_INVEST_LIMIT_BORROW, BorrowApi::apply);
		s.route(BaseParam.URL_SITELOG_USER_BORROW, BorrowApi::records);
		s.route(BaseParam.URL_AUTO_BORROW_LIST, BorrowApi::rules);
		s.route(BaseParam.INVEST_DELETE_AUTO, BorrowApi::delete);
		s.route(BaseParam.WEB_AUTO_BORROW, BorrowApi::page);
	}

	/** type=limitapp: the borrow types open to a quick application (those with terms), as "borrow_type". */
	static Object types(Req req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : req.state().table("borrow_types"))
			if (t.get("apr") != null)
				out.add(State.rec("id", String.valueOf(t.get("id")), "name", t.get("name")));
		Map<String, Object> r = StubServer.ok("成功");
		r.put("borrow_type", out);
		return r;
	}

	/** limit_type, account, content (at least 6 characters), remark: stores the application. */
	static Object apply(Req req) {
		User u = req.user();
		State st = req.state();
		Map<String, Object> type = st.find("borrow_types", "id", req.str("limit_type", ""));
		if (type == null || type.get("apr") == null)
			return StubServer.fail("0", "借款类型不存在");
		double account = req.num("account");
		if (account <= 0)
			return StubServer.fail("0", "借款金额须大于0");
		String content = req.str("content", "").trim();
		if (content.length() < 6)
			return StubServer.fail("0", "借款说明不能少于6个字");
		st.insert("applications", "uid", u.id, "limit_type", type.get("id"), "title", type.get("name"), "account",
				State.money(account), "apr", type.get("apr"), "isday", 0, "time_limit", type.get("time_limit"),
				"time_limit_day", 0, "scale", "0.00", "riskreserve", "0.00", "content", content, "remark",
				req.str("remark", ""), "status", "1", "addtime", st.now(), "verify_time", String.valueOf(st.now()));
		return StubServer.ok("申请成功");
	}

	/** page: the user's applications, newest first, as "userborrow"; res_code 5 when the page is empty. */
	static Object records(Req req) {
		User u = req.user();
		List<Map<String, Object>> all = req.state().where("applications", "uid", u.id);
		Collections.reverse(all);
		Map<String, Object> r = StubServer.page(StubServer.ok("成功"), "userborrow", all, req.integer("page", 1), 10);
		return ((List<?>) r.get("userborrow")).isEmpty() ? StubServer.fail("5", "暂无数据") : r;
	}

	/** The user's rules as "auto_list" (always present); res_code 5 when there is none yet. */
	static Object rules(Req req) {
		User u = req.user();
		List<Map<String, Object>> list = req.state().where("auto_rules", "uid", u.id);
		Map<String, Object> r = list.isEmpty() ? StubServer.fail("5", "尚未设置自动投标") : StubServer.ok("成功");
		r.put("auto_list", list);
		return r;
	}

	/** id: removes the user's rule. */
	static Object delete(Req req) {
		User u = req.user();
		Map<String, Object> rule = rule(req.state(), u, req.str("id", ""));
		if (rule == null)
			return StubServer.fail("0", "自动投标规则不存在");
		req.state().table("auto_rules").remove(rule);
		return StubServer.ok("删除成功");
	}

	static Map<String, Object> rule(State st, User u, String id) {
		Map<String, Object> r = st.find("auto_rules", "id", id);
		return r != null && State.same(r.get("uid"), u.id) ? r : null;
	}

	/** The add/amend form (with id: that rule) on GET; POST saves it and answers with a short page. */
	static Object page(Req req) {
		try {
			User u = req.user();
			State st = req.state();
			String id = req.str("id", "");
			Map<String, Object> rule = id.isEmpty() ? null : rule(st, u, id);
			if (!id.isEmpty() && rule == null)
				throw new Reply("0", "自动投标规则不存在");
			if (req.method.equals("POST"))
				return save(req, st, u, rule);
			StringBuilder b = new StringBuilder("<form method=\"post\" action=\"auto_borrow.html\">");
			for (String k : new String[] { "appkey", "signa", "ts", "oauth_token", "uid", "id" })
				if (req.params.containsKey(k))
					b.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(req.params.get(k))).append("\">");
			b.append("<p>每次投标金额 ").append(input(rule, "tender_account")).append(" 元</p><p>年化利率 ")
					.append(input(rule, "apr_first")).append("% - ").append(input(rule, "apr_last")).append("%</p><p>借款期限 ")
					.append(input(rule, "timelimit_month_first")).append(" - ").append(input(rule, "timelimit_month_last"))
					.append(" 个月，").append(input(rule, "timelimit_day_first")).append(" - ")
					.append(input(rule, "timelimit_day_last")).append(" 天</p><p>还款方式");
			String ways = rule == null ? "" : "," + rule.get("invest_types") + ",";
			for (int i = 1; i <= WAYS.length; i++)
				b.append(" <label><input type=\"checkbox\" name=\"invest_type_").append(i).append("\" value=\"1\"")
						.append(ways.contains("," + i + ",") ? " checked" : "").append(">").append(WAYS[i - 1]).append("</label>");
			b.append("</p><p>借款类型");
			String kinds = rule == null ? "" : "," + rule.get("biao_types") + ",";
			for (String[] k : KINDS)
				b.append(" <label><input type=\"checkbox\" name=\"biao_type_").append(k[0]).append("\" value=\"1\"")
						.append(kinds.contains("," + k[0] + ",") ? " checked" : "").append(">").append(k[1]).append("</label>");
			return html("自动投标", b.append("</p><input type=\"submit\" value=\"保存\"></form>").toString());
		} catch (Reply e) {
			return html("自动投标", "<p>" + esc(String.valueOf(e.body.get("res_msg"))) + "</p>");
		}
	}

	/** Checks every number first, so that a refused form stores nothing. */
	private static Object save(Req req, State st, User u, Map<String, Object> rule) {
		String account = number(req, "tender_account"), aprFirst = number(req, "apr_first"), aprLast = number(req, "apr_last");
		String[] limits = { "timelimit_month_first", "timelimit_month_last", "timelimit_day_first", "timelimit_day_last" };
		Map<String, Object> terms = new LinkedHashMap<String, Object>();
		boolean anyLimit = false;
		for (String k : limits) {
			String v = number(req, k);
			anyLimit |= !v.isEmpty();
			terms.put(k, v.isEmpty() ? 0 : (int) Double.parseDouble(v));
		}
		if (rule == null) {
			List<Map<String, Object>> mine = st.where("auto_rules", "uid", u.id);
			rule = mine.isEmpty() ? st.insert("auto_rules", "uid", u.id, "status", 1, "addtime", st.now()) : mine.get(0);
		}
		rule.putAll(terms);
		StringBuilder ways = new StringBuilder(), kinds = new StringBuilder();
		for (int i = 1; i <= WAYS.length; i++)
			if (req.params.containsKey("invest_type_" + i))
				ways.append(ways.length() > 0 ? "," : "").append(i);
		for (String[] k : KINDS)
			if (req.params.containsKey("biao_type_" + k[0]))
				kinds.append(kinds.length() > 0 ? "," : "").append(k[0]);
		rule.putAll(State.rec("tender_type", account.isEmpty() ? 0 : 1, "tender_account", account, "apr_status",
				aprFirst.isEmpty() || aprLast.isEmpty() ? 0 : 1, "apr_first", aprFirst, "apr_last", aprLast,
				"timelimit_status", anyLimit ? 1 : 0, "invest_type_status", ways.length() > 0 ? 1 : 0, "invest_types",
				ways.toString(), "biao_types", kinds.toString()));
		return html("自动投标", "<p>保存成功</p><script>if(window.webReturn)webReturn.webReturn('1','保存成功');</script>");
	}

	/** The param as a plain number text ("" when empty); other text gives a res_code 0 reply. */
	private static String number(Req req, String k) {
		String v = req.str(k, "").trim();
		if (!v.isEmpty())
			req.num(k);
		return v;
	}

	private static String input(Map<String, Object> rule, String k) {
		Object v = rule == null ? "" : rule.get(k);
		return "<input name=\"" + k + "\" size=\"6\" value=\"" + esc(String.valueOf(v == null ? "" : v)) + "\">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}
}
