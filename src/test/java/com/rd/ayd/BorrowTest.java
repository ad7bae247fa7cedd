/*
 * Drives the borrowing screens end to end against the stub server in server. A quick loan
 * application is filled in, submitted, and then found in the record list and on its web detail
 * page. An auto-bid rule is shown, amended through the web form the activity opens, and then
 * deleted. The static http and submit helpers post to that server the way the web view would, so
 * the tests can fill the HTML forms without a browser. Each test checks both the screens and the
 * rows left in server.state() tables such as applications and auto_rules.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.activity.center.ApplyBorrowAct;
import com.rd.ayd.activity.center.ApplyRecordAct;
import com.rd.ayd.activity.center.AutomaticBidAct;
import com.rd.ayd.activity.center.RapidApplyAct;
import com.rd.ayd.activity.center.WebTender;
import com.rd.ayd.vo.BaseParam;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quick loan application and its records, the auto-bid rule, and their checks. */
public class BorrowTest extends AppTestBase {

	/** GET (form null) or POST (form urlencoded, UTF-8) as the web view would; gives the page. */
	static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A null form means GET. setDoOutput(true) is what switches HttpURLConnection to POST, and
		// the header must be set before the body is written.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The output stream is left open. getInputStream below sends the written body and
			// reads the reply, and a non-2xx status makes it throw IOException, which fails the
			// test.
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Submits the auto-bid page at url (its signed query as the form's hidden fields) with fields. */
	static String submit(String url, String fields) throws Exception {
		// The url must contain '?'. For example, "p?a=1&sign=x" with fields "b=2" posts
		// "a=1&sign=x&b=2" to "p", so the signed values come first and the new values follow.
		int q = url.indexOf('?');
		return http(url.substring(0, q), url.substring(q + 1) + "&" + fields);
	}

	/**
	 * Reads the stored rules for the logged-in user straight from the server state, so the tests
	 * check what was saved and not only what the screen shows.
	 */
	private List<Map<String, Object>> rules() {
		return server.state().where("auto_rules", "uid", BaseParam.UID);
	}

	/**
	 * Opens the loan-type dialog, waits for its choices, and taps position pos. In
	 * quickApplicationThenItsRecord, position 0 shows up as the credit-loan type.
	 */
	private void pickType(RapidApplyAct a, int pos) throws Exception {
		click(a, R.id.rapid_ll_dialog);
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The dialog's list fills after the dialog appears, so a click made before its three rows
		// exist would select nothing.
		until(() -> lv.getAdapter().getCount() == 3);
		// The row view is freshly built from the adapter, and pos serves as both the position and
		// the id passed to the listener.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	@Test
	public void quickApplicationThenItsRecord() throws Exception {
		// Before any login, the menu screen's back arrow just finishes it.
		ApplyBorrowAct menu = start(ApplyBorrowAct.class, null);
		click(menu, R.id.include_iv_left);
		assertTrue(menu.isFinishing());

		login();
		RapidApplyAct a = start(RapidApplyAct.class, null);
		pickType(a, 0);
		assertEquals("信用借款", text(a, R.id.rapid_tv_type));
		type(a, R.id.rapid_et_money, "5000");
		type(a, R.id.rapid_et_explain, "扩大店面经营周转");
		type(a, R.id.rapid_et_remark, "半年内还清");
		click(a, R.id.include_tv_right);
		// The screen finishes only after the submission is accepted, so the toast and the stored
		// row are read afterwards.
		until(a::isFinishing);
		assertEquals(a.getString(R.string.hint_apply_succe), toast());
		Map<String, Object> app = server.state().find("applications", "uid", BaseParam.UID);
		// The server keeps the amount with two decimals, so the typed 5000 comes back as 5000.00.
		assertEquals("5000.00", app.get("account"));
		assertEquals("扩大店面经营周转", app.get("content"));
		assertEquals("半年内还清", app.get("remark"));

		ApplyRecordAct r = start(ApplyRecordAct.class, null);
		until(() -> rows(r, R.id.listview).getCount() > 0);
		View row = row(r, R.id.listview, 0);
		assertEquals("信用借款", text(row, R.id.list_borrow_tv_title));
		assertEquals("5000.00", text(row, R.id.list_borrow_tv_account));
		// The rate, term and state were never typed into the form. They are whatever the server
		// records for a new application.
		assertEquals("12.00%", text(row, R.id.list_borrow_tv_rate));
		assertEquals("6个月", text(row, R.id.list_borrow_tv_time));
		assertEquals("招标中", text(row, R.id.list_borrow_tv_state));
		tapRow(r, R.id.listview, 0);
		Intent web = started(WebMarkDetailsAct.class);
		assertTrue(web.getStringExtra("url").startsWith(BaseParam.WEB_GET_CONTENT + "?"));
		// The detail url is WEB_GET_CONTENT plus a query that ends with this application's id.
		// Fetching it directly shows that the server renders the same application the list showed.
		assertTrue(web.getStringExtra("url").endsWith("&borrow_id=" + app.get("id")));
		String page = http(web.getStringExtra("url"), null);
		assertTrue(page, page.contains("信用借款") && page.contains("5000.00") && page.contains("扩大店面经营周转"));
	}

	@Test
	public void autoBidRuleViewAmendDelete() throws Exception {
		login();
		// Built through a controller rather than start, so that this same instance can later be
		// cycled through stop and restart to fetch the rule again.
		ActivityController<AutomaticBidAct> c = Robolectric.buildActivity(AutomaticBidAct.class).setup();
		AutomaticBidAct a = c.get();
		// The fields stay empty until the rule has loaded, so a non-empty amount marks the point
		// where checking can begin.
		until(() -> text(a, R.id.automatic_tv_money).length() > 0);
		assertEquals("1000", text(a, R.id.automatic_tv_money));
		assertEquals("10%-15%", text(a, R.id.automatic_tv_rate));
		assertEquals("1-6个月/1-30天", text(a, R.id.automatic_tv_time));
		assertEquals("等额本息、按月付息，到期还本", text(a, R.id.automatic_tv_way));
		assertEquals("信用标,抵押标", text(a, R.id.automatic_tv_type));

		Object id = rules().get(0).get("id");
		click(a, R.id.automatic_tv_amend);
		Intent web = nextStarted();
		assertEquals(a.getString(R.string.amend_automatic_bid), web.getStringExtra("title"));
		String url = web.getStringExtra("url");
		assertTrue(url.startsWith(BaseParam.WEB_AUTO_BORROW) && url.endsWith("&id=" + id));
		// The value attribute shows that the amend page is prefilled from the stored rule.
		assertTrue(http(url, null).contains("name=\"tender_account\" size=\"6\" value=\"1000\""));
		// Sends amount 2000, rate 8 to 12, months 3 to 12, and the _3 repayment and loan-type
		// flags. The page's reply carries the save message.
		assertTrue(submit(url, "tender_account=2000&apr_first=8&apr_last=12&timelimit_month_first=3"
				+ "&timelimit_month_last=12&invest_type_3=1&biao_type_3=1").contains("保存成功"));
		// Stopping and restarting makes the screen read the rule again, so the checks below see
		// the amended values and not the seeded ones.
		c.pause().stop().restart().start().resume();
		until(() -> text(a, R.id.automatic_tv_money).equals("2000"));
		assertEquals("8%-12%", text(a, R.id.automatic_tv_rate));
		// No day range was submitted, so the day part reads 0-0.
		assertEquals("3-12个月/0-0天", text(a, R.id.automatic_tv_time));
		assertEquals("到期还本付息", text(a, R.id.automatic_tv_way));
		assertEquals("担保标", text(a, R.id.automatic_tv_type));

		// WebTender opens the same page for the rule it is given.
		WebTender t = start(WebTender.class, new Intent(app(), WebTender.class).putExtra("id", ((Number) id).intValue()));
		WebView tv = (WebView) t.findViewById(R.id.include_web_view);
		// getLastLoadedUrl records what WebTender asked its web view to load, and that must be the
		// amend page for the id passed in.
		String loaded = shadowOf(tv).getLastLoadedUrl();
		assertTrue(loaded.startsWith(BaseParam.WEB_AUTO_BORROW) && loaded.endsWith("&id=" + id));
		assertTrue(http(loaded, null).contains("value=\"2000\""));
		// The saved page calls webReturn; since Android 4.2 a script reaches only methods marked for it.
		shadowOf(tv).setCanGoBack(true);
		Object bridge = shadowOf(tv).getJavascriptInterface("webReturn");
		// Only annotated methods are invoked, which matches what page script can reach. Each one
		// gets a status of "1" and the save message.
		for (Method m : bridge.getClass().getMethods())
			if (m.isAnnotationPresent(JavascriptInterface.class)) {
				// setAccessible lets the reflective call succeed even when the bridge's class is
				// not public.
				m.setAccessible(true);
				m.invoke(bridge, "1", "保存成功");
			}
		until(() -> shadowOf(tv).getGoBackInvocations() == 1);

		click(a, R.id.automatic_tv_delete);
		// Deleting asks for confirmation first. The positive button sends the delete, and the
		// screen finishes once it succeeds.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(a::isFinishing);
		assertEquals("删除成功", toast());
		assertTrue(rules().isEmpty());
	}

	@Test
	public void autoBidWithNoRuleYetOpensTheAddPageWhichAddsOne() throws Exception {
		login();
		// Emptying the table leaves the user with no rule, which sends the screen down its add
		// path.
		server.state().table("auto_rules").clear();
		AutomaticBidAct a = start(AutomaticBidAct.class, null);
		// With no rule to show, the screen finishes itself and starts the add page instead.
		until(a::isFinishing);
		Intent web = nextStarted();
		assertEquals(a.getString(R.string.add_automatic_bid), web.getStringExtra("title"));
		String url = web.getStringExtra("url");
		// The add url carries no rule id, unlike the amend url.
		assertFalse(url.contains("&id="));
		assertTrue(http(url, null).contains("name=\"tender_account\" size=\"6\" value=\"\""));
		// A non-numeric amount is refused with a parameter error, and the empty table confirms
		// that nothing was stored.
		assertTrue(submit(url, "tender_account=abc&apr_first=8").contains("参数错误"));
		assertTrue(rules().isEmpty());
		// Only the amount and two repayment flags are sent, so the rate and loan type show as
		// unlimited on the screen.
		submit(url, "tender_account=500&invest_type_1=1&invest_type_4=1");
		assertEquals(1, rules().size());

		AutomaticBidAct b = start(AutomaticBidAct.class, null);
		until(() -> text(b, R.id.automatic_tv_money).length() > 0);
		assertEquals("500", text(b, R.id.automatic_tv_money));
		assertEquals("不限", text(b, R.id.automatic_tv_rate));
		assertEquals("等额本息、等额本金", text(b, R.id.automatic_tv_way));
		assertEquals("不限", text(b, R.id.automatic_tv_type));
		assertFalse(b.isFinishing());
	}

	@Test
	public void applicationFormChecks() throws Exception {
		login();
		RapidApplyAct a = start(RapidApplyAct.class, null);
		// Each step holds: whether to pick a type, the amount, the explanation, and the expected
		// toast. The type picked in step two stays chosen, so the steps follow the form's own
		// order of checks: type, amount, explanation too short, explanation empty.
		String[][] steps = { { null, "", "", a.getString(R.string.hint_apply_type) },
				{ "pick", "", "", a.getString(R.string.hint_add_money) },
				{ null, "5000", "太短了", a.getString(R.string.hint_content_short) },
				{ null, "5000", "", a.getString(R.string.hint_content_empty) } };
		for (String[] s : steps) {
			if (s[0] != null)
				pickType(a, 1);
			type(a, R.id.rapid_et_money, s[1]);
			type(a, R.id.rapid_et_explain, s[2]);
			// Resetting makes toast() return this click's message rather than one left over from
			// an earlier step.
			ShadowToast.reset();
			click(a, R.id.include_tv_right);
			assertEquals(s[3], toast());
			assertFalse(a.isFinishing());
		}
		// None of the refused submissions reached the server.
		assertTrue(server.state().table("applications").isEmpty());
	}
}
