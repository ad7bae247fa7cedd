/*
 * Checks where the launch screen leads, tab switching and the two-press exit on the main tabs, the
 * home tab's featured loan, banner, refresh and timer, and renewal of an expired token. Screens
 * start through start or Robolectric controllers. until then polls, because loads finish later
 * than the call that begins them. featured repeats the home tab's choice from the borrows table,
 * so the expected texts follow whatever rows are seeded.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.LoginingAct;
import com.rd.ayd.activity.assests.MyAssestsAct;
import com.rd.ayd.activity.home.HomeTabAct;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.activity.more.MoreAct;
import com.rd.ayd.activity.project.ProjectAreaAct;
import com.rd.ayd.activity.project.ProjectDetailAct;
import com.rd.ayd.lock.LockAct;
import com.rd.ayd.vo.BaseParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** The splash, the main tabs, the home tab and the expired-token path. */
public class StartTest extends AppTestBase {

	/** Runs the splash until it has finished and gives the screen it started. */
	private Intent splash() throws Exception {
		// The splash is set up fully and waited on until it is finishing; only then is the intent
		// it started taken.
		LoginingAct a = Robolectric.buildActivity(LoginingAct.class).setup().get();
		until(() -> a.isFinishing());
		return nextStarted();
	}

	@Test
	public void splashOpensTheTabsOrTheLockWhenAGestureIsSet() throws Exception {
		assertEquals(MainTabAct.class.getName(), splash().getComponent().getClassName());
		// After the splash has run once, the istop preference must be true.
		assertTrue(prefs().getBoolean("istop", false));

		BaseParam.UID = "1";
		// A gesture saved under lock_key_1 for UID 1 is not enough on its own: the tabs still open
		// until has_key is also true.
		prefs().edit().putString("lock_key_1", "0,1,2,5").commit();
		assertEquals(MainTabAct.class.getName(), splash().getComponent().getClassName()); // has_key false

		prefs().edit().putBoolean("has_key", true).commit();
		Intent lock = splash();
		assertEquals(LockAct.class.getName(), lock.getComponent().getClassName());
		// The lock screen is opened in open mode through its type extra.
		assertEquals("open", lock.getStringExtra("type"));
	}

	private boolean exitArmed() throws Exception {
		// isExit is a private static flag, read by reflection; it is true while one more back
		// press would close the app.
		Field f = MainTabAct.class.getDeclaredField("isExit");
		f.setAccessible(true);
		return (Boolean) f.get(null);
	}

	private void back(MainTabAct m) {
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// Of Projects and More only the screen shown is checked here: BrowseTest and MoreTest test those screens.
	@Test
	public void tabsSwitchAskLoginForAssetsAndTwoBackPressesClose() throws Exception {
		MainTabAct m = start(MainTabAct.class, null);
		assertEquals(0, m.getTabHost().getCurrentTab());
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof HomeTabAct);

		// While logged out, the assets tab starts LoginAct and the current tab stays at 0.
		click(m, R.id.main_ll_account);
		assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, m.getTabHost().getCurrentTab());
		click(m, R.id.main_ll_home);
		assertEquals(0, m.getTabHost().getCurrentTab());

		click(m, R.id.main_ll_list);
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof ProjectAreaAct);
		click(m, R.id.main_ll_more);
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof MoreAct);
		login();
		click(m, R.id.main_ll_account);
		// Once logged in, the same tap switches to index 2 and shows the assets screen.
		assertEquals(2, m.getTabHost().getCurrentTab());
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof MyAssestsAct);
		click(m, R.id.main_ll_home);

		back(m);
		assertEquals(m.getString(R.string.home_exit), toast());
		until(() -> !exitArmed()); // the 2 s window runs out: the next press only warns again
		back(m);
		// Two toasts so far: the first press and the repeated warning after the window lapsed.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(m.isFinishing());
		// A press inside the window closes the app: the tab screen and its shown child finish,
		// login state is cleared and the process is marked killed.
		back(m);
		assertTrue(m.isFinishing());
		assertTrue(m.getLocalActivityManager().getCurrentActivity().isFinishing());
		assertFalse(app().isLand);
		assertNull(app().getLandParam());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The test waits for the static flag to drop so its armed state does not carry into later
		// tests in the same JVM.
		until(() -> !exitArmed());
	}

	/** The newest loan open for bids: what the home tab features. */
	private Map<String, Object> featured() {
		Map<String, Object> best = null;
		// Only borrows with status 1 count, and the newest addtime wins. The strict comparison
		// keeps the first found on a tie, and the result is null when none match.
		for (Map<String, Object> b : server.state().where("borrows", "status", 1))
			if (best == null || (Long) b.get("addtime") > (Long) best.get("addtime"))
				best = b;
		return best;
	}

	@Test
	public void homeShowsTheFeaturedLoanAndTheBannerAndOpensTheLoan() throws Exception {
		Map<String, Object> loan = featured();
		HomeTabAct h = start(HomeTabAct.class, null);
		until(() -> text(h, R.id.home_tv_name).equals(loan.get("name")));
		assertEquals(View.VISIBLE, h.findViewById(R.id.ll_all).getVisibility());
		assertEquals(loan.get("apr") + "%", text(h, R.id.home_tv_rate));
		assertEquals(loan.get("time_limit_day") + "天", text(h, R.id.home_tv_time));
		assertEquals("100万元", text(h, R.id.home_tv_all));
		assertEquals("100.00元", text(h, R.id.home_tv_can_buy));
		assertEquals("到期还本付息", text(h, R.id.home_tv_pay_type));
		assertEquals("0%", text(h, R.id.home_tv_status));

		ViewPager vp = (ViewPager) h.findViewById(R.id.home_tabPager);
		until(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() != null);
		// The pager must have one page, and the dot row one dot, per banners row.
		int banners = server.state().table("banners").size();
		assertEquals(banners, vp.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) h.findViewById(R.id.home_tabiv);
		assertEquals(banners, dots.getChildCount());
		until(() -> vp.getCurrentItem() == 1); // the banner moves on by itself every 5 s
		// Drawables are compared by constant state because each getDrawable call returns its own
		// instance. Dot 1 must carry banner_circle1 and dot 0 must not.
		Object lit = h.getResources().getDrawable(R.drawable.banner_circle1).getConstantState();
		assertEquals(lit, ((ImageView) dots.getChildAt(1)).getDrawable().getConstantState());
		assertFalse(lit.equals(((ImageView) dots.getChildAt(0)).getDrawable().getConstantState()));

		// A logged-out tap on the loan name leads to login.
		click(h, R.id.home_tv_name);
		assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());
		click(h, R.id.home_iv_right); // no login check on the arrow
		assertEquals(ProjectDetailAct.class.getName(), nextStarted().getComponent().getClassName());
		login();
		click(h, R.id.home_btn_buy);
		Intent detail = nextStarted();
		assertEquals(ProjectDetailAct.class.getName(), detail.getComponent().getClassName());
		// The id is read through Number because the state map may hold it as Integer or Long, and
		// the extra must be the matching long.
		assertEquals(((Number) loan.get("id")).longValue(), detail.getLongExtra("id", 0));
	}

	@Test
	public void homePullReloadsTheLoanAndTheBannerTimerEndsWithTheScreen() throws Exception {
		// Threads that exist before the screen starts are kept, so the banner's new Timer thread
		// can be told apart later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HomeTabAct> c = Robolectric.buildActivity(HomeTabAct.class).setup();
		HomeTabAct h = c.get();
		Map<String, Object> loan = featured();
		until(() -> text(h, R.id.home_tv_name).equals(loan.get("name")));
		// Changing the name in the server state shows whether the refresh really loads again from
		// the server.
		loan.put("name", "周转借款二期");
		PullToRefreshScrollView sv = (PullToRefreshScrollView) h.findViewById(R.id.home_srcoll);
		// The view is put into the refreshing state and its stored listener is called directly, so
		// the test can wait for isRefreshing to drop after the reload.
		sv.setRefreshing(false);
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ScrollView>>getField(sv, "mOnRefreshListener").onRefresh(sv);
		until(() -> !sv.isRefreshing());
		assertEquals("周转借款二期", text(h, R.id.home_tv_name));

		List<Thread> timers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer-"))
				timers.add(t);
		// Exactly one new Timer thread must exist, and after pause, stop and destroy it must end
		// within 5 s.
		assertEquals(1, timers.size());
		c.pause().stop().destroy();
		timers.get(0).join(5000);
		assertFalse(timers.get(0).isAlive());
	}

	@Test
	public void withNoOpenLoanHomeShowsTheServersMessage() throws Exception {
		// With no borrow left at status 1, no loan can be featured, so the home tab toasts the
		// server's message and hides home_ll_frist.
		for (Map<String, Object> b : server.state().table("borrows"))
			b.put("status", 6);
		HomeTabAct h = start(HomeTabAct.class, null);
		assertEquals("暂无推荐项目", toast());
		assertEquals(View.GONE, h.findViewById(R.id.home_ll_frist).getVisibility());
	}

	@Test
	public void expiredTokenIsRefreshedAndARefusedRefreshLeadsToLogin() throws Exception {
		login();
		String oldToken = app().getLandParam().getOauth_token();
		// Moving the server clock one unit past the access-token life expires the token. Opening
		// the assets screen must renew it, save the new token in preferences and still load the
		// balance.
		server.state().advance(State.ACCESS_LIFE + 1);
		ActivityController<MyAssestsAct> c = Robolectric.buildActivity(MyAssestsAct.class).setup();
		MyAssestsAct a = c.get();
		until(() -> text(a, R.id.my_assests_use).equals("100000.00"));
		String token = app().getLandParam().getOauth_token();
		assertFalse(token.equals(oldToken));
		assertEquals(token, prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));

		server.state().advance(State.ACCESS_LIFE + 1);
		// With refresh tokens cleared, the second expiry cannot be renewed; pausing and resuming
		// reloads the screen, which then shows the login-overdue dialog.
		server.state().refreshTokens.clear();
		c.pause().resume();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.login_overdue),
				((TextView) d.findViewById(R.id.dialog_tv_hint)).getText().toString());
		d.findViewById(R.id.dialog_btn_ensure).performClick();
		// Confirming opens login with from set to noMain, clears the login flag and leaves an
		// empty string as the stored token.
		assertEquals("noMain", started(LoginAct.class).getStringExtra("from"));
		assertFalse(app().isLand);
		assertEquals("", prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));
	}
}
