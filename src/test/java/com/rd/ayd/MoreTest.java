/*
 * Drives the more menu, the notice list and notice page, the invite-link share screen, the about
 * page and the service agreement screen. Each test first seeds rows or clears tokens through
 * server.state(). It starts the screen with start and waits with until for loads that finish
 * later. It then acts with click, tapRow or pull. Results are read from views, toasts, the intents
 * that nextStarted returns, the clipboard and the web view's last loaded data.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rd.ayd.activity.ServiceAct;
import com.rd.ayd.activity.center.AboutAct;
import com.rd.ayd.activity.more.AnnouncementAct;
import com.rd.ayd.activity.more.AnnouncementContentAct;
import com.rd.ayd.activity.more.MoreAct;
import com.rd.ayd.activity.more.ShareAct;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The more menu, notices, the invite link, about and service; the notice paging. */
public class MoreTest extends AppTestBase {

	/**
	 * The more menu's service-number row and the about page's phone text both open the dialer
	 * rather than placing a call. The intent must carry ACTION_DIAL and a tel: URI with the same
	 * number.
	 */
	private void assertDial(Intent dial) {
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void moreMenu() throws Exception {
		MoreAct m = start(MoreAct.class, null);
		String none = m.getString(R.string.more_update_no);
		// The update check finishes later, so the test waits until the status label shows the
		// no-update text before tapping check-update, which then toasts that same text.
		until(() -> text(m, R.id.more_tv_update_status).equals(none));
		click(m, R.id.more_rl_check_update);
		assertEquals(none, toast());

		click(m, R.id.more_rl_message);
		assertEquals(AnnouncementAct.class.getName(), nextStarted().getComponent().getClassName());

		click(m, R.id.more_rl_invite_friend);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.share_tab2).performClick();
		assertFalse(share.isShowing());
		Intent sms = nextStarted();
		// The SMS intent may come wrapped in a chooser; taking EXTRA_INTENT out lets one set of
		// checks cover both forms.
		if (Intent.ACTION_CHOOSER.equals(sms.getAction()))
			sms = sms.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("smsto:", sms.getDataString());
		assertEquals("http://new.example", sms.getStringExtra("sms_body"));

		click(m, R.id.more_rl_service_num);
		assertDial(nextStarted());

		// The more_rl_log row starts visible and must be hidden once more_invite_rl_three is
		// tapped.
		assertEquals(View.VISIBLE, m.findViewById(R.id.more_rl_log).getVisibility());
		click(m, R.id.more_invite_rl_three);
		assertEquals(View.GONE, m.findViewById(R.id.more_rl_log).getVisibility());
	}

	@Test
	public void noticesAndANotice() throws Exception {
		// This notice's addtime is the server's current time, so it is expected first in a list
		// that must reach 4 rows. Its inline style fixes a pixel width that the content page has
		// to rewrite.
		Map<String, Object> n = server.state().insert("notices", "nid", "fbyg", "name", "还款提醒", "content",
				"<p style=\"width: 747px;color: #c00\">请按时还款。</p>", "addtime", server.state().now());
		AnnouncementAct a = start(AnnouncementAct.class, null);
		until(() -> rows(a, R.id.listview).getCount() == 4);
		assertEquals("还款提醒", cell(a, R.id.listview, 0, R.id.announcement_tv_title));
		// The list row formats the date with timestampToDate, while the notice page uses
		// timestampToDate3, so each screen is checked against its own format.
		assertEquals(AppTools.timestampToDate(State.lng(n.get("addtime"))),
				cell(a, R.id.listview, 0, R.id.announcement_tv_time));
		tapRow(a, R.id.listview, 0);

		Intent open = nextStarted();
		assertEquals(AnnouncementContentAct.class.getName(), open.getComponent().getClassName());
		// The tap only records the intent, so the content screen is started by hand from it and
		// reads exactly the extras the list put there.
		AnnouncementContentAct c = start(AnnouncementContentAct.class, open);
		assertEquals("还款提醒", text(c, R.id.noticecontent_tv_title));
		assertEquals(AppTools.timestampToDate3(State.lng(n.get("addtime"))), text(c, R.id.noticecontent_tv_addtime));
		String html = shadowOf((WebView) c.findViewById(R.id.webview_content)).getLastLoadData().data;
		// Only the pixel width in the style attribute becomes 100% before the HTML reaches the web
		// view; the colour in the same attribute is left as stored.
		assertEquals("<p style=\"width: 100%;color: #c00\">请按时还款。</p>", html);
	}

	@Test
	public void inviteLinkShownAndCopied() throws Exception {
		login();
		ShareAct s = start(ShareAct.class, null);
		// The expected text is the share_content string followed by the invite link for the
		// logged-in user, and the copy button must put that same text on the clipboard.
		String link = s.getString(R.string.share_content) + "https://www.example/user/register.html?inviter=demo_user";
		until(() -> text(s, R.id.share_tv_share).equals(link));
		click(s, R.id.share_btn_copy);
		assertEquals("复制成功", toast());
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());

		server.state().tokens.clear(); // the link request fails: there is nothing to copy
		ShareAct failed = start(ShareAct.class, null);
		toastSays(failed.getString(R.string.http_err));
		// The clipboard is emptied first, so hasPrimaryClip afterwards reflects only this second
		// copy tap on the failed screen.
		cm.clearPrimaryClip();
		click(failed, R.id.share_btn_copy);
		assertFalse(cm.hasPrimaryClip());
	}

	@Test
	public void aboutAndServiceText() throws Exception {
		AboutAct a = start(AboutAct.class, null);
		assertEquals("Version " + BaseParam.versionName, text(a, R.id.app_version_number));
		assertEquals("www.example.com", text(a, R.id.about_tv_url));
		click(a, R.id.about_tv_phone);
		assertDial(nextStarted());

		// Type 3 selects the agreement whose title the screen toasts on start.
		ServiceAct s = start(ServiceAct.class, new Intent(app(), ServiceAct.class).putExtra("type", 3));
		assertEquals("商业借款协议", toast());
		// The same path is the agreement page that the web view opens with GET.
		s.initArray();
		// The URL is built from the screen's own param and value lists with type set to 3, fetched
		// directly with BorrowTest.http, and the returned page must contain the agreement heading.
		s.param.add("type");
		s.value.add("3");
		assertTrue(BorrowTest.http(HttpApi.setWebUrl(BaseParam.URL_SERVICE, s.param, s.value), null)
				.contains("<h3>商业借款协议</h3>"));
	}

	@Test
	public void noticePagingAppendsReloadsAndSaysWhenNoMore() throws Exception {
		// Twelve notices are inserted one day apart, starting 10 days back, so notice 11 is the
		// oldest at 21 days back. A notice under another nid gets the current time and never
		// appears: after the reload, row 0 is a seeded notice, not this newest one.
		long t = server.state().now();
		for (int i = 0; i < 12; i++)
			server.state().insert("notices", "nid", "fbyg", "name", "往期公告" + i, "content", "<p>往期</p>", "addtime",
					t - (10 + i) * State.DAY);
		server.state().insert("notices", "nid", "other", "name", "别类公告", "content", "", "addtime", t);
		AnnouncementAct a = start(AnnouncementAct.class, null);
		int list = R.id.listview;
		// A page is 10 rows; the first pull-up appends the remaining 5, giving 15, and row 14, the
		// last, is the oldest inserted notice.
		until(() -> rows(a, list).getCount() == 10);
		pull(a, list, true);
		until(() -> rows(a, list).getCount() == 15);
		assertEquals("往期公告11", cell(a, list, 14, R.id.announcement_tv_title));
		// Earlier toasts are dropped so toast() reports the one this pull shows.
		ShadowToast.reset();
		pull(a, list, true);
		assertEquals(a.getString(R.string.no_data), toast());
		assertEquals(15, rows(a, list).getCount());
		// Pulling down loads the first page again and replaces the rows instead of appending, so
		// the count falls back to 10.
		pull(a, list, false);
		until(() -> rows(a, list).getCount() == 10);
		assertEquals("平台系统升级公告", cell(a, list, 0, R.id.announcement_tv_title));
	}
}
