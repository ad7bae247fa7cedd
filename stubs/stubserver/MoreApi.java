// Stand-in for the platform's server, which cannot be had: notices, the invite address and the agreements.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.rd.ayd.vo.BaseParam;

/** URL_FABIAOGONGGAO, URL_NOTICE_GETCONTENT, URL_ACCOUNT_INVENT and URL_SERVICE. */
public class MoreApi {
	static final String[] SERVICES = { "注册协议", "商户现金预借", "商业借款协议", "个人借款协议", "隐私保护规则", "债权转让协议" };

	static void register(StubServer s) {
		for (int i = 0; i < SERVICES.length; i++)
			s.state().insert("services", "type", i + 1, "title", SERVICES[i], "content", "<p>" + SERVICES[i]
					+ "：本协议由平台与用户订立，用户使用平台的相关服务即表示同意本协议的全部条款。</p>");
		s.route(BaseParam.URL_FABIAOGONGGAO, MoreApi::notices);
		s.route(BaseParam.URL_NOTICE_GETCONTENT, MoreApi::notice);
		s.route(BaseParam.URL_ACCOUNT_INVENT, MoreApi::invite);
		s.route(BaseParam.URL_SERVICE, MoreApi::service);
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

	/** One path for both: GET is the agreement page of type 1..6 (web view), POST its JSON (ServiceAct). */
	static Object service(Req req) {
		return req.method.equals("GET") ? servicePage(req) : serviceJson(req);
	}

	static Object servicePage(Req req) {
		Map<String, Object> a = req.state().find("services", "type", req.str("type", ""));
		String title = a == null ? "协议不存在" : String.valueOf(a.get("title"));
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + (a == null ? "" : a.get("content")) + "</body></html>";
	}

	/** type: res_msg is the agreement's title; title and content carry the agreement. */
	static Object serviceJson(Req req) {
		Map<String, Object> a = req.state().find("services", "type", req.str("type", ""));
		if (a == null)
			return StubServer.fail("0", "协议不存在");
		Map<String, Object> r = StubServer.ok(String.valueOf(a.get("title")));
		r.put("title", a.get("title"));
		r.put("content", a.get("content"));
		return r;
	}
}
