// Stand-in for the platform's server, which cannot be had: its state in memory and the seed data.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The state of one stand-in server: users, tokens, SMS codes, a clock tests can move, and named
 * tables of records whose keys are the JSON field names.
 */
public class State {
	public static final String DEMO_USER = "demo_user", DEMO_PASSWORD = "demo1234", DEMO_PAY_PASSWORD = "pay12345";
	public static final long DAY = 86400, ACCESS_LIFE = 3600, REFRESH_LIFE = 30 * DAY;

	/** A token: the user it belongs to and when it expires (State.now() seconds). */
	public static class Token {
		public final long uid, expires;

		Token(long uid, long expires) {
			this.uid = uid;
			this.expires = expires;
		}
	}

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	/** Access tokens and refresh tokens. */
	public final Map<String, Token> tokens = new HashMap<String, Token>(), refreshTokens = new HashMap<String, Token>();
	/** The last code "sent" to each phone. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final SecureRandom random = new SecureRandom();
	private long lastId, offset;

	State() {
		seed();
	}

	/** Seconds since the epoch on the server's clock (the real clock plus advance()). */
	public long now() {
		return System.currentTimeMillis() / 1000 + offset;
	}

	public void advance(long seconds) {
		offset += seconds;
	}

	public long nextId() {
		return ++lastId;
	}

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new ArrayList<Map<String, Object>>());
		return t;
	}

	/** The first record whose key equals value (compared as text, so 5 and "5" match). */
	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> m : table(table))
			if (same(m.get(key), value))
				return m;
		return null;
	}

	public List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : table(table))
			if (same(m.get(key), value))
				out.add(m);
		return out;
	}

	/** Adds a record with a new "id" and the given key/value pairs. */
	public Map<String, Object> insert(String table, Object... kv) {
		Map<String, Object> m = rec("id", nextId());
		m.putAll(rec(kv));
		table(table).add(m);
		return m;
	}

	public static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	public static double dbl(Object o) {
		return o == null ? 0 : o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
	}

	public static long lng(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : (long) dbl(o);
	}

	public static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	public static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** The user whose username or phone is name, or null. */
	public User findUser(String name) {
		for (User u : users.values())
			if (u.username.equals(name) || u.phone.equals(name))
				return u;
		return null;
	}

	public User addUser(String username, String phone, String password) {
		User u = new User();
		u.id = nextId();
		u.username = username;
		u.phone = phone;
		u.password = password;
		u.addtime = now();
		users.put(u.id, u);
		return u;
	}

	/** Issues a new token pair; the reply fields oauth_token, refresh_token, expires_in, uid. */
	public Map<String, Object> login(User u) {
		String access = newToken(), refresh = newToken();
		tokens.put(access, new Token(u.id, now() + ACCESS_LIFE));
		refreshTokens.put(refresh, new Token(u.id, now() + REFRESH_LIFE));
		return rec("oauth_token", access, "refresh_token", refresh, "expires_in", String.valueOf(ACCESS_LIFE), "uid",
				String.valueOf(u.id));
	}

	private String newToken() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 16; i++)
			b.append(String.format("%02x", random.nextInt(256)));
		return b.toString();
	}

	/** "Sends" a new 6-digit code: prints it on the console and keeps it. */
	public String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[sms] " + phone + ": " + code);
		return code;
	}

	/** Adds a fund log line with the balance after it (the caller has changed the balance). */
	public Map<String, Object> log(User u, String type, double money, String remark, long time) {
		return insert("logs", "uid", u.id, "type", type, "money", round2(money), "use_money", round2(u.use_money),
				"remark", remark, "addtime", time);
	}

	/**
	 * Recomputes a loan's account_yes, account_wait, scale (percent text) and tender_number.
	 * account_wait is what ProjectDetailAct takes from account to get the amount left, so it holds
	 * the amount raised.
	 */
	public void refreshLoan(Map<String, Object> loan) {
		double yes = 0;
		List<Map<String, Object>> ts = where("tenders", "borrow_id", loan.get("id"));
		for (Map<String, Object> t : ts)
			yes += dbl(t.get("account"));
		double all = dbl(loan.get("account"));
		loan.put("account_yes", round2(yes));
		loan.put("account_wait", round2(yes));
		loan.put("scale", money(all > 0 ? yes * 100 / all : 0));
		loan.put("tender_number", ts.size());
	}

	/**
	 * The repayment plan of a tender from start (seconds), with months of 30 days. Styles: 0 equal
	 * monthly instalments, 1 monthly interest and the capital at the end, 2 all at the end (day
	 * loans always). Sets the tender's interest and repay_account; save adds the plan to the
	 * "collections" table.
	 */
	public List<Map<String, Object>> plan(Map<String, Object> loan, Map<String, Object> tender, long start,
			boolean save) {
		double amt = dbl(tender.get("account")), r = dbl(loan.get("apr")) / 1200, left = amt, all = 0;
		int style = (int) lng(loan.get("style")), months = (int) lng(loan.get("time_limit"));
		long days = lng(loan.get("time_limit_day"));
		boolean isDay = lng(loan.get("isday")) == 1, once = isDay || style == 2;
		int n = once ? 1 : months;
		double inst = style == 0 && r > 0 ? amt * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1) : 0;
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int k = 1; k <= n; k++) {
			double interest = round2(isDay ? amt * r * 12 * days / 365 : once ? amt * r * months : left * r);
			double capital = k == n ? left : style == 0 ? round2(inst - interest) : 0;
			left = round2(left - capital);
			all += interest;
			Map<String, Object> c = rec("tender_id", tender.get("id"), "borrow_id", loan.get("id"), "borrow_name",
					loan.get("title"), "uid", tender.get("uid"), "order", k, "capital", round2(capital), "interest",
					interest, "total", round2(capital + interest), "repay_award", 0.0, "repay_time",
					start + (isDay ? days : (once ? months : k) * 30L) * DAY, "repay_yestime", 0L, "status", 0);
			if (save) {
				c.put("id", nextId());
				table("collections").add(c);
			}
			out.add(c);
		}
		tender.put("interest", round2(all));
		tender.put("repay_account", round2(amt + all));
		return out;
	}

	private Map<String, Object> loan(String title, int type, int style, String apr, double account, int months,
			int days, long addtime, User by) {
		int isday = days > 0 ? 1 : 0;
		Map<String, Object> m = insert("borrows", "title", title, "name", title, "type", type, "borrow_type", type,
				"style", style, "apr", apr, "account", account, "account_yes", 0.0, "account_wait", 0.0, "scale",
				"0.00", "tender_number", 0, "isday", isday, "is_day", isday, "time_limit", months,
				"time_limit_month", months, "time_limit_day", days, "status", 1, "lowest_account", 100.0,
				"lowes_account", 100.0, "most_account", 0.0, "flow_money", 0.0, "award", "", "award_account", 0.0,
				"jiangli", 0, "yuan", "", "fentan", "", "is_mb", 0, "is_new", 0, "uid", by.id, "username",
				by.username, "addtime", addtime, "verify_time", addtime, "end_time", addtime + 20 * DAY, "content",
				"<p>" + title + "：借款用于经营周转，到期按约定方式还款。</p>", "borrow_user_content",
				"<p>借款人" + by.realname + "，信用良好，收入稳定。</p>");
		String img = "data/upload/borrow/" + m.get("id");
		m.put("img", new String[] { img + "_1.png", img + "_2.png" });
		return m;
	}

	private Map<String, Object> tender(Map<String, Object> loan, User u, double amount, long time) {
		Map<String, Object> t = insert("tenders", "borrow_id", loan.get("id"), "borrow_name", loan.get("title"), "uid",
				u.id, "username", u.username, "account", amount, "money", amount, "interest", 0.0, "repay_account",
				amount, "addtime", time, "status", 1, "assign_status", 0);
		refreshLoan(loan);
		return t;
	}

	private User person(String username, String phone, String password, String realname, String cardId) {
		User u = addUser(username, phone, password);
		u.paypassword = DEMO_PAY_PASSWORD;
		u.realname = realname;
		u.card_id = cardId;
		u.name_status = u.phone_status = 1;
		u.addtime = now() - 60 * DAY;
		return u;
	}

	private void area(String id, String pid, String name, String type) {
		table("areas").add(rec("id", id, "pid", pid, "name", name, "type", type));
	}

	/** The seed: 3 users (demo_user with money), 4 loans, tenders and plans, 2 transfers, 1 plan, etc. */
	private void seed() {
		long t = now();
		User demo = person(DEMO_USER, "13800000000", DEMO_PASSWORD, "张三", "110105199003071239");
		User li = person("li_si", "13900000001", "lisi1234", "李四", "440106198506123457");
		User wang = person("wang_wu", "13900000002", "wangwu123", "王五", "33010619880215456X");
		wang.use_money = 50000;
		wang.no_use_money = 20000;
		demo.experience_for_gold = 1000;

		Map<String, Object> l1 = loan("经营周转借款", 102, 0, "12.00", 200000, 6, 0, t - 3 * DAY, li);
		l1.putAll(rec("award", "bl", "award_account", 1.0, "jiangli", 1, "yuan", "1.00", "most_account", 50000.0));
		Map<String, Object> l2 = loan("流转宝30天", 110, 2, "9.00", 50000, 0, 30, t - 6 * DAY, li);
		l2.put("flow_money", 100.0);
		Map<String, Object> l3 = loan("新手体验标", 117, 2, "8.00", 1000000, 0, 3, t - DAY, li);
		l3.put("is_new", 1);
		Map<String, Object> l4 = loan("车辆抵押借款", 103, 1, "12.00", 50000, 3, 0, t - 45 * DAY, li);
		l4.putAll(rec("status", 6, "verify_time", t - 40 * DAY));

		Map<String, Object> d4 = tender(l4, demo, 10000, t - 44 * DAY);
		List<Map<String, Object>> sold = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 2; i++)
			sold.add(tender(l4, wang, 20000, t - (43 - i) * DAY));
		for (Map<String, Object> tn : where("tenders", "borrow_id", l4.get("id")))
			for (Map<String, Object> c : plan(l4, tn, t - 40 * DAY, true))
				if (lng(c.get("order")) == 1)
					c.putAll(rec("status", 1, "repay_yestime", c.get("repay_time")));
		plan(l1, tender(l1, demo, 10000, t - 2 * DAY), t, false);
		plan(l1, tender(l1, wang, 20000, t - DAY), t, false);
		Map<String, Object> w2 = tender(l2, wang, 5000, t - 5 * DAY);
		w2.put("count", 50);
		plan(l2, w2, t - 5 * DAY, true);

		for (int i = 0; i < 2; i++) {
			Map<String, Object> tn = sold.get(i);
			tn.put("assign_status", 1);
			insert("assignments", "tender_id", tn.get("id"), "borrow_id", l4.get("id"), "borrow_name", l4.get("title"),
					"name", l4.get("title") + "（转让）", "uid", wang.id, "username", wang.username, "credit_user_name",
					wang.username, "credit_value", 20000.0, "credit_price", i == 0 ? 19900.0 : 20000.0,
					"credit_sold_account", 0.0, "credit_status", "0", "status", 0, "sell_fee", 0.0, "is_mb", 0,
					"credit_style", "按月付息，到期还本", "credit_level", "A", "apr", l4.get("apr"), "borrow_apr",
					l4.get("apr"), "borrow_account", l4.get("account"), "borrow_isday", 0, "borrow_time_limit_month", 3,
					"borrow_time_limit_day", 0, "borrow_type", l4.get("type"), "addtime", t - (2 - i) * DAY,
					"buy_end_time", t + 5 * DAY);
		}

		Map<String, Object> plan = insert("plans", "name", "零钱宝", "title_", "零钱宝", "apr", "6.00", "rate_", 6.0,
				"account", 1000000.0, "invest_amount_", 1000000.0, "account_yes", 5000.0, "other", 995000.0, "scale",
				"0.50", "status", 1, "status_", 1, "min_account", "100", "amount_limit_min_", 100.0, "most_account",
				"50000", "amount_limit_max_", 50000.0, "time_limit_name", "随存随取", "biao_type", 15, "tender_num", 1,
				"end_time", t + 60 * DAY, "interest_time_", "T+1", "create_time_", (t - 30 * DAY) * 1000,
				"publish_time_", (t - 30 * DAY) * 1000, "content", "<p>零钱宝：随存随取，按日计息。</p>", "content_",
				"<p>零钱宝：随存随取，按日计息。</p>", "image_array", new String[] { "data/upload/plan/1.png" });
		insert("aqb_logs", "uid", demo.id, "plan_id", plan.get("id"), "type", "in", "treasure_id_", plan.get("id"),
				"treasure_title_", "零钱宝", "amount_", 5000.0, "create_time_", (t - 3 * DAY) * 1000, "addtime",
				t - 3 * DAY);
		demo.an_use_money = 5012.30;
		demo.walletAct = 12.30;
		demo.walletInc = 0.82;

		String[][] notices = { { "平台系统升级公告", "<p style=\"width: 747px;\">平台将于本周六凌晨进行系统升级，期间暂停服务。</p>" },
				{ "新标预告", "<p>本周将陆续发布新的借款项目，敬请关注。</p>" }, { "节假日还款安排", "<p>节假日期间的还款顺延至节后第一个工作日。</p>" } };
		for (int i = 0; i < notices.length; i++)
			insert("notices", "nid", "fbyg", "name", notices[i][0], "title", notices[i][0], "content", notices[i][1],
					"addtime", t - (i + 1) * 2 * DAY);
		for (String b : new String[] { "中国工商银行", "中国建设银行", "招商银行" })
			insert("banks", "name", b, "bank_name", b);
		insert("bank_cards", "uid", demo.id, "bank_id", find("banks", "name", "中国工商银行").get("id"), "bank_name",
				"中国工商银行", "bankname", "中国工商银行", "bank_account", "6222020200112233445", "branch", "广州天河支行",
				"memo", "中国工商银行广州天河支行", "pro_code", "44", "city_code", "4401", "area_code", "440106",
				"bank_type", 1, "status", 1, "addtime", t - 55 * DAY);
		String[][] areas = {
				{ "44", "广东省", "4401", "广州市", "440106", "天河区", "440104", "越秀区", "4403", "深圳市", "440304", "福田区", "440305", "南山区" },
				{ "33", "浙江省", "3301", "杭州市", "330106", "西湖区", "330102", "上城区", "3302", "宁波市", "330203", "海曙区", "330212", "鄞州区" } };
		for (String[] a : areas) {
			area(a[0], "0", a[1], "p");
			for (int c = 2; c < a.length; c += 6) {
				area(a[c], a[0], a[c + 1], "c");
				area(a[c + 2], a[c], a[c + 3], "a");
				area(a[c + 4], a[c], a[c + 5], "a");
			}
		}
		for (String b : new String[] { "信用借款", "抵押借款", "担保借款" })
			insert("borrow_types", "name", b);
		table("auto_rules");
		table("applications");

		// The demo user's money history; it ends with the balance of 100000.00.
		demo.use_money = 125900;
		log(demo, "充值", 125900, "在线充值", t - 50 * DAY);
		insert("recharges", "uid", demo.id, "money", 125900.0, "status", 1, "type", "1", "remark", "在线充值",
				"trade_no", "R" + (t - 50 * DAY), "addtime", t - 50 * DAY);
		demo.use_money -= 1000;
		log(demo, "提现", -1000, "提现到中国工商银行", t - 49 * DAY);
		insert("cashes", "uid", demo.id, "total", 1000.0, "credited", 998.0, "fee", 2.0, "status", 1, "bank_name",
				"中国工商银行", "account", "6222020200112233445", "addtime", t - 49 * DAY);
		demo.use_money -= 10000;
		log(demo, "投资成功", -10000, "投资 " + l4.get("title"), t - 40 * DAY);
		demo.use_money += 100;
		log(demo, "收到还款", 100, l4.get("title") + " 第1期", t - 10 * DAY);
		demo.use_money -= 5000;
		log(demo, "转入零钱宝", -5000, "零钱宝", t - 3 * DAY);
		demo.use_money -= 10000;
		demo.no_use_money += 10000;
		log(demo, "投标冻结", -10000, "投资 " + l1.get("title"), t - 2 * DAY);

		for (User u : users.values())
			for (Map<String, Object> c : where("collections", "uid", u.id))
				if (lng(c.get("status")) == 0)
					u.collection = round2(u.collection + dbl(c.get("total")));
	}
}
