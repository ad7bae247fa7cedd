// Stand-in for the platform's server, which cannot be had: the home tab's featured loan and banner.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** invest/index.html and invest/indexImage.html (HomeTabAct). */
public class HomeApi {
	static void register(StubServer s) {
		for (int i = 1; i <= 3; i++)
			s.state().insert("banners", "img", "data/upload/banner/" + i + ".png", "sort", i);
		s.route("invest/index.html", HomeApi::index);
		s.route("invest/indexImage.html", HomeApi::images);
	}

	/** exp_borrow: the newest loan still open for bids (status 1), as HomeTabAct reads it. */
	static Object index(Req req) {
		State st = req.state();
		Map<String, Object> best = null;
		for (Map<String, Object> b : st.where("borrows", "status", 1))
			if (best == null || State.lng(b.get("addtime")) > State.lng(best.get("addtime")))
				best = b;
		if (best == null)
			return StubServer.fail("0", "暂无推荐项目");
		double all = State.dbl(best.get("account"));
		Map<String, Object> r = StubServer.ok("成功");
		r.put("exp_borrow", State.rec("id", best.get("id"), "name", best.get("name"), "type", best.get("type"),
				"style", best.get("style"), "status", best.get("status"), "apr", best.get("apr"), "account",
				State.money(all), "lowes_account", State.money(State.dbl(best.get("lowest_account"))), "is_day",
				best.get("isday"), "time_limit", best.get("time_limit"), "time_limit_day", best.get("time_limit_day"),
				"scales", all > 0 ? State.dbl(best.get("account_yes")) / all : 0));
		return r;
	}

	/** image_array: the banners' full picture addresses on this server, in their order. */
	static Object images(Req req) {
		List<String> urls = new ArrayList<String>();
		for (Map<String, Object> b : req.state().table("banners"))
			urls.add("http://127.0.0.1:" + req.server.port() + "/" + b.get("img"));
		Map<String, Object> r = StubServer.ok("成功");
		r.put("image_array", urls);
		return r;
	}
}
