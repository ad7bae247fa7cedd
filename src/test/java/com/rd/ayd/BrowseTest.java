/*
 * Walks the project-browsing screens against the stub server. This covers the project area's three
 * tabs (loans, transfers and plans), a loan's detail with its sub-pages, bid list, calculator and
 * buy button, the financing lists, and paging through pull to refresh. Small helpers reach the tab
 * host's current child activity, wait for lists to fill, and fetch the pages that web screens are
 * told to show. Tests change server.state() directly (user verification flags, loan rates, the
 * token clock, extra rows) and then check that the screens and the started intents follow. Login,
 * offline mode and the BaseParam statics are set within each test.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.ayd.activity.FinancingAct;
import com.rd.ayd.activity.FinancingSucceAct;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.ViewPagerAct;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.activity.project.AboutFileAct;
import com.rd.ayd.activity.project.AqcToinvestAct;
import com.rd.ayd.activity.project.AssignmentContentAct;
import com.rd.ayd.activity.project.BorrowerDetailAct;
import com.rd.ayd.activity.project.InvestContentAct;
import com.rd.ayd.activity.project.ProjectAreaAct;
import com.rd.ayd.activity.project.ProjectDetailAct;
import com.rd.ayd.activity.project.ProjectListAct;
import com.rd.ayd.activity.project.TenderListAct;
import com.rd.ayd.activity.project.ToinvestAct;
import com.rd.ayd.vo.BaseParam;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.User;

/** Project browsing: the project area's tabs and lists, a loan's detail, the financing lists. */
public class BrowseTest extends AppTestBase {
	/**
	 * ProjectAreaAct runs each tab as a child activity under its LocalActivityManager, so the list
	 * screen is whichever child is current at the time of the call.
	 */
	private ProjectListAct tab(ProjectAreaAct area) {
		return (ProjectListAct) area.getLocalActivityManager().getCurrentActivity();
	}

	/** The shown tab's screen, once its list has rows. */
	private ProjectListAct loaded(ProjectAreaAct area) throws Exception {
		ProjectListAct v = tab(area);
		until(() -> rows(v, R.id.listview).getCount() > 0);
		return v;
	}

	private ProjectDetailAct detail(Object id) throws Exception {
		// State.lng turns the stored id into the long extra the detail screen is started with.
		ProjectDetailAct a = start(ProjectDetailAct.class,
				new Intent().putExtra("id", State.lng(id)));
		// The test takes rl_all becoming visible as the sign that the detail has loaded, so every
		// field checked afterwards is filled.
		until(() -> a.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		return a;
	}


	@Test
	public void projectAreaSwitchesTabsAndUnderlinesTheCurrentOne() throws Exception {
		login();
		ProjectAreaAct area = start(ProjectAreaAct.class, null);
		assertEquals("投资列表", text(area, R.id.include_tv_title));
		// The loan tab holds four seeded loans and the transfer tab holds two. Each switch goes
		// through loaded() so that the count is read only after rows arrive.
		assertEquals(4, rows(loaded(area), R.id.listview).getCount());
		click(area, R.id.trans_tv_list);
		assertEquals(1, area.getTabHost().getCurrentTab());
		assertEquals(2, rows(loaded(area), R.id.listview).getCount());
		click(area, R.id.treasure_tv_list);
		assertEquals("零钱宝", text(row(loaded(area), R.id.listview, 0), R.id.treasure_tv_title));
		// The current tab is marked by a bottom compound drawable, which is index 3 in
		// getCompoundDrawables. Tabs that are not current have none.
		assertNotNull(((TextView) area.findViewById(R.id.treasure_tv_list)).getCompoundDrawables()[3]);
		assertNull(((TextView) area.findViewById(R.id.project_tv_list)).getCompoundDrawables()[3]);
		click(area, R.id.project_tv_list);
		assertEquals(0, area.getTabHost().getCurrentTab());
		loaded(area);
	}

	@Test
	public void loanListShowsEachLoanAndOpensItsDetail() throws Exception {
		login();
		ProjectAreaAct area = start(ProjectAreaAct.class, null);
		ProjectListAct v = loaded(area);
		View r = row(v, R.id.listview, 1);
		assertEquals("经营周转借款", text(r, R.id.project_area_tv_title));
		assertEquals("12.00%", text(r, R.id.project_area_tv_rate));
		assertEquals("1%", text(r, R.id.project_area_tv_rate_mad));
		assertEquals("200,000.00元", text(r, R.id.project_area_tv_all));
		assertEquals("6个月", text(r, R.id.project_area_tv_time));
		// For a loan still taking bids, the status field shows its progress as a percentage.
		assertEquals("15%", text(r, R.id.project_tv_status));
		View repaying = row(v, R.id.listview, 3);
		// Row 3 is a loan in repayment, so the full marker takes the place of the progress wheel.
		assertEquals(View.VISIBLE, repaying.findViewById(R.id.project_area_full).getVisibility());
		assertEquals(View.GONE, repaying.findViewById(R.id.project_area_progressWheel).getVisibility());
		r.performClick();
		Intent i = nextStarted();
		assertEquals(ProjectDetailAct.class.getName(), i.getComponent().getClassName());
		// The id extra must match the loan found by title in the server state, not a row position.
		assertEquals(State.lng(loan("经营周转借款").get("id")), i.getLongExtra("id", 0));
	}

	@Test
	public void transferAndPlanListsShowTheirRowsAndOpenThem() throws Exception {
		login();
		ProjectAreaAct area = start(ProjectAreaAct.class, null);
		click(area, R.id.trans_tv_list);
		View r = row(loaded(area), R.id.listview, 1);
		// The transfer is found by its price, 19900.0, because the row order is whatever the
		// server returns.
		Map<String, Object> cheap = server.state().find("assignments", "credit_price", 19900.0);
		assertEquals(cheap.get("name"), text(r, R.id.assignment_tv_title));
		assertEquals("19,900.00元", text(r, R.id.assignment_tv_price));
		assertEquals("0.50%", text(r, R.id.assignment_tv_rate));
		assertEquals("20,000.00元", text(r, R.id.assignment_tv_all));
		r.performClick();
		Intent i = nextStarted();
		assertEquals(AssignmentContentAct.class.getName(), i.getComponent().getClassName());
		assertEquals(State.lng(cheap.get("id")), i.getLongExtra("id", 0));

		click(area, R.id.treasure_tv_list);
		r = row(loaded(area), R.id.listview, 0);
		assertEquals("6.0%", text(r, R.id.treasure_tv_rate));
		assertEquals("立即申购", text(r, R.id.treasure_tv_status));
		r.performClick();
		i = nextStarted();
		assertEquals(AqcToinvestAct.class.getName(), i.getComponent().getClassName());
		assertEquals(State.lng(server.state().find("plans", "name", "零钱宝").get("id")), i.getLongExtra("id", 0));
	}

	@Test
	public void loanDetailWithTextsFilesBidsCalculatorAndBuy() throws Exception {
		login();
		Map<String, Object> l1 = loan("经营周转借款");
		// The content gets an image under BaseParam.URL, so the detail text carries an ImageSpan
		// that has to be fetched and scaled.
		l1.put("content", "<p>用途说明</p><img src=\"" + BaseParam.URL + "data/upload/c.png\">");
		ProjectDetailAct a = detail(l1.get("id"));
		assertEquals("经营周转借款", text(a, R.id.project_detail_tv_title));
		assertEquals("15%", text(a, R.id.project_detail_tv_progress_rate));
		assertEquals("200,000.00元", text(a, R.id.project_area_tv_all));
		assertEquals("1.00%奖励", text(a, R.id.project_detail_tv_reward));
		assertEquals("50000.0元", text(a, R.id.project_investcontent_tv_max));
		assertEquals("等额本息", text(a, R.id.project_detail_tv_method));
		assertEquals("2条", text(a, R.id.project_detail_tv_recod_num));
		assertEquals("立即投标", text(a, R.id.project_detail_btn_buy));

		click(a, R.id.project_detail_rl_borrow);
		InvestContentAct content = follow(InvestContentAct.class);
		assertEquals("借款详情", text(content, R.id.include_tv_title));
		TextView tv = (TextView) content.findViewById(R.id.tv_content);
		assertTrue(tv.getText().toString().startsWith("用途说明"));
		ImageSpan img = ((Spanned) tv.getText()).getSpans(0, tv.length(), ImageSpan.class)[0];
		// The image is scaled to 90% of the window width. For example, a 480-pixel window gives
		// (int)(432.0) = 432. The bounds change only once the picture arrives, so the test waits
		// for them.
		until(() -> img.getDrawable().getBounds().width() == (int) (BaseParam.mWinwidth * 0.9));
		click(a, R.id.project_detail_rl_borrower);
		assertEquals("借款人信息", text(follow(InvestContentAct.class), R.id.include_tv_title));

		click(a, R.id.project_detail_rl_about_file);
		GridView grid = (GridView) follow(AboutFileAct.class).findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second file opens a pager over all the files, so its page count matches the
		// grid's two.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ViewPager pager = (ViewPager) follow(ViewPagerAct.class).findViewById(R.id.view_tabPager);
		assertEquals(2, pager.getAdapter().getCount());

		click(a, R.id.project_detail_rl_bid_recod);
		TenderListAct bids = follow(TenderListAct.class);
		until(() -> rows(bids, R.id.tender_listview).getCount() == 2);
		assertEquals("wang_wu", cell(bids, R.id.tender_listview, 0, R.id.bid_tv_bid_name));
		assertEquals("20,000.00元", cell(bids, R.id.tender_listview, 0, R.id.bid_tv_bid_acount));

		click(a, R.id.project_detail_ll_cal);
		Dialog cal = ShadowDialog.getLatestDialog();
		((EditText) cal.findViewById(R.id.dialog_et_money)).setText("10000");
		cal.findViewById(R.id.dialog_btn_calculate).performClick();
		assertEquals("352.90元", ((TextView) cal.findViewById(R.id.dialog_tv_earn)).getText().toString());

		// Email verification is switched on here so that the buy goes through to the invest
		// screen. The buy test below clears the flags to see the refusals.
		server.state().findUser(State.DEMO_USER).email_status = 1;
		click(a, R.id.project_detail_btn_buy);
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent buy = nextStarted();
		assertEquals(ToinvestAct.class.getName(), buy.getComponent().getClassName());
		// What is left to bid is the total less the share already bid: 200000 × (1 − 0.15) =
		// 170000.
		assertEquals(170000.0, buy.getDoubleExtra("laveFlow", 0), 0);
		assertEquals(100.0, buy.getDoubleExtra("lowestAccount", 0), 0);
		assertEquals(State.lng(l1.get("id")), buy.getLongExtra("id", 0));
		assertEquals("project", buy.getStringExtra("intype"));
		assertEquals("6", buy.getStringExtra("time"));
		assertEquals(102, buy.getIntExtra("biaoType", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesOfOneFolderEachShowTheirOwn() throws Exception {
		// The flag is set before the screen starts, so the pictures are fetched into storage that
		// reports itself mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // kept on the card
		String dir = "data/upload/pic/";
		InvestContentAct a = start(InvestContentAct.class, new Intent().putExtra("type", "content").putExtra("content",
				"<img src=\"" + BaseParam.URL + dir + "a\"><img src=\"" + BaseParam.URL + dir + "b\">"));
		TextView tv = (TextView) a.findViewById(R.id.tv_content);
		ImageSpan[] img = ((Spanned) tv.getText()).getSpans(0, tv.length(), ImageSpan.class);
		int w = (int) (BaseParam.mWinwidth * 0.9);
		// Both spans must reach full width before any pixels are read, because their bounds change
		// only after each picture arrives.
		until(() -> img[0].getDrawable().getBounds().width() == w && img[1].getDrawable().getBounds().width() == w);
		for (int i = 0; i < 2; i++) {
			Drawable d = img[i].getDrawable();
			// Each drawable is drawn into a bitmap of its own size, and one pixel near the top
			// then shows which picture it holds. ORing 0x808080 keeps every channel at 128 or more
			// and alpha opaque, while the path's hash sets the low seven bits. So "a" and "b", in
			// one folder, have to yield their own colours.
			Bitmap shot = Bitmap.createBitmap(w, d.getBounds().height(), Bitmap.Config.ARGB_8888);
			d.draw(new Canvas(shot));
			// the stand-in's placeholder colour for the picture's path
			assertEquals(0xff808080 | ((dir + "ab".charAt(i)).hashCode() & 0x7f7f7f), shot.getPixel(w / 2, 10));
		}
	}

	@Test
	public void financingListsOpenTheLoansPage() throws Exception {
		login();
		FinancingAct open = start(FinancingAct.class, null);
		// Three loans are open and one has finished, which sets the row counts for the two
		// financing lists.
		until(() -> rows(open, R.id.listview).getCount() == 3);
		assertEquals("15%", cell(open, R.id.listview, 1, R.id.financing_tv_location));
		tapRow(open, R.id.listview, 1);
		assertTrue(page(nextStarted()).contains("经营周转借款"));

		FinancingSucceAct done = start(FinancingSucceAct.class, null);
		until(() -> rows(done, R.id.listview).getCount() == 1);
		assertEquals("3个月", cell(done, R.id.listview, 0, R.id.financing_success_tv_time));
		tapRow(done, R.id.listview, 0);
		assertTrue(page(nextStarted()).contains("车辆抵押借款"));

		// reloaded with whole rates, the rows that showed "12" ".00%" show "10" alone
		for (Object[] l : new Object[][] { { open, R.id.financing_tv_rate, R.id.financing_tv_rate_small },
				{ done, R.id.financing_success_tv_rate, R.id.financing_success_tv_small_rate } }) {
			// shown() reads the laid-out child rather than a freshly built row, so these checks
			// catch a recycled view that keeps its old decimal text after every apr becomes 10.
			Activity a = (Activity) l[0];
			until(() -> shown(a, R.id.listview, 0) != null);
			assertEquals(".00%", text(shown(a, R.id.listview, 0), (Integer) l[2]));
			for (Map<String, Object> b : server.state().table("borrows"))
				b.put("apr", "10");
			// A pull with false reloads page one, picking up the changed rates.
			pull(a, R.id.listview, false);
			until(() -> "10".equals(text(shown(a, R.id.listview, 0), (Integer) l[1])));
			assertEquals("", text(shown(a, R.id.listview, 0), (Integer) l[2]));
		}

		assertEquals("借款人信息", text(start(BorrowerDetailAct.class, null), R.id.include_tv_title));
	}

	/** Row i as the list lays it out, on a view that it recycles. */
	private static View shown(Activity a, int list, int i) {
		// getRefreshableView returns the inner ListView. Children are indexed from the first
		// visible position, and header rows count as positions. For example, with one header and
		// nothing scrolled, row 0 is child 1.
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	/** The page that WebMarkDetailsAct is told to show. */
	private String page(Intent i) throws Exception {
		assertEquals(WebMarkDetailsAct.class.getName(), i.getComponent().getClassName());
		// openStream issues a plain GET for the url extra, giving the page the web screen would
		// show.
		try (InputStream in = new URL(i.getStringExtra("url")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void pullingDownReloadsPageOneAndPullingUpAppendsTheNext() throws Exception {
		login();
		Map<String, Object> l1 = loan("经营周转借款");
		User wang = server.state().findUser("wang_wu");
		// Twelve extra loans and twelve extra bids on l1 make both lists run past a first page of
		// 10 rows.
		for (int i = 0; i < 12; i++) {
			server.state().insert("borrows", "title", "新标" + i, "type", 102, "apr", "10.00", "account", 1000.0,
					"status", 1, "addtime", 0L);
			server.state().insert("tenders", "borrow_id", l1.get("id"), "username", "u" + i, "uid", wang.id,
					"account", 100.0, "addtime", 1000L + i);
		}
		ActivityController<ProjectAreaAct> c = Robolectric.buildActivity(ProjectAreaAct.class).setup();
		ProjectAreaAct area = c.get();
		ProjectListAct v = loaded(area);
		int list = R.id.listview;
		assertEquals(10, rows(v, list).getCount());
		// Offline the pull ends, and back online the same page is asked again.
		offline(true);
		// The failed pull must not move the page on. The next pull fetches page 2, giving 4 seeded
		// + 12 added = 16 loans, so page 2 adds 6 rows.
		pull(v, list, true);
		offline(false);
		pull(v, list, true);
		assertEquals(16, rows(v, list).getCount());
		assertEquals("新标11", cell(v, list, 15, R.id.project_area_tv_title));
		ShadowToast.reset();
		// Page 3 is empty. The toast says there is no data, and the count stays at 16.
		pull(v, list, true);
		assertEquals("暂无数据", toast());
		assertEquals(16, rows(v, list).getCount());
		pull(v, list, false);
		assertEquals(10, rows(v, list).getCount());

		// Back from another screen after paging on: the list starts again at page 1.
		pull(v, list, true);
		// Checking row 0's title, rather than a count, shows that page 1 itself was fetched again
		// after paging on.
		c.pause().resume();
		assertEquals("新手体验标", cell(loaded(area), list, 0, R.id.project_area_tv_title));
		ActivityController<FinancingAct> fc = Robolectric.buildActivity(FinancingAct.class).setup();
		FinancingAct f = fc.get();
		// The financing list holds 3 open + 12 added = 15 loans. Page 1 shows 10, and the pull
		// adds the other 5.
		until(() -> rows(f, list).getCount() == 10);
		pull(f, list, true);
		assertEquals(15, rows(f, list).getCount());
		fc.pause().stop().restart().resume();
		// Waiting for the count to leave 15 lets the reload after restart finish before the check.
		until(() -> rows(f, list).getCount() != 15);
		assertEquals(10, rows(f, list).getCount());

		TenderListAct bids = start(TenderListAct.class, new Intent().putExtra("id", State.lng(l1.get("id"))));
		int b = R.id.tender_listview;
		until(() -> rows(bids, b).getCount() == 10);
		pull(bids, b, true);
		// l1 has 2 seeded bids and 12 added ones, 14 in all. The last row is u0, which has the
		// earliest addtime of the added bids.
		assertEquals(14, rows(bids, b).getCount());
		assertEquals("u0", cell(bids, b, 13, R.id.bid_tv_bid_name));
		pull(bids, b, false);
		assertEquals(10, rows(bids, b).getCount());
	}

	@Test
	public void transfersAndPlansNeedLogin() throws Exception {
		ProjectAreaAct area = start(ProjectAreaAct.class, null);
		ProjectListAct v = loaded(area);
		for (int id : new int[] { R.id.trans_tv_list, R.id.treasure_tv_list }) {
			click(area, id);
			// A login-only tab starts LoginAct and leaves the tab host on tab 0.
			assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());
			assertEquals(0, area.getTabHost().getCurrentTab());
		}
		row(v, R.id.listview, 0).performClick();
		assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());

		login();
		// Setting PROJECTTYPE to "treasure" makes the area open on tab 2. It is cleared once read,
		// so later starts open the default tab.
		BaseParam.PROJECTTYPE = "treasure";
		area = start(ProjectAreaAct.class, null);
		assertEquals(2, area.getTabHost().getCurrentTab());
		assertEquals("", BaseParam.PROJECTTYPE);
		loaded(area);
		// An expired token is refreshed and the list asked again.
		server.state().advance(State.ACCESS_LIFE + 1);
		click(area, R.id.trans_tv_list);
		assertEquals(2, rows(loaded(area), R.id.listview).getCount());
		// An unknown token means the login is overdue.
		app().getLandParam().setOauth_token("unknown");
		pull(tab(area), R.id.listview, false);
		// The dialog is shown after the reply comes back, so the test waits for it instead of
		// checking at once.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void buyChecksTheVerificationsAndRetriesAfterATokenRefresh() throws Exception {
		login();
		User demo = server.state().findUser(State.DEMO_USER);
		ProjectDetailAct a = detail(loan("经营周转借款").get("id"));
		// Flags are cleared one at a time: email first, then phone, then name. Each new toast
		// names the newest failure, which shows that name is checked before phone and phone before
		// email.
		demo.email_status = 0;
		click(a, R.id.project_detail_btn_buy);
		assertEquals("尚未通过邮箱认证", toast());
		demo.phone_status = 0;
		click(a, R.id.project_detail_btn_buy);
		until(() -> "尚未通过手机认证".equals(ShadowToast.getTextOfLatestToast()));
		demo.name_status = 0;
		click(a, R.id.project_detail_btn_buy);
		until(() -> "尚未通过实名认证".equals(ShadowToast.getTextOfLatestToast()));

		demo.name_status = demo.phone_status = demo.email_status = 1;
		// After all flags are restored and the token has expired, the buy still reaches
		// ToinvestAct, which shows the request is retried after the refresh.
		server.state().advance(State.ACCESS_LIFE + 1);
		click(a, R.id.project_detail_btn_buy);
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(ToinvestAct.class.getName(), nextStarted().getComponent().getClassName());

		ProjectDetailAct full = detail(loan("车辆抵押借款").get("id"));
		// A loan in repayment labels its button that way, and tapping it starts no activity.
		assertEquals("还款中", text(full, R.id.project_detail_btn_buy));
		click(full, R.id.project_detail_btn_buy);
		assertNull(nextStarted());
	}
}
