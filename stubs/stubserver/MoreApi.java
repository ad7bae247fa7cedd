// Stand-in for the platform's server, which cannot be had: notices and the invite address.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/** URL_FABIAOGONGGAO, URL_NOTICE_GETCONTENT and URL_ACCOUNT_INVENT. */
public class MoreApi {

	static void register(StubServer s) {
		s.route(BaseParam.URL_FABIAOGONGGAO, MoreApi::notices);
		s.route(BaseParam.URL_NOTICE_GETCONTENT, MoreApi::notice);
		s.route(BaseParam.URL_ACCOUNT_INVENT, MoreApi::invite);
	}

	/** page, nid: the notices of that kind, newest first, as "list". */
	static Object notices(Req req) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(req.state().where("notices", "nid", req.str("nid", "")));
		all.sort((a, b) -> Long.compare(State.lng(b.get("addtime")), State.lng(a.get("addtime"))));
		return StubServer.page(StubServer.ok("成功"), "list", all, req.integer("page", 1), req.integer("epage", 10));
	}

	/** id: the notice as "getContent". */
	static Object notice(Req req) {
		Map<String, Object> n = req.state().find("notices", "id", req.str("id"));
		if (n == null)
			return StubServer.fail("0", "公告不存在");
		Map<String, Object> r = StubServer.ok("成功");
		r.put("getContent", n);
		return r;
	}

	/** The user's invite address (the path of the register page with the user as inviter). */
	static Object invite(Req req) {
		User u = req.user();
		Map<String, Object> r = StubServer.ok("成功");
		r.put("invite_url", "/user/register.html?inviter=" + URLEncoder.encode(u.username, StandardCharsets.UTF_8));
		return r;
	}
}
