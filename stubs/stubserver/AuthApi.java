// Stand-in for the platform's server, which cannot be had: login and token refresh.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/** URL_LAND and URL_REPLACE. */
public class AuthApi {
	static void register(StubServer s) {
		s.route(BaseParam.URL_LAND, AuthApi::login);
		s.route(BaseParam.URL_REPLACE, AuthApi::refresh);
	}

	/** username (or phone) and password = base64 of the plain password. */
	static Object login(Req req) {
		User u = req.state().findUser(req.str("username", ""));
		String pwd;
		try {
			pwd = new String(Base64.getMimeDecoder().decode(req.str("password", "")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			pwd = null;
		}
		if (u == null || !u.password.equals(pwd))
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
}
