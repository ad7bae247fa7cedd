/*
 * Drives the app's asset, record, sale and wallet screens under Robolectric against a StubServer
 * whose State tables and users the tests edit before or while a screen runs. Each test logs in
 * through the AppTestBase helpers, starts a screen and polls with until for its asynchronous
 * answers. It then asserts on the shown text, list rows, toasts, the next started intent, or the
 * server state after a submit. The private helpers open tab title pop-ups through a private field,
 * click views inside adapter rows and confirm the latest dialog, so each must follow the click
 * that produced what it acts on.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.activity.RecordRefundAct;
import com.rd.ayd.activity.WaterMoneyAct;
import com.rd.ayd.activity.WithdrawalRecordAct;
import com.rd.ayd.activity.assests.AccountSetAct;
import com.rd.ayd.activity.assests.AssestGeneralAct;
import com.rd.ayd.activity.assests.AssignmentDetailAct;
import com.rd.ayd.activity.assests.ExpIsWhatAct;
import com.rd.ayd.activity.assests.LogAssignmentTab;
import com.rd.ayd.activity.assests.LogCollectedAct;
import com.rd.ayd.activity.assests.LogFundAct;
import com.rd.ayd.activity.assests.LogRechageAct;
import com.rd.ayd.activity.assests.LogRepaymentAct;
import com.rd.ayd.activity.assests.LogTabAct;
import com.rd.ayd.activity.assests.LogWithdrawAct;
import com.rd.ayd.activity.assests.MyAqbAct;
import com.rd.ayd.activity.assests.MyAssestsAct;
import com.rd.ayd.activity.assests.MyAssignmentListAct;
import com.rd.ayd.activity.assests.MyBankAct;
import com.rd.ayd.activity.assests.MyExperienceAct;
import com.rd.ayd.activity.assests.MyTreasureAct;
import com.rd.ayd.activity.assests.RechargeSuccessAct;
import com.rd.ayd.activity.assests.RedeemAct;
import com.rd.ayd.activity.assests.SubscribeAct;
import com.rd.ayd.activity.center.EmailAdressAct;
import com.rd.ayd.activity.center.PhoneNoAct;
import com.rd.ayd.activity.center.RealNameAct;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.activity.project.InvestDetailAct;
import com.rd.ayd.activity.project.InvestListAct;
import com.rd.ayd.activity.project.RechargeAct;
import com.rd.ayd.activity.project.WithdrawaAct;
import com.rd.ayd.vo.BaseParam;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.State;
import stubserver.StubServer;

/** Assets and records against the stand-in server. */
public class AssetsTest extends AppTestBase {
	/**
	 * Clicks the view and hands back the intent that started gives for cls, so a caller can also
	 * read its extras, as the withdraw intent's usemoney and banklist below.
	 */
	private Intent clickStarts(Activity a, int id, Class<?> cls) throws Exception {
		click(a, id);
		return started(cls);
	}

	/** Clicks view id in row i of the list (a row view as the adapter makes it). */
	private static void clickCell(Activity a, int list, int i, int id) {
		// The row comes fresh from the adapter, so a click here runs that row's listeners without
		// the row needing to be on screen; an id missing from the row layout throws a
		// NullPointerException.
		row(a, list, i).findViewById(id).performClick();
	}

	private static void ok() {
		// Acts on whatever dialog was created last, so it must follow the click that opened one;
		// with no dialog at all getLatestDialog gives null and this throws.
		dialog().findViewById(R.id.dialog_btn_ensure).performClick();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException here.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Dialog dialog() {
		// The latest dialog stays returned even after it is dismissed, which is why callers check
		// isShowing rather than only non-null.
		return ShadowDialog.getLatestDialog();
	}

	/** Picks row i (none when below 0) of a tab screen's title pop-up and gives the shown tab's screen. */
	private Activity tab(TabActivity t, int i) throws Exception {
		// With i below 0 no pop-up is opened and the tab the screen started on is returned.
		if (i >= 0) {
			t.findViewById(R.id.include_tv_title).performClick();
			// The pop-up's list only exists once the title click has built the PopupWindow, so the
			// field is read after that click.
			ListView menu = (ListView) ((PopupWindow) field(t, "popupMenu")).getContentView().findViewById(R.id.popupmenuList);
			// The item view comes straight from the adapter and both position and id are passed as
			// i; the assertion after it proves the click switched the tab host.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertEquals(i, t.getTabHost().getCurrentTab());
		}
		// Each tab runs its own embedded activity, so the screen to inspect comes from the
		// LocalActivityManager, not from the tab activity itself.
		return t.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void assetSummaryOpensEachScreen() throws Exception {
		login();
		MyAssestsAct a = start(MyAssestsAct.class, new Intent());
		// The title and the total fill in from separate answers, so both are awaited before
		// anything is read.
		until(() -> text(a, R.id.include_tv_title).equals("13800000000") && text(a, R.id.my_assests_total).length() > 0);
		// balance 100000 + frozen 10000 + due 10200 + wallet 5012.30, plus yesterday's wallet income 0.82
		assertEquals("125213.12", text(a, R.id.my_assests_total));
		assertEquals("100000.00", text(a, R.id.my_assests_use));
		assertEquals("10200.00", text(a, R.id.my_assests_collect));
		assertEquals("12.30", text(a, R.id.my_assests_aqbmoney));
		clickStarts(a, R.id.my_assests_invest, LogAssignmentTab.class);
		clickStarts(a, R.id.my_assests_fund, LogTabAct.class);
		clickStarts(a, R.id.my_assests_zqzr, MyAssignmentListAct.class);
		clickStarts(a, R.id.my_assests_aqb, MyAqbAct.class);
		clickStarts(a, R.id.my_assests_experience, MyExperienceAct.class);
		clickStarts(a, R.id.include_iv_right, AccountSetAct.class);
		clickStarts(a, R.id.my_assests_bank, MyBankAct.class);
		clickStarts(a, R.id.my_assests_general_tv_recharge, RechargeAct.class);
		// The withdraw intent carries the shown usable balance and the demo account's one bound
		// card.
		Intent w = clickStarts(a, R.id.my_assests_general_tv_withdraw, WithdrawaAct.class);
		assertEquals("100000.00", w.getStringExtra("usemoney"));
		assertEquals(1, ((List<?>) w.getSerializableExtra("banklist")).size());
	}

	@Test
	public void moneyScreensWaitForTheRealName() throws Exception {
		login();
		// With the real name unverified, every money button below opens a dialog and starts
		// nothing.
		demo().name_status = 0;
		MyAssestsAct a = start(MyAssestsAct.class, new Intent());
		until(() -> text(a, R.id.include_tv_title).equals("13800000000"));
		// Each button is checked in turn and its dialog is cancelled, so the next click starts
		// from no open dialog.
		for (int id : new int[] { R.id.my_assests_general_tv_withdraw, R.id.my_assests_general_tv_recharge,
				R.id.my_assests_bank }) {
			click(a, id);
			assertTrue(dialog().isShowing());
			assertNull(nextStarted());
			dialog().findViewById(R.id.dialog_btn_cancel).performClick();
		}
		// Confirming rather than cancelling the bank button's dialog leads to the real-name
		// screen.
		click(a, R.id.my_assests_bank);
		ok();
		started(RealNameAct.class);
		// under review (2): money in and out go on, the cards still wait
		demo().name_status = 2;
		// A new screen is started because the status is read when the screen loads.
		MyAssestsAct b = start(MyAssestsAct.class, new Intent());
		until(() -> text(b, R.id.include_tv_title).equals("13800000000"));
		clickStarts(b, R.id.my_assests_general_tv_recharge, RechargeAct.class);
		click(b, R.id.my_assests_bank);
		assertTrue(dialog().isShowing());
		// no bound card: the server refuses the withdraw setup
		server.state().table("bank_cards").clear();
		// toastAfter runs the click and gives the toast it caused; nothing starts because the
		// server refused.
		assertEquals("请先绑定银行卡", toastAfter(() -> click(b, R.id.my_assests_general_tv_withdraw)));
		assertNull(nextStarted());
	}

	@Test
	public void assetDetail() throws Exception {
		login();
		AssestGeneralAct a = start(AssestGeneralAct.class, new Intent());
		// The scroll view turns visible only after the asset answer is shown, so it marks the end
		// of loading.
		until(() -> a.findViewById(R.id.assests_scroll).getVisibility() == View.VISIBLE);
		assertEquals("125,212.30元", text(a, R.id.assests_general_tv_all_assests));
		assertEquals("20,000.00元", text(a, R.id.assests_general_tv_add_invest));
		assertEquals("10,000.00元", text(a, R.id.assests_general_tv_due_capital));
		assertEquals("200.00元", text(a, R.id.assests_general_tv_due_interest));
		assertEquals("10,000.00元", text(a, R.id.assests_general_tv_bid_freeze));
		assertEquals("5,012.30元", text(a, R.id.assests_general_tv_treasure));
		clickStarts(a, R.id.assests_general_tv_redeem, MyTreasureAct.class);
		// Subscribing goes to the main tabs and sets the static BaseParam.PROJECTTYPE, which the
		// next line reads.
		clickStarts(a, R.id.assests_general_tv_subscribe, MainTabAct.class);
		assertEquals("treasure", BaseParam.PROJECTTYPE);
		// Fully qualified because the imported WithdrawaAct is the one in the project package;
		// this button opens the one in the center package.
		clickStarts(a, R.id.assests_general_tv_withdraw, com.rd.ayd.activity.center.WithdrawaAct.class);
	}

	@Test
	public void fundRecordTabs() throws Exception {
		login();
		LogTabAct t = start(LogTabAct.class, new Intent());
		// -1 leaves the pop-up shut and returns the fund tab shown first.
		Activity fund = tab(t, -1);
		// The demo account's logs give six fund rows, newest first, the first being a bid freeze
		// of 10,000.
		until(() -> rows(fund, R.id.fund_list).getCount() == 6);
		assertEquals("投标冻结", cell(fund, R.id.fund_list, 0, R.id.fund_tv_tyep));
		assertEquals("-10,000.00", cell(fund, R.id.fund_list, 0, R.id.fund_tv_money));
		Activity recharge = tab(t, 1);
		// Picking a pop-up row also sets the title to that tab's name.
		assertEquals("充值记录", text(t, R.id.include_tv_title));
		until(() -> rows(recharge, R.id.log_list).getCount() == 1);
		assertEquals("￥125,900.00", cell(recharge, R.id.log_list, 0, R.id.rechage_tv_rechage_amount));
		Activity cash = tab(t, 2);
		until(() -> rows(cash, R.id.log_list).getCount() == 1);
		assertEquals("中国工商银行(3445)", cell(cash, R.id.log_list, 0, R.id.withdraw_tv_bank));
		assertEquals("提现成功", cell(cash, R.id.log_list, 0, R.id.withdraw_tv_status));
	}

	@Test
	public void fundLogPagesAndDatesItsTopRow() throws Exception {
		login();
		State st = server.state();
		long y2023 = 1688169600L, y2024 = 1719792000L; // mid 2023 and mid 2024
		List<Map<String, Object>> logs = st.table("logs");
		// Every existing log is moved to 2023 so it sorts after the 15 newer 2024 entries added
		// next.
		for (Map<String, Object> m : logs)
			m.put("addtime", y2023);
		for (int i = 0; i < 15; i++)
			st.log(demo(), "收到还款", 1, "第" + i + "笔", y2024 + i);
		LogFundAct f = start(LogFundAct.class, new Intent());
		// Pages hold 10 rows: 10, then 20 after one pull-up, then 21 after another, as 15 new plus
		// the 6 existing logs make 21.
		until(() -> rows(f, R.id.fund_list).getCount() == 10);
		pull(f, R.id.fund_list, true);
		until(() -> rows(f, R.id.fund_list).getCount() == 20);
		pull(f, R.id.fund_list, true);
		until(() -> rows(f, R.id.fund_list).getCount() == 21);
		// the list's header row is position 0; row 14 (the last of 2024) at the top shows 2024
		ListView lv = ((PullToRefreshListView) f.findViewById(R.id.fund_list)).getRefreshableView();
		// With the header at position 0, position 15 is data row 14, the last 2024 entry, and
		// position 16 is the first 2023 one.
		lv.setSelection(15);
		until(() -> lv.getFirstVisiblePosition() == 15);
		// The year label follows the top visible row, so it changes from 2024 to 2023 as the
		// selection moves by one.
		assertEquals("2024", text(f, R.id.fund_tv_year));
		lv.setSelection(16);
		until(() -> lv.getFirstVisiblePosition() == 16);
		assertEquals("2023", text(f, R.id.fund_tv_year));
		// the fund flow screen reads the same log
		WaterMoneyAct w = start(WaterMoneyAct.class, new Intent());
		// The same 21 logs page the same way here: 10, then 20.
		until(() -> rows(w, R.id.listview).getCount() == 10);
		pull(w, R.id.listview, true);
		until(() -> rows(w, R.id.listview).getCount() == 20);
		ListView wl = ((PullToRefreshListView) w.findViewById(R.id.listview)).getRefreshableView();
		wl.setSelection(15);
		until(() -> wl.getFirstVisiblePosition() == 15);
		assertEquals("2024", text(w, R.id.tv_year));
	}

	@Test
	public void recordListsEndAnOfflinePullAndKeepTheirPage() throws Exception {
		login();
		State st = server.state();
		// Ten copies with fresh ids of the user's first row go into each table, so a table that
		// held one row for the user now holds 11.
		for (String t : new String[] { "logs", "recharges", "cashes", "aqb_logs" }) {
			Map<String, Object> r = st.where(t, "uid", demo().id).get(0);
			for (int i = 0; i < 10; i++) {
				Map<String, Object> c = new LinkedHashMap<String, Object>(r);
				c.put("id", st.nextId());
				st.table(t).add(c);
			}
		}
		// a pull-up offline ends, and back online the next pull-up brings page 2
		Class<?>[] screens = { LogFundAct.class, LogRechageAct.class, LogWithdrawAct.class, LogRepaymentAct.class,
				LogCollectedAct.class, MyTreasureAct.class, WithdrawalRecordAct.class, WaterMoneyAct.class };
		int[] lists = { R.id.fund_list, R.id.log_list, R.id.log_list, R.id.log_list, R.id.log_lv_collected,
				R.id.treasure_listview, R.id.listview, R.id.listview };
		// Expected totals per screen: the fund lists read the 6 logs plus 10 copies, 16; lists fed
		// by one cloned row reach 11; the repayment and due lists read other tables and stay at 1.
		int[] all = { 16, 11, 11, 1, 1, 11, 11, 16 };
		for (int i = 0; i < screens.length; i++) {
			Activity a = start(screens[i].asSubclass(Activity.class), new Intent());
			int id = lists[i], n = all[i];
			// The first page shows at most 10 rows, so n = 16 starts at 10 and n = 1 at 1.
			until(() -> rows(a, id).getCount() == Math.min(n, 10));
			// The offline pull-up must end without moving to the next page, so the online pull-up
			// after it still asks for page 2 and reaches n.
			offline(true);
			pull(a, id, true);
			offline(false);
			pull(a, id, true);
			until(() -> rows(a, id).getCount() == n);
		}
		// back from another screen, the wallet records show page 1 again, not page 2 twice
		ActivityController<MyTreasureAct> c = Robolectric.buildActivity(MyTreasureAct.class, new Intent()).setup();
		until(() -> rows(c.get(), R.id.treasure_listview).getCount() == 10);
		pull(c.get(), R.id.treasure_listview, true);
		until(() -> rows(c.get(), R.id.treasure_listview).getCount() == 11);
		// After the screen comes back it reloads from page 1, giving 10 rows, not 11 and not page
		// 2 a second time.
		c.pause().stop().restart().start().resume();
		until(() -> rows(c.get(), R.id.treasure_listview).getCount() == 10);
		// a page that the server refuses, or answers with no JSON, is asked for again by the next pull-up
		List<Integer> asked = new CopyOnWriteArrayList<Integer>();
		// The route replaces the log answer: it records the page asked for and answers with a
		// failure.
		server.route("sitelog/log.html", q -> {
			asked.add(q.integer("page", 0));
			return StubServer.fail("0", "系统繁忙");
		});
		// The wallet route answers plain text, not JSON, while also recording the page.
		server.route(BaseParam.URL_AQB, q -> {
			asked.add(q.integer("page", 0));
			return "系统维护中";
		});
		for (Class<? extends Activity> cls : List.of(LogFundAct.class, MyTreasureAct.class)) {
			asked.clear();
			Activity a = start(cls, new Intent());
			int id = cls == LogFundAct.class ? R.id.fund_list : R.id.treasure_listview;
			// Waits for the page 1 request the screen sends on start before pulling.
			until(() -> asked.size() == 1);
			pull(a, id, true);
			pull(a, id, true);
			// Pages 1, 2, 2: after the failed page 2 the next pull-up asks for page 2 again, not
			// page 3.
			assertEquals(List.of(1, 2, 2), asked);
		}
	}

	@Test
	public void investmentRecordTabs() throws Exception {
		login();
		LogAssignmentTab t = start(LogAssignmentTab.class, new Intent());
		// The investment tab is the one shown first, so no pop-up is needed.
		Activity invest = tab(t, -1);
		until(() -> rows(invest, R.id.invest_listview).getCount() == 2);
		assertEquals("车辆抵押借款", cell(invest, R.id.invest_listview, 1, R.id.invest_tv_invest_title));
		// Row 1's clickable area starts the detail with status 1 in its extras.
		clickCell(invest, R.id.invest_listview, 1, R.id.ll_invest);
		Intent in = started(InvestDetailAct.class);
		assertEquals(1, in.getIntExtra("status", 0));
		// The detail is started with the intent the list built, so it sees the same borrow and
		// status.
		InvestDetailAct d = start(InvestDetailAct.class, in);
		until(() -> text(d, R.id.invest_detail_tv_title).equals("车辆抵押借款"));
		assertEquals("10,000.00元", text(d, R.id.invest_detail_tv_invest_amount));
		// For this investment, opened with status 1, the detail hides its transfer row.
		assertEquals(View.GONE, d.findViewById(R.id.invest_detail_ll_trasnfer).getVisibility());
		Activity due = tab(t, 1);
		assertEquals("待收记录", text(t, R.id.include_tv_title));
		until(() -> rows(due, R.id.log_lv_collected).getCount() == 1);
		// The due tab lists the one due repayment with 200.00 interest.
		assertEquals("200.00", cell(due, R.id.log_lv_collected, 0, R.id.collecting_tv_interest));
		Activity got = tab(t, 2);
		until(() -> rows(got, R.id.log_list).getCount() == 1);
		assertEquals("100.00元", cell(got, R.id.log_list, 0, R.id.repaymentlistitem_tv_interest));
	}

	@Test
	public void investmentRecordsAskAFailedPageAgain() throws Exception {
		login();
		// The 9 tenders added to the account's 2 existing ones make 11, one more than the first
		// page of 10.
		Map<String, Object> l = loan("经营周转借款");
		for (int i = 0; i < 9; i++)
			server.state().insert("tenders", "borrow_id", l.get("id"), "borrow_name", l.get("title"), "uid", demo().id,
					"account", 100.0, "addtime", 1000L + i, "status", 1);
		InvestListAct a = start(InvestListAct.class, new Intent());
		until(() -> rows(a, R.id.invest_listview).getCount() == 10);
		// Moving the server clock past the token's life makes the page 2 request fail.
		server.state().advance(State.ACCESS_LIFE + 1); // page 2 is refused: the token has expired
		pull(a, R.id.invest_listview, true);
		// A new login gives a fresh token; the next pull-up asks for page 2 again and adds the
		// eleventh row.
		login();
		pull(a, R.id.invest_listview, true);
		assertEquals(11, rows(a, R.id.invest_listview).getCount());
	}

	@Test
	public void sellAnInvestmentAndListTransfers() throws Exception {
		login();
		LogCollectedAct c = start(LogCollectedAct.class, new Intent());
		until(() -> rows(c, R.id.log_lv_collected).getCount() == 1);
		// Tapping the due row opens the sale screen, which follow picks up from the started
		// intent.
		tapRow(c, R.id.log_lv_collected, 0);
		AssignmentDetailAct a = follow(AssignmentDetailAct.class);
		assertEquals("10000.00元", text(a, R.id.assignment_detail_tv_assignment_value));
		type(a, R.id.assignment_detail_et_price, "5000");
		type(a, R.id.assignment_detail_et_trans_price, "4600");
		type(a, R.id.assignment_detail_et_last_time, "10");
		click(a, R.id.assignment_detail_btn_commit);
		// The screen finishes only after the server accepted the sale.
		until(a::isFinishing);
		assertEquals("转让发布成功", toast());
		List<Map<String, Object>> mine = server.state().where("assignments", "uid", demo().id);
		assertEquals(1, mine.size());
		// The price stored for the sale is the transfer price typed, 4600, not the 5000 part typed
		// as the price.
		assertEquals(4600.0, State.dbl(mine.get(0).get("credit_price")), 0);

		State st = server.state();
		// A buy record on the first assignment fills the bought list opened from the pop-up below.
		st.insert("assignment_buys", "uid", demo().id, "assignment_id", st.table("assignments").get(0).get("id"),
				"buy_account", 19900.0, "status", 1, "addtime", st.now());
		MyAssignmentListAct m = start(MyAssignmentListAct.class, new Intent());
		until(() -> rows(m, R.id.assignment_listview).getCount() == 1);
		assertEquals("审核中", cell(m, R.id.assignment_listview, 0, R.id.assignment_tv_status));
		((PopupWindow) field(m, "popupMenu")).getContentView().findViewById(R.id.popupmenu_assignmentin).performClick();
		until(() -> rows(m, R.id.assignment_listview_in).getCount() == 1);
		assertEquals("已成交", cell(m, R.id.assignment_listview_in, 0, R.id.assignment_status));
		// the bought list reloads when pulled, and its pull ends
		st.insert("assignment_buys", "uid", demo().id, "assignment_id", st.table("assignments").get(1).get("id"),
				"buy_account", 100.0, "status", 0, "addtime", st.now());
		// false pulls the other way from the paging pull-ups, reloading the bought list so it
		// shows the new row.
		pull(m, R.id.assignment_listview_in, false);
		until(() -> rows(m, R.id.assignment_listview_in).getCount() == 2);
		// The pull must also end, or the list would stay in its refreshing state.
		until(() -> !((PullToRefreshListView) m.findViewById(R.id.assignment_listview_in)).isRefreshing());
	}

	@Test
	public void sellChecks() throws Exception {
		login();
		Map<String, Object> tender = server.state().where("tenders", "uid", demo().id).get(0);
		// after the login expired, tapping a due investment renews it and opens the sale
		LogCollectedAct c = start(LogCollectedAct.class, new Intent());
		until(() -> rows(c, R.id.log_lv_collected).getCount() == 1);
		// The token expires after the list loaded, so the tap itself has to renew the login before
		// the sale opens.
		server.state().advance(State.ACCESS_LIFE + 1);
		tapRow(c, R.id.log_lv_collected, 0);
		started(AssignmentDetailAct.class);
		// from the investment's detail: the price must lie within the limits, scaled to the part sold
		Intent in = new Intent().putExtra("type", "sell").putExtra("id", State.lng(tender.get("id")));
		AssignmentDetailAct a = start(AssignmentDetailAct.class, in);
		until(() -> text(a, R.id.assignment_detail_tv_title).length() > 0);
		type(a, R.id.assignment_detail_et_price, "5000");
		type(a, R.id.assignment_detail_et_trans_price, "4400");
		type(a, R.id.assignment_detail_et_last_time, "10");
		// For a part of 5000 the limits read 4500.00 and 5050.00, which are 0.9 and 1.01 times it;
		// 4400 falls below and is refused.
		assertEquals("转让价格须在4500.00~5050.00元", toastAfter(() -> click(a, R.id.assignment_detail_btn_commit)));
		type(a, R.id.assignment_detail_et_trans_price, "5050");
		// 5050 sits on the upper limit and passes, so the refusal now comes from the 40 days.
		type(a, R.id.assignment_detail_et_last_time, "40");
		assertEquals("有效天数须至少1天，且不晚于到期日", toastAfter(() -> click(a, R.id.assignment_detail_btn_commit)));
		// Five days lies within the allowed span, so this submit is sent and the screen finishes.
		type(a, R.id.assignment_detail_et_last_time, "5");
		click(a, R.id.assignment_detail_btn_commit);
		until(a::isFinishing);
		// on sale now: the server refuses a second sale, the investment list says so
		assertEquals("该投资暂不可转让", toastAfter(() -> start(AssignmentDetailAct.class, in)));
		Intent detail = new Intent().putExtra("borrowid", State.lng(tender.get("borrow_id"))).putExtra("status", 0);
		InvestDetailAct d = start(InvestDetailAct.class, detail);
		// The investment detail, opened with status 0, refuses the transfer by a toast and starts
		// nothing.
		assertEquals("暂不可转让", toastAfter(() -> click(d, R.id.invest_detail_ll_trasnfer)));
		assertNull(nextStarted());
	}

	@Test
	public void walletRecordsRedeemAndSubscribe() throws Exception {
		login();
		MyAqbAct w = start(MyAqbAct.class, new Intent());
		// The income label is the last to fill, so it marks the end of the wallet load.
		until(() -> text(w, R.id.myaqb_tv_income).equals("0.82"));
		assertEquals("5012.3元", text(w, R.id.myaqb_tv_ownmoney));
		// The intent the in button starts is then used to start the screen, so it carries the same
		// extras.
		MyTreasureAct in = start(MyTreasureAct.class, clickStarts(w, R.id.myaqb_tv_in, MyTreasureAct.class));
		until(() -> rows(in, R.id.treasure_listview).getCount() == 1);
		assertEquals("5000.0元", cell(in, R.id.treasure_listview, 0, R.id.treasure_tv_treasure_amount));
		// The redeem view sits inside the row, so the click goes through the row built by the
		// adapter.
		clickCell(in, R.id.treasure_listview, 0, R.id.treasure_tv_treasure_redeem);
		RedeemAct r = follow(RedeemAct.class);
		assertEquals("5000.00元", text(r, R.id.redeem_tv_now_redeem_money));
		type(r, R.id.redeem_et_buy_money, "1000");
		type(r, R.id.redeem_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		click(r, R.id.redeem_btn_redeem_submit);
		until(r::isFinishing);
		// Redeeming 1000 moves it from the wallet to the balance: 5012.30 - 1000 = 4012.30 and
		// 100000 + 1000 = 101000.
		assertEquals(4012.30, demo().an_use_money, 0.001);
		assertEquals(101000.0, demo().use_money, 0.001);
		MyTreasureAct out = start(MyTreasureAct.class, clickStarts(w, R.id.myaqb_tv_out, MyTreasureAct.class));
		until(() -> rows(out, R.id.treasure_listview).getCount() == 1);
		// The out records now list the 1000 just redeemed.
		assertEquals("1000.0元", cell(out, R.id.treasure_listview, 0, R.id.treasure_tv_treasure_amount));
		SubscribeAct s = start(SubscribeAct.class, new Intent());
		assertEquals("申购", text(s, R.id.include_tv_title));
	}

	@Test
	public void redeemChecks() throws Exception {
		login();
		Object id = server.state().where("aqb_logs", "uid", demo().id).get(0).get("id");
		RedeemAct r = start(RedeemAct.class, new Intent().putExtra("id", State.lng(id)).putExtra("account", "5000.00"));
		// Each case types an amount and a pay password and expects the toast shown on submit; the
		// password is typed every time, so an empty one clears the field.
		String[][] cases = { { "1.234", "", "请输入正确的金额" }, { "5000.01", "", "赎回金额不能大于可赎回金额" },
				{ "100", "", "请输入支付密码" }, { "100", "wrong", "支付密码错误" } };
		for (String[] c : cases) {
			type(r, R.id.redeem_et_buy_money, c[0]);
			type(r, R.id.redeem_et_pay_pwd, c[1]);
			assertEquals(c[2], toastAfter(() -> click(r, R.id.redeem_btn_redeem_submit)));
		}
		// the wallet shrank meanwhile: the server allows no more than what is left in it
		demo().an_use_money = 50;
		type(r, R.id.redeem_et_pay_pwd, State.DEMO_PAY_PASSWORD);
		// The server checks against the wallet as it now holds, 50, so the amount left in the
		// field is refused and nothing is taken.
		assertEquals("赎回金额超过可赎回金额", toastAfter(() -> click(r, R.id.redeem_btn_redeem_submit)));
		assertFalse(r.isFinishing());
		assertEquals(50, demo().an_use_money, 0);
		// With the server stopped the request fails and the screen shows its generic failure
		// toast.
		server.stop();
		assertEquals("请求失败，请稍后再试", toastAfter(() -> click(r, R.id.redeem_btn_redeem_submit)));
	}

	@Test
	public void experienceMoney() throws Exception {
		login();
		MyExperienceAct e = start(MyExperienceAct.class, new Intent());
		// The experience amount is awaited because it arrives from the server.
		until(() -> text(e, R.id.exp_money).equals("1000.00"));
		clickStarts(e, R.id.exp_what, ExpIsWhatAct.class);
	}

	@Test
	public void accountSettingsShowTheVerificationStates() throws Exception {
		login();
		// Real name status -1 and email status 2 are set before the screen loads, as it reads them
		// on start.
		demo().name_status = -1;
		demo().email_status = 2;
		AccountSetAct a = start(AccountSetAct.class, new Intent());
		until(() -> text(a, R.id.account_tv_real_name).equals("认证失败"));
		assertEquals("已认证", text(a, R.id.account_tv_bind_phone));
		assertEquals("认证中", text(a, R.id.account_tv_bind_email));
		// An email still in review only gives a toast; nothing is started.
		assertEquals("审核中", toastAfter(() -> click(a, R.id.account_set_rl_bind_email)));
		assertNull(nextStarted());
		clickStarts(a, R.id.account_set_rl_real_name_approve, RealNameAct.class);
		// The phone screen gets the account's phone as an extra.
		Intent phone = clickStarts(a, R.id.account_set_rl_bind_phone, PhoneNoAct.class);
		assertEquals("13800000000", phone.getStringExtra("phone"));
		// With email status 0 a new settings screen offers the email binding.
		demo().email_status = 0;
		AccountSetAct b = start(AccountSetAct.class, new Intent());
		until(() -> text(b, R.id.account_tv_bind_email).equals("未认证"));
		clickStarts(b, R.id.account_set_rl_bind_email, EmailAdressAct.class);
	}

	/** A plain tap at x: a press, a moment, the release at the same place. */
	private static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// The looper is advanced by the same 100 ms the release carries, so the press lasts as
		// long on the clock as in the events.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
		// Idling afterwards runs whatever the release posted, such as a click or a scroll.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void repayAndRecordScreens() throws Exception {
		loginAs("li_si");
		RecordRefundAct r = start(RecordRefundAct.class, new Intent());
		ListView lv = (ListView) r.findViewById(R.id.refund_list);
		// The adapter reaches four rows once the second user's loans are loaded.
		until(() -> lv.getAdapter().getCount() == 4);
		// rows: the flow loan's period, then the car loan's 3 periods (the first repaid)
		// a plain tap on a row, after one that ended elsewhere, leaves it shut
		until(() -> lv.getChildCount() > 2);
		// A child index is the header count plus adapter position 2 less the first visible
		// position, so this is the view for row 2 as shown.
		View shown = lv.getChildAt(lv.getHeaderViewsCount() + 2 - lv.getFirstVisiblePosition());
		tap(shown, 100);
		// The second tap lands at another x after the first, and the row must not slide open from
		// it.
		tap(shown, 300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// computeScroll applies any pending scroller step; a scrollX of 0 after it means the row
		// stayed shut.
		shown.computeScroll(); // as the next frame draws it
		assertEquals(0, shown.getScrollX());
		// A fresh row from the adapter is read and clicked, as the shown view need not be bound to
		// the current data.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("待还款", ((TextView) row.findViewById(R.id.example_row_tv_recordrefunstatusZhi)).getText());
		row.findViewById(R.id.example_row_b_action_3).performClick();
		// ok confirms the repay dialog opened by the action button; with the payer's balance too
		// low the server refuses.
		assertEquals("可用余额不足", toastAfter(() -> ok()));
		server.state().findUser("li_si").use_money = 50000;
		// A new row is built for the second attempt after the balance is raised.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.example_row_b_action_3).performClick();
		assertEquals("还款成功", toastAfter(() -> ok()));
		until(() -> "已还款".contentEquals(((TextView) lv.getAdapter().getView(2, null, lv)
				.findViewById(R.id.example_row_tv_recordrefunstatusZhi)).getText()));
		assertEquals(100100.0, demo().use_money, 0.001);
		// The period costs the payer 500: 50000 - 500 = 49500.
		assertEquals(49500.0, server.state().findUser("li_si").use_money, 0.001); // 500 due for the period

		login();
		WithdrawalRecordAct wr = start(WithdrawalRecordAct.class, new Intent().putExtra("value", 1));
		until(() -> rows(wr, R.id.listview).getCount() == 1);
		assertEquals("中国工商(尾号3445)", cell(wr, R.id.listview, 0, R.id.list_tv_withdrawBank));
		// A bare activity stands in the BaseParam.RechargeAct static, so finishing the success
		// screen can be seen to finish it too.
		Activity recharge = Robolectric.buildActivity(Activity.class).setup().get();
		BaseParam.RechargeAct = recharge;
		RechargeSuccessAct ok = start(RechargeSuccessAct.class, new Intent().putExtra("money", "100"));
		assertEquals("您已成功充值100元！", text(ok, R.id.success_tv_recharge));
		click(ok, R.id.back_tv_finish);
		assertTrue(ok.isFinishing() && recharge.isFinishing());
		Intent done = new Intent().putExtra("money", "500").putExtra("bankName", "中国工商银行").putExtra("bankNumber",
				"6222020200112233445");
		// Both withdrawal detail screens take the same extras and ids, and each shows the bank
		// with the number's last four digits, 3445.
		for (Class<? extends Activity> cls : List.of(com.rd.ayd.activity.assests.WithdrawalDetailsAct.class,
				com.rd.ayd.activity.project.WithdrawalDetailsAct.class)) {
			Activity d = start(cls, done);
			assertEquals("中国工商银行 尾号3445", text(d, R.id.withdrawal_tv_info));
			click(d, R.id.withdrawal_btn_complete);
			assertTrue(d.isFinishing());
		}
	}
}
