// Stand-in for the platform's server, which cannot be had: the account, recharge, withdraw, bank card,
// area, real-name and email endpoints.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.rd.ayd.vo.BaseParam;

/**
 * The recharge orders and page, the withdrawal, bank cards, areas,
 * real-name verification and email binding.
 */
public class MoneyApi {
	/** Fee of a withdrawal, yuan. */
	static final double CASH_FEE = 2;
	static final String AMOUNT = "\\d+(\\.\\d{1,2})?";

	static void register(StubServer s) {
		s.route(BaseParam.URL_INVEST_RECHARGECHECK, MoneyApi::rechargeCheck);
		s.route(BaseParam.URL_TONGLIAN_PAYDATA, MoneyApi::payData);
		s.route("invest/torecharge.html", MoneyApi::toRecharge);
		s.route(BaseParam.INVEST_TORECHARGE, MoneyApi::rechargePage);
		s.route(BaseParam.URL_INVEST_TONEWCASH, MoneyApi::cash);
		s.route(BaseParam.URL_BANK_LIST, MoneyApi::bankList);
		s.route(BaseParam.URL_INIT_ADD_BANK, MoneyApi::banks);
		s.route(BaseParam.URL_API_AREALIST, MoneyApi::areas);
		s.route(BaseParam.URL_ADD_BANK, MoneyApi::addBank);
		s.route(BaseParam.URL_BANK_CANCEL_, MoneyApi::cancelBank);
		s.route(BaseParam.URL_ADD_REAL_INFO, MoneyApi::addRealInfo);
		s.route(BaseParam.URL_BIND_EMAIL, MoneyApi::bindEmail);
	}

	private static Map<String, Object> reply(String key, Object v) {
		Map<String, Object> r = StubServer.ok("");
		r.put(key, v);
		return r;
	}

	/** Only a verified user may recharge. */
	static Object rechargeCheck(Req req) {
		return req.user().name_status == 1 ? StubServer.ok("") : StubServer.fail("0", "请先进行实名认证");
	}

	/** A recharge order for the amount, waiting for payment (status 0); nothing is credited here. */
	static Map<String, Object> order(Req req, User u, String money, String remark) {
		if (u.name_status != 1)
			throw new Reply("0", "请先进行实名认证");
		if (!money.matches(AMOUNT) || Double.parseDouble(money) <= 0)
			throw new Reply("0", "请输入正确的充值金额");
		long t = req.state().now();
		Map<String, Object> o = req.state().insert("recharges", "uid", u.id, "money", State.round2(Double.parseDouble(money)),
				"status", 0, "type", "1", "remark", remark, "addtime", t);
		o.put("trade_no", "R" + t + o.get("id"));
		return o;
	}

	/** orderMoney: the order, as the payment SDK's payData (JSON; amount in fen). */
	static Object payData(Req req) {
		User u = req.user();
		Map<String, Object> o = order(req, u, req.str("orderMoney", ""), "在线充值");
		return reply("payData", new Gson().toJson(State.rec("orderNo", o.get("trade_no"), "orderAmount",
				Math.round(State.dbl(o.get("money")) * 100), "orderDatetime", time(State.lng(o.get("addtime"))),
				"productName", "账户充值", "ext1", String.valueOf(u.id))));
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(seconds * 1000));
	}

	/** money (and the card): an order for the card payment, with the payer's risk data. */
	static Object toRecharge(Req req) {
		User u = req.user();
		Map<String, Object> o = order(req, u, req.str("money", ""), "在线充值");
		o.put("bank_account", req.str("bank_account", req.str("bank_id", "")));
		Map<String, Object> r = reply("trade_no", o.get("trade_no"));
		r.put("ll_user_id", String.valueOf(u.id));
		r.put("risk_item", new Gson().toJson(State.rec("frms_ware_category", "2009", "user_info_mercht_userno",
				String.valueOf(u.id), "user_info_bind_phone", u.phone, "user_info_dt_register", time(u.addtime),
				"user_info_full_name", u.realname, "user_info_id_no", u.card_id, "user_info_identify_state", "1",
				"user_info_identify_type", "1")));
		return r;
	}

	/** The recharge web page: it opens an order and says that no payment channel serves it here. */
	static Object rechargePage(Req req) {
		String body;
		try {
			Map<String, Object> o = order(req, req.user(), req.str("money", ""), "在线充值");
			body = "<p>订单号：" + o.get("trade_no") + "</p><p>充值金额：" + State.money(State.dbl(o.get("money")))
					+ " 元</p><p>网上支付通道暂未开通，本订单未支付，账户未入账。</p>";
		} catch (Reply e) {
			body = "<p>" + e.body.get("res_msg") + "</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body><h3>充值</h3>"
				+ body + "</body></html>";
	}

	/** money, paypassword, bank_id (the card): the money is frozen, a withdrawal and a fund log are added. */
	static Object cash(Req req) {
		User u = req.user();
		State st = req.state();
		String bid = req.str("bank_id", "");
		Map<String, Object> card = null;
		for (Map<String, Object> c : st.where("bank_cards", "uid", u.id))
			if (card == null && State.same(c.get("id"), bid))
				card = c;
		String m = req.str("money", "");
		if (card == null)
			return StubServer.fail("0", "请选择银行卡");
		if (!m.matches(AMOUNT) || Double.parseDouble(m) <= CASH_FEE)
			return StubServer.fail("0", "提现金额须大于手续费" + State.money(CASH_FEE) + "元");
		double money = State.round2(Double.parseDouble(m));
		if (money > u.use_money)
			return StubServer.fail("0", "提现金额不能大于可用余额");
		if (!u.paypassword.equals(req.str("paypassword", "")))
			return StubServer.fail("0", "支付密码错误");
		u.use_money = State.round2(u.use_money - money);
		u.no_use_money = State.round2(u.no_use_money + money);
		long t = st.now();
		st.insert("cashes", "uid", u.id, "total", money, "credited", State.round2(money - CASH_FEE), "fee", CASH_FEE,
				"status", 0, "bank_name", card.get("bank_name"), "account", card.get("bank_account"), "addtime", t);
		st.log(u, "提现冻结", -money, "提现到" + card.get("bank_name"), t);
		return StubServer.ok("提现申请已提交");
	}

	/** The user's cards; res_code 5 when there is none. */
	static Object bankList(Req req) {
		List<Map<String, Object>> cards = req.state().where("bank_cards", "uid", req.user().id);
		Map<String, Object> r = cards.isEmpty() ? StubServer.fail("5", "暂无银行卡") : StubServer.ok("");
		r.put("bank_list", cards);
		return r;
	}

	/** The banks a card may be added for. */
	static Object banks(Req req) {
		req.user();
		return reply("bank_list", req.state().table("banks"));
	}

	/** type p (provinces), c (cities of province id), a (districts of city id). */
	static Object areas(Req req) {
		String type = req.str("type", "p");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : req.state().where("areas", "type", type))
			if (type.equals("p") || State.same(a.get("pid"), req.str("id", "")))
				list.add(a);
		return reply(type.equals("p") ? "province_list" : type.equals("c") ? "city_list" : "area_list", list);
	}

	/** bank_code, bank_account, branch and the area codes: binds a card of a verified user. */
	static Object addBank(Req req) {
		User u = req.user();
		State st = req.state();
		Map<String, Object> bank = st.find("banks", "id", req.str("bank_code", ""));
		Map<String, Object> area = st.find("areas", "id", req.str("area_code", "")),
				city = st.find("areas", "id", req.str("city_code", ""));
		String account = req.str("bank_account", ""), branch = req.str("branch", "").trim();
		if (u.name_status != 1)
			return StubServer.fail("0", "请先进行实名认证");
		if (bank == null)
			return StubServer.fail("0", "请选择开户银行");
		if (!account.matches("\\d{16}|\\d{19}"))
			return StubServer.fail("0", "银行卡号格式不正确");
		if (st.find("bank_cards", "bank_account", account) != null)
			return StubServer.fail("0", "该银行卡已被绑定");
		if (area == null || city == null || !State.same(area.get("pid"), city.get("id"))
				|| !State.same(city.get("pid"), req.str("pro_code", "")))
			return StubServer.fail("0", "请选择开户地区");
		if (branch.isEmpty())
			return StubServer.fail("0", "请输入开户支行");
		st.insert("bank_cards", "uid", u.id, "bank_id", bank.get("id"), "bank_name", bank.get("name"), "bankname",
				bank.get("name"), "bank_account", account, "branch", branch, "memo", bank.get("name") + branch,
				"pro_code", city.get("pid"), "city_code", city.get("id"), "area_code", area.get("id"), "bank_type", 1,
				"status", 1, "addtime", st.now());
		return StubServer.ok("添加银行卡成功");
	}

	/** id, paypassword: unbinds the user's card. */
	static Object cancelBank(Req req) {
		User u = req.user();
		Map<String, Object> card = req.state().find("bank_cards", "id", req.str("id", ""));
		if (!u.paypassword.equals(req.str("paypassword", "")))
			return StubServer.fail("0", "支付密码错误");
		if (card == null || !State.same(card.get("uid"), u.id))
			return StubServer.fail("0", "银行卡不存在");
		req.state().table("bank_cards").remove(card);
		return StubServer.ok("解绑成功");
	}

	/** realname, card_id and the two ID photos (card_pic_f, card_pic_o): verifies the user. */
	static Object addRealInfo(Req req) {
		User u = req.user();
		String name = req.str("realname", "").trim(), card = req.str("card_id", "").trim().toUpperCase();
		Req.Upload f = req.file("card_pic_f"), o = req.file("card_pic_o");
		if (u.name_status == 1)
			return StubServer.fail("0", "您已通过实名认证");
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,10}"))
			return StubServer.fail("0", "真实姓名格式不正确");
		if (!card.matches("\\d{15}|\\d{17}[0-9X]"))
			return StubServer.fail("0", "身份证号码格式不正确");
		if (f == null || o == null || f.data.length == 0 || o.data.length == 0)
			return StubServer.fail("0", "请上传身份证正反面照片");
		for (User x : req.state().users.values())
			if (x != u && x.name_status == 1 && card.equals(x.card_id))
				return StubServer.fail("0", "该身份证号码已被认证");
		u.realname = name;
		u.card_id = card;
		u.name_status = 1;
		req.state().insert("id_photos", "uid", u.id, "front", f.data, "back", o.data, "addtime", req.state().now());
		return StubServer.ok("实名认证成功");
	}

	/** email: binds the address. */
	static Object bindEmail(Req req) {
		User u = req.user();
		String email = req.str("email", "").trim();
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
			return StubServer.fail("0", "邮箱格式不正确");
		for (User x : req.state().users.values())
			if (x != u && email.equalsIgnoreCase(x.email))
				return StubServer.fail("0", "该邮箱已被使用");
		u.email = email;
		u.email_status = 1;
		return StubServer.ok("邮箱认证成功");
	}
}
