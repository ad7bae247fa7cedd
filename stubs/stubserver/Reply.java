// Stand-in for the platform's server, which cannot be had: a reply thrown by a handler or a helper.
package stubserver;

import java.util.Map;

/** A finished JSON reply thrown from anywhere in a handler; the dispatcher sends its body. */
public class Reply extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public final Map<String, Object> body;

	public Reply(Map<String, Object> body) {
		super(String.valueOf(body.get("res_msg")), null, false, false);
		this.body = body;
	}

	/** Same as new Reply(StubServer.fail(code, msg)). */
	public Reply(String code, String msg) {
		this(StubServer.fail(code, msg));
	}
}
