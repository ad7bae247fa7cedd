// Stand-in for the platform's server, which cannot be had: sign-in, registration, SMS codes,
// passwords and the agreement pages.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/** Login, token refresh, SMS codes, register, password changes and resets, agreement pages. */
public class AuthApi {
	/** Titles of the agreements of URL_SERVICE, type 1 to 6. */
	static final String[] SERVICES = { "注册协议", "商户现金预借", "商业借款协议", "个人借款协议", "隐私保护规则", "债权转让协议" };

	static void register(StubServer s) {
		s.route(BaseParam.URL_LAND, AuthApi::login);
		s.route(BaseParam.URL_REPLACE, AuthApi::refresh);
		s.route(BaseParam.URL_PHONE_CODE, AuthApi::phoneCode);
		s.route(BaseParam.URL_CHECK_REGISTER_CODE, req -> {
			checkCode(req);
			return StubServer.ok("验证码正确");
		});
		s.route(BaseParam.URL_REGISTER, AuthApi::newUser);
		s.route(BaseParam.URL_RESET_PASSWORD, AuthApi::resetPassword);
		s.route(BaseParam.URL_FORGOT_CHECK_CODE, req -> {
			forgotUser(req);
			return StubServer.ok("验证码正确");
		});
		s.route(BaseParam.URL_FORGOT_PWD, AuthApi::forgotPassword);
		s.route(BaseParam.URL_SERVICE, AuthApi::service);
		s.route(BaseParam.WEB_TERMS_SERVICE, req -> page("服务条款", "用户注册并使用本平台服务，即表示同意遵守平台的各项规则。"));
		s.route(BaseParam.WEB_INVEST_SERVICE, req -> page("服务条款", "出借人通过本平台投资，应自行评估风险，并按约定收取本息。"));
	}

	/** The plain text of a base64 password, or null when it is not base64. */
	static String plain(String base64) {
		try {
			return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static User byPhone(State st, String phone) {
		for (User u : st.users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	/** username (or phone) and password = base64 of the plain password. */
	static Object login(Req req) {
		User u = req.state().findUser(req.str("username", ""));
		if (u == null || !u.password.equals(plain(req.str("password", ""))))
			return StubServer.fail("0", "用户名或密码错误");
		Map<String, Object> r = StubServer.ok("登录成功");
		r.putAll(req.state().login(u));
		return r;
	}

	/** refresh_token: a new token pair, or res_code 4 when it is unknown or expired. */
	static Object refresh(Req req) {
		State st = req.state();
		State.Token t = st.refreshTokens.remove(req.str("refresh_token", ""));
		if (t == null || t.expires <= st.now() || st.users.get(t.uid) == null)
			return StubServer.fail("4", "登录已过期，请重新登录");
		Map<String, Object> r = StubServer.ok("刷新成功");
		r.putAll(st.login(st.users.get(t.uid)));
		return r;
	}

	/**
	 * pwd_identify = phone. Type "forgot" needs a registered phone, any other an unregistered
	 * one. The code is kept and printed.
	 */
	static Object phoneCode(Req req) {
		String phone = req.str("pwd_identify").trim();
		if (!phone.matches("1\\d{10}"))
			return StubServer.fail("0", "手机号码格式不正确");
		boolean known = byPhone(req.state(), phone) != null;
		if ("forgot".equals(req.str("type", "")) != known)
			return StubServer.fail("0", known ? "该手机号已注册" : "该手机号未注册");
		req.state().sendSms(phone);
		return StubServer.ok("验证码已发送，请注意查收");
	}

	/** phone and phone_code must match the last code sent to that phone. */
	static void checkCode(Req req) {
		if (!req.str("phone_code").equals(req.state().smsCodes.get(req.str("phone"))))
			throw new Reply("0", "验证码错误");
	}

	/** The plain text of a base64 password; a reply "0" unless it has 8 to 16 characters, no spaces. */
	static String newPassword(String b64) {
		String pwd = plain(b64);
		if (pwd == null || !pwd.matches("\\S{8,16}"))
			throw new Reply("0", "密码须为8-16位字符，不含空格");
		return pwd;
	}

	/** phone, phone_code, password (base64), username: a user with an empty account. */
	static Object newUser(Req req) {
		State st = req.state();
		String phone = req.str("phone"), name = req.str("username", "").trim();
		checkCode(req);
		String pwd = newPassword(req.str("password"));
		if (name.isEmpty())
			return StubServer.fail("0", "用户名不能为空");
		if (byPhone(st, phone) != null || st.findUser(name) != null)
			return StubServer.fail("0", "该手机号已注册");
		st.addUser(name, phone, pwd).phone_status = 1;
		st.smsCodes.remove(phone);
		return StubServer.ok("注册成功");
	}

	/** Logged in; pswd (old) and newpswd in plain text; type paypwd or userpwd. */
	static Object resetPassword(Req req) {
		User u = req.user();
		boolean pay = "paypwd".equals(req.str("type"));
		if (!req.str("pswd").equals(pay ? u.paypassword : u.password))
			return StubServer.fail("0", pay ? "原交易密码错误" : "原登录密码错误");
		String pwd = req.str("newpswd");
		if (!pwd.matches("\\S{8,16}"))
			return StubServer.fail("0", "密码须为8-16位字符，不含空格");
		if (pay)
			u.paypassword = pwd;
		else
			u.password = pwd;
		return StubServer.ok("密码修改成功");
	}

	/** The registered user of phone whose phone_code matches. */
	static User forgotUser(Req req) {
		User u = byPhone(req.state(), req.str("phone"));
		if (u == null)
			throw new Reply("0", "该手机号未注册");
		checkCode(req);
		return u;
	}

	/** phone, phone_code, password (base64), type paypwd or userpwd: sets the new password. */
	static Object forgotPassword(Req req) {
		User u = forgotUser(req);
		String pwd = newPassword(req.str("password"));
		if ("paypwd".equals(req.str("type", "")))
			u.paypassword = pwd;
		else
			u.password = pwd;
		req.state().smsCodes.remove(u.phone);
		return StubServer.ok("密码已重置");
	}

	/** type 1..6: the agreement as a page (GET) or as res_code, res_msg (title) and content (POST). */
	static Object service(Req req) {
		int type = req.integer("type", 0);
		if (type < 1 || type > SERVICES.length)
			return StubServer.fail("0", "协议不存在");
		String title = SERVICES[type - 1], text = "本《" + title + "》由平台与用户共同订立，双方应按约定履行各自的权利和义务。";
		if (req.method.equals("GET"))
			return page(title, text);
		Map<String, Object> r = StubServer.ok(title);
		r.put("content", "<p>" + text + "</p>");
		return r;
	}

	static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
	}
}
