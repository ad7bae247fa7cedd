// Stand-in for the platform's server, which cannot be had: one request as the handlers see it.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request: method, path (without the leading "/"), form or query params and uploaded files. */
public class Req {
	/** An uploaded file part of a multipart/form-data request. */
	public static class Upload {
		public final String field, filename;
		public final byte[] data;

		Upload(String field, String filename, byte[] data) {
			this.field = field;
			this.filename = filename;
			this.data = data;
		}
	}

	public final String method, path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	public final StubServer server;

	Req(StubServer server, String method, String path) {
		this.server = server;
		this.method = method;
		this.path = path;
	}

	public State state() {
		return server.state();
	}

	/** The param, or a res_code "0" reply when it is missing. */
	public String str(String name) {
		String v = params.get(name);
		if (v == null)
			throw new Reply("0", "缺少参数 " + name);
		return v;
	}

	public String str(String name, String dflt) {
		String v = params.get(name);
		return v == null ? dflt : v;
	}

	/** The param as a number, or a res_code "0" reply when it is missing or not a number. */
	public double num(String name) {
		try {
			return Double.parseDouble(str(name).trim());
		} catch (NumberFormatException e) {
			throw new Reply("0", "参数错误 " + name);
		}
	}

	public int integer(String name, int dflt) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	public Upload file(String name) {
		return files.get(name);
	}

	/**
	 * The logged-in user named by oauth_token and uid. An unknown token, or one of another uid,
	 * gives res_code "4" (login overdue); a known but expired one gives "3" (refresh and retry).
	 */
	public User user() {
		State st = state();
		State.Token t = st.tokens.get(str("oauth_token", ""));
		if (t == null || !String.valueOf(t.uid).equals(params.get("uid")) || st.users.get(t.uid) == null)
			throw new Reply("4", "登录已过期，请重新登录");
		if (t.expires <= st.now())
			throw new Reply("3", "令牌已过期");
		return st.users.get(t.uid);
	}
}
