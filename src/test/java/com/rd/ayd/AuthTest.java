/*
 * Exercises sign-in and account security through the app's screens under Robolectric against a
 * StubServer, checking preferences, BaseParam statics, the app's login flag and the server's users
 * after each flow. The helpers do the shared input work: confirm fills and confirms the latest
 * dialog, draw turns cell numbers into touches on the LockPatternView, and withKey logs in and
 * plants the pattern 0-1-2-5 in the preferences as if it had been set up. loggedOut asserts
 * everything a logout must clear for a given uid, so it takes the uid captured before the logout.
 * The Tab subclass only counts whenExit, letting tests that register it with setMianTab check that
 * the main tab was told to close.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rd.ayd.activity.ForgotPwdAct;
import com.rd.ayd.activity.IndexAct;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.RegisterAct;
import com.rd.ayd.activity.RegistrationSuccessfulAct;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.activity.assests.AccountSetAct;
import com.rd.ayd.activity.assests.PwdUpdateAct;
import com.rd.ayd.activity.center.RealNameAct;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.activity.more.MoreAct;
import com.rd.ayd.lock.LockAct;
import com.rd.ayd.lock.LockPatternView;
import com.rd.ayd.lock.LockSetupAct;
import com.rd.ayd.tools.ExitAppUtils;
import com.rd.ayd.vo.BaseParam;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.User;

/** Sign-in and security: login, registration, agreements, password reset and changes, the gesture lock, logout and the guide pages, and the rules they rest on. */
public class AuthTest extends AppTestBase {
	/** The main tab below the screens; only counts whenExit (its layout is another area's). */
	static class Tab extends MainTabAct {
		/**
		 * Counts whenExit calls made on this tab by the screens under test.
		 */
		int exits;

		@Override
		public void whenExit() {
			// Replaces MainTabAct's exit with a count, so nothing else of the tab runs here.
			exits++;
		}
	}

	private String str(int id) {
		return app().getString(id);
	}

	/** Confirms the latest dialog, after typing input into its field when given. */
	private void confirm(String input) {
		// Acts on the dialog created last, so it must follow the click that opened it.
		Dialog d = ShadowDialog.getLatestDialog();
		// null leaves the field untouched, for dialogs with no input; an empty string types an
		// empty entry.
		if (input != null)
			((EditText) d.findViewById(R.id.dialog_et_input)).setText(input);
		d.findViewById(R.id.dialog_btn_ensure).performClick();
	}

	/** Draws cells (row * 3 + column) on the pattern view with one finger. */
	private void draw(Activity a, int id, int... cells) throws Exception {
		LockPatternView v = (LockPatternView) a.findViewById(id);
		// Cell sizes come from the laid-out width, so the view must be measured first.
		until(() -> v.getWidth() > 0);
		// Each cell is a third of the padded content; cell c lies in column c % 3 and row c / 3,
		// touched at its centre, so cell 5 is at x = left padding + 2.5 w and y = top padding +
		// 1.5 h.
		float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
		float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f, x = 0, y = 0;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			x = v.getPaddingLeft() + w * (cells[i] % 3 + 0.5f);
			y = v.getPaddingTop() + h * (cells[i] / 3 + 0.5f);
			// The first cell is the press and the rest are moves, all with the same time t.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The release is at the last cell; with no cells given it comes at 0, 0 and follows no
		// press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Logs in and stores the pattern 0-1-2-5 as set up; gives the uid. */
	private String withKey() {
		login();
		// istop true marks the app as unlocked and on top; commit writes at once, so screens
		// started next read these values.
		prefs().edit().putString("lock_key_" + BaseParam.UID, "0125").putBoolean("has_key", true)
				.putBoolean("istop", true).commit();
		return BaseParam.UID;
	}

	/** The login, the name, the uid and the pattern of uid are gone from the preferences. */
	private void loggedOut(String uid) {
		SharedPreferences p = prefs();
		// Logout leaves empty strings rather than removing these keys; the null default would make
		// a removed key fail here.
		assertEquals("", p.getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));
		assertEquals("", p.getString(BaseParam.PREFERENCES_UID, null));
		assertEquals("", p.getString(BaseParam.PREFERENCES_NAME, null));
		assertFalse(p.contains("lock_key_" + uid));
		assertFalse(p.getBoolean("has_key", true));
		// Besides the preferences, the app's login flag and its login parameters are cleared.
		assertFalse(app().isLand);
		assertNull(app().getLandParam());
	}

	/** AccountSetAct asks for the verification states twice; waits until both were answered. */
	private AccountSetAct accountSet(ActivityController<AccountSetAct> c) throws Exception {
		// Cleared first so the wait sees the answer of this screen and not one left by an earlier
		// test.
		BaseParam.REALINFOPARAM = null;
		AccountSetAct a = c.setup().get();
		// Either the verification info arrives, or two toasts show that both requests have
		// answered.
		until(() -> BaseParam.REALINFOPARAM != null || ShadowToast.shownToastCount() >= 2);
		return a;
	}

	@Test
	public void logInStoresTheLoginAndCloses() throws Exception {
		LoginAct a = start(LoginAct.class, null);
		assertEquals(str(R.string.login_btn_log), text(a, R.id.include_tv_title));
		type(a, R.id.land_et_name, State.DEMO_USER);
		type(a, R.id.land_et_password, State.DEMO_PASSWORD);
		click(a, R.id.land_btn_land);
		until(a::isFinishing);
		User u = server.state().findUser(State.DEMO_USER);
		SharedPreferences p = prefs();
		assertEquals(String.valueOf(u.id), p.getString(BaseParam.PREFERENCES_UID, ""));
		assertEquals(String.valueOf(u.id), BaseParam.UID);
		assertEquals(State.DEMO_USER, p.getString(BaseParam.PREFERENCES_NAME, ""));
		assertEquals(u.id, server.state().tokens.get(p.getString(BaseParam.PREFERENCES_OAUTH_TOKEN, "")).uid);
		// The password itself is never kept in the preferences.
		assertFalse(p.contains(BaseParam.PREFERENCES_PWD));
		assertTrue(app().isLand);
		// A new login form fills in the name stored by this login.
		assertEquals(State.DEMO_USER, text(start(LoginAct.class, null), R.id.land_et_name));
	}

	@Test
	public void loginFieldChecksAndServerRefusal() throws Exception {
		LoginAct a = start(LoginAct.class, null);
		android.widget.Button b = (android.widget.Button) a.findViewById(R.id.land_btn_land);
		// With a two-character name the login button's text stays dark green; a valid name turns
		// it white.
		type(a, R.id.land_et_name, "ab");
		type(a, R.id.land_et_password, State.DEMO_PASSWORD);
		assertEquals(a.getResources().getColor(R.color.btn_font_dark_green), b.getCurrentTextColor());
		click(a, R.id.land_btn_land);
		assertEquals(str(R.string.hint_user_name_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.land_et_name, State.DEMO_USER);
		assertEquals(a.getResources().getColor(R.color.app_white), b.getCurrentTextColor());
		// A space in the password is refused locally before any request.
		type(a, R.id.land_et_password, "pass 1234");
		click(a, R.id.land_btn_land);
		assertEquals(str(R.string.hint_pwd_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.land_et_password, "wrong1234");
		click(a, R.id.land_btn_land);
		toastSays("用户名或密码错误");
		assertFalse(a.isFinishing());
		assertFalse(app().isLand);
	}

	@Test
	public void registerLogsInAndShowsSuccess() throws Exception {
		// This earlier login form goes through its whole lifecycle and is destroyed before the one
		// used below is opened.
		Robolectric.buildActivity(LoginAct.class).setup().pause().stop().destroy(); // an earlier login form, gone
		LoginAct login = start(LoginAct.class, null);
		click(login, R.id.land_btn_create_user);
		RegisterAct r = follow(RegisterAct.class);
		String phone = "13712345678";
		type(r, R.id.register_et_phone, phone);
		click(r, R.id.register_tv_get_code);
		// The code button counts down once the server sent a code, which the test then reads from
		// the server's smsCodes.
		until(() -> text(r, R.id.register_tv_get_code).endsWith("秒后重新获取"));
		type(r, R.id.register_et_code, server.state().smsCodes.get(phone));
		type(r, R.id.register_et_password, "abc12345");
		type(r, R.id.register_et_password_confrim, "abc12345");
		click(r, R.id.register_btn_steps);
		until(r::isFinishing);
		// Finishing registration also finishes the login form that opened it.
		assertTrue(login.isFinishing());
		User u = server.state().findUser(phone);
		assertEquals("abc12345", u.password);
		assertEquals(0, u.use_money, 0);
		assertEquals(phone, prefs().getString(BaseParam.PREFERENCES_NAME, ""));
		assertFalse(prefs().contains(BaseParam.PREFERENCES_PWD));
		assertEquals(String.valueOf(u.id), BaseParam.UID);
		assertTrue(app().isLand);

		// The success screen's intent is kept so it can be started twice, once for each of its
		// buttons.
		Intent ok = started(RegistrationSuccessfulAct.class);
		RegistrationSuccessfulAct s = start(RegistrationSuccessfulAct.class, ok);
		click(s, R.id.registration_btn_certification);
		started(RealNameAct.class);
		assertTrue(s.isFinishing());
		Tab tab = new Tab();
		// With this Tab registered as the main tab, skipping restarts the main tabs and calls
		// whenExit once on it.
		app().setMianTab(tab);
		s = start(RegistrationSuccessfulAct.class, ok);
		click(s, R.id.include_tv_right);
		started(MainTabAct.class);
		assertEquals(1, tab.exits);
	}

	@Test
	public void registerChecksAndRefusals() throws Exception {
		RegisterAct r = start(RegisterAct.class, null);
		// Seven digits are refused locally as a phone number.
		type(r, R.id.register_et_phone, "1380000");
		click(r, R.id.register_tv_get_code);
		assertEquals(str(R.string.hint_phone_error), ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_et_phone, "13800000000");
		click(r, R.id.register_tv_get_code);
		// A number that already belongs to a user is refused by the server.
		toastSays("该手机号已注册");
		type(r, R.id.register_et_phone, "13712345678");
		type(r, R.id.register_et_password, "abc 1234");
		click(r, R.id.register_btn_steps);
		assertEquals(str(R.string.hint_pwd_error2), ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_et_password, "abc12345");
		type(r, R.id.register_et_password_confrim, "abc12346");
		click(r, R.id.register_btn_steps);
		assertEquals(str(R.string.hint_pwd_error3), ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_et_password_confrim, "abc12345");
		// With the passwords matching, the empty code is the next check to fail.
		click(r, R.id.register_btn_steps);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// a six-digit code enables the button only with the agreement ticked and a valid phone
		((android.widget.CheckBox) r.findViewById(R.id.registered_box)).setChecked(false);
		type(r, R.id.register_et_code, "000000");
		assertFalse(r.findViewById(R.id.register_btn_steps).isClickable());
		((android.widget.CheckBox) r.findViewById(R.id.registered_box)).setChecked(true);
		type(r, R.id.register_et_phone, "1371234");
		type(r, R.id.register_et_code, "000001");
		assertFalse(r.findViewById(R.id.register_btn_steps).isClickable());
		type(r, R.id.register_et_phone, "13712345678");
		type(r, R.id.register_et_code, "000000");
		// A wrong code is refused by the server and no user is created for the phone.
		click(r, R.id.register_btn_steps);
		toastSays("验证码错误");
		assertNull(server.state().findUser("13712345678"));
	}

	@Test
	public void agreementsShowTitledPages() throws Exception {
		RegisterAct r = start(RegisterAct.class, null);
		click(r, R.id.registered_tv_service3);
		// The first agreement link's intent is kept; its title is checked at the end.
		Intent i = started(WebMarkDetailsAct.class);
		click(r, R.id.registered_tv_service);
		Intent terms = started(WebMarkDetailsAct.class);
		assertEquals(BaseParam.WEB_TERMS_SERVICE, terms.getStringExtra("url"));
		for (Intent x : Arrays.asList(i, terms)) {
			WebMarkDetailsAct w = start(WebMarkDetailsAct.class, x);
			String title = x.getStringExtra("title");
			assertEquals(title, text(w, R.id.include_tv_title));
			String url = shadowOf((WebView) w.findViewById(R.id.include_web_view)).getLastLoadedUrl();
			assertEquals(x.getStringExtra("url"), url);
			// The page is fetched from the intent's URL and must carry the screen's title in an
			// h3, so title and page agree.
			try (InputStream in = new URL(url).openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + title + "</h3>"));
			}
		}
		assertEquals("商业借款协议", i.getStringExtra("title"));
	}

	@Test
	public void forgotPasswordByPhoneCode() throws Exception {
		click(start(LoginAct.class, null), R.id.land_tv_forgotPassword);
		ForgotPwdAct f = follow(ForgotPwdAct.class);
		type(f, R.id.forget_et_phone, "13800000000");
		// Asking for a code sends one to a registered phone.
		click(f, R.id.forget_tv_get_code);
		toastSays("验证码已发送，请注意查收");
		type(f, R.id.forget_et_code, "000000");
		click(f, R.id.forgot_pwd_btn_check);
		toastSays("验证码错误");
		type(f, R.id.forget_et_code, server.state().smsCodes.get("13800000000"));
		click(f, R.id.forgot_pwd_btn_check);
		// The reset fields appear only after a correct code.
		until(() -> f.findViewById(R.id.forgot_pwd_ll_reset).getVisibility() == View.VISIBLE);
		type(f, R.id.forget_et_password, "newpass123");
		type(f, R.id.forget_et_password_confrim, "newpass123");
		click(f, R.id.forgot_pwd_btn_update);
		until(f::isFinishing);
		// The screen finishes with RESULT_FORGET_PWD as its result code.
		assertEquals(BaseParam.RESULT_FORGET_PWD, shadowOf(f).getResultCode());
		assertEquals("newpass123", server.state().findUser(State.DEMO_USER).password);
	}

	@Test
	public void gestureSetUpAfterTheLoginPassword() throws Exception {
		login();
		// Times 0 is the count a lockout leaves; a new pattern set below must restore it to 5.
		prefs().edit().putInt(BaseParam.PREFERENCES_TIMES, 0).commit(); // as a lockout leaves it
		// Built through a controller so the test can pause and resume the same screen later.
		ActivityController<AccountSetAct> c = Robolectric.buildActivity(AccountSetAct.class);
		AccountSetAct a = accountSet(c);
		View change = a.findViewById(R.id.account_set_rl_hand_signal_update);
		// With no pattern yet, the row to change it is hidden.
		assertEquals(View.GONE, change.getVisibility());
		click(a, R.id.account_set_iv_hand_signal);
		confirm(State.DEMO_PASSWORD);
		toastSays("密码正确");
		LockSetupAct s = follow(LockSetupAct.class);
		draw(s, R.id.lock_setup_pattern, 0, 1, 2, 5);
		// The first drawing only records the pattern and asks for it again; the same drawing a
		// second time saves it.
		assertEquals(str(R.string.lockpattern_recording_incorrect_again), text(s, R.id.lock_setup_hint));
		draw(s, R.id.lock_setup_pattern, 0, 1, 2, 5);
		assertTrue(s.isFinishing());
		SharedPreferences p = prefs();
		assertEquals("0125", p.getString("lock_key_" + BaseParam.UID, null));
		assertTrue(p.getBoolean("has_key", false));
		assertEquals(5, p.getInt(BaseParam.PREFERENCES_TIMES, 0));
		// The change row is shown again on resume, once a pattern exists.
		c.pause().resume();
		assertEquals(View.VISIBLE, change.getVisibility());
		click(a, R.id.account_set_rl_hand_signal_update);
		// The change row opens the lock screen in update mode.
		assertEquals("update", started(LockAct.class).getStringExtra("type"));
	}

	@Test
	public void gestureSwitchRefusesAWrongPasswordAndTurnsOff() throws Exception {
		withKey();
		AccountSetAct a = accountSet(Robolectric.buildActivity(AccountSetAct.class));
		click(a, R.id.account_set_iv_hand_signal);
		// An empty password is refused locally before any request.
		confirm("");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		confirm("wrong1234");
		toastSays("密码错误");
		// A wrong password leaves the pattern switched on.
		assertTrue(prefs().getBoolean("has_key", false));
		click(a, R.id.account_set_iv_hand_signal);
		confirm(State.DEMO_PASSWORD);
		// With the right password the pattern is switched off asynchronously, so the test waits
		// for has_key to clear.
		until(() -> !prefs().getBoolean("has_key", true));
		assertEquals(View.GONE, a.findViewById(R.id.account_set_rl_hand_signal_update).getVisibility());
	}

	@Test
	public void unlockOpensTheAppUpdateAndClose() throws Exception {
		withKey();
		// As LoginingAct opens it at start when a pattern is set.
		ActivityController<LockAct> c = Robolectric.buildActivity(LockAct.class, new Intent().putExtra("type", "open"));
		LockAct l = c.setup().get();
		// The lock screen greets the user with a masked form of the stored name.
		assertEquals("d*******r,欢迎您", text(l, R.id.lock_tv_name));
		draw(l, R.id.lock_pattern, 0, 1, 2, 5);
		assertTrue(l.isFinishing());
		started(MainTabAct.class);
		assertTrue(prefs().getBoolean("istop", false));
		// Once destroyed, the lock screen is no longer held in ExitAppUtils' list of activities.
		c.pause().stop().destroy(); // the finished lock screen is let go
		assertFalse(((List<?>) ReflectionHelpers.getField(ExitAppUtils.getInstance(), "activityList")).contains(l));

		// In update mode the right pattern leads on to setting up a new one.
		l = start(LockAct.class, new Intent().putExtra("type", "update"));
		draw(l, R.id.lock_pattern, 0, 1, 2, 5);
		started(LockSetupAct.class);

		// The type value colsed is matched as spelled; in this mode the forgot link is hidden and
		// the right pattern clears has_key.
		l = start(LockAct.class, new Intent().putExtra("type", "colsed"));
		assertEquals(str(R.string.account_set_tv_show_pwd_again), text(l, R.id.lock_tv_msg));
		assertEquals(View.INVISIBLE, l.findViewById(R.id.lock_forgot).getVisibility());
		draw(l, R.id.lock_pattern, 0, 1, 2, 5);
		assertFalse(prefs().getBoolean("has_key", true));
		assertTrue(l.isFinishing());
	}

	@Test
	public void wrongPatternsCountDownFromFiveAndLogOutAtZero() throws Exception {
		String uid = withKey();
		LockAct l = start(LockAct.class, new Intent());
		// Three cells are too short and are not counted against the remaining tries, which still
		// start from 5.
		draw(l, R.id.lock_pattern, 0, 1, 2);
		assertEquals(str(R.string.lockpattern_recording_incorrect_too_short), text(l, R.id.lock_tv_msg));
		// Each wrong pattern lowers the stored count by one, 5 to 4 and down to 1, and the message
		// shows what is left.
		for (int left = 4; left > 0; left--) {
			draw(l, R.id.lock_pattern, 5, 2, 1, 0); // the right cells in another order
			assertEquals(str(R.string.lockpattern_error) + left + "次", text(l, R.id.lock_tv_msg));
			assertEquals(left, prefs().getInt(BaseParam.PREFERENCES_TIMES, 0));
		}
		// The fifth wrong pattern, with one try left, logs out and opens the login with from set
		// to noMain.
		draw(l, R.id.lock_pattern, 5, 2, 1, 0);
		assertTrue(l.isFinishing());
		assertEquals("noMain", started(LoginAct.class).getStringExtra("from"));
		loggedOut(uid);
	}

	@Test
	public void forgotPatternAndSwitchUserLogOut() throws Exception {
		// Both the forgot link and the switch-user link log out; only the forgot link asks for
		// confirmation first.
		for (int id : new int[] { R.id.lock_forgot, R.id.other_tv_user }) {
			String uid = withKey();
			LockAct l = start(LockAct.class, new Intent());
			click(l, id);
			if (id == R.id.lock_forgot)
				confirm(null);
			assertTrue(l.isFinishing());
			assertEquals("noMain", started(LoginAct.class).getStringExtra("from"));
			loggedOut(uid);
			// Logging out this way also clears istop.
			assertFalse(prefs().getBoolean("istop", true));
		}
	}

	@Test
	public void fiveSecondsAwayAskForThePatternAgain() throws Exception {
		withKey();
		ActivityController<PwdUpdateAct> c = Robolectric.buildActivity(PwdUpdateAct.class).setup();
		// Robolectric's ActivityManager reports this one task, whose top activity the loop
		// changes.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		// Away: first another app on top, then the screen off with this app on top.
		for (String pkg : new String[] { "com.android.launcher", "com.rd.ayd" }) {
			top.topActivity = new ComponentName(pkg, pkg + ".Top");
			shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(pkg.equals("com.android.launcher"));
			c.pause().stop();
			until(() -> !prefs().getBoolean("istop", true));
			c.restart().resume();
			started(LockAct.class);
			// istop is set back by hand, as an unlock would, before the next case.
			prefs().edit().putBoolean("istop", true).commit(); // unlocked again
		}
		// from a tab's screen: the tabs pass their stop on to it
		ActivityController<MainTabAct> tabs = Robolectric.buildActivity(MainTabAct.class).setup();
		top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Top");
		tabs.pause().stop();
		until(() -> !prefs().getBoolean("istop", true));
		tabs.restart().resume();
		started(LockAct.class);
	}

	@Test
	public void changeTheLoginAndThePayPassword() throws Exception {
		login();
		// Each mode is the inType, the old password and the new one.
		String[][] modes = { { "log", State.DEMO_PASSWORD, "abc12345x" }, { "pay", State.DEMO_PAY_PASSWORD, "pay54321a" } };
		for (String[] m : modes) {
			PwdUpdateAct p = start(PwdUpdateAct.class, new Intent().putExtra("inType", m[0]));
			type(p, R.id.account_set_tv_et_old, m[1]);
			type(p, R.id.account_set_tv_et_new, m[2]);
			type(p, R.id.account_set_tv_et_again, m[2]);
			click(p, R.id.account_set_tv_btn);
			until(p::isFinishing);
			assertEquals(str(R.string.change_successed), ShadowToast.getTextOfLatestToast());
		}
		User u = server.state().findUser(State.DEMO_USER);
		assertEquals("abc12345x", u.password);
		assertEquals("pay54321a", u.paypassword);
	}

	@Test
	public void pwdUpdatePasswordRules() throws Exception {
		login();
		PwdUpdateAct p = start(PwdUpdateAct.class, new Intent().putExtra("inType", "log"));
		// With the old password empty the screen asks for it first.
		click(p, R.id.account_set_tv_btn);
		assertEquals(str(R.string.account_set_tv_pwd_old), ShadowToast.getTextOfLatestToast());
		type(p, R.id.account_set_tv_et_old, "wrong123");
		// Each case is the new password, its repeat and the name of the string resource expected,
		// looked up by getIdentifier: letters only, too short, no repeat, and a repeat that
		// differs.
		String[][] cases = { { "abcdefgh", "", "register_et_err_pwd_complex" }, { "abc123", "", "register_et_err_pwd_length" }, { "abcdefg!", "", "account_set_tv_pwd_new_again" },
				{ "abcdefg!", "abcdefg?", "register_et_err_pwd_again" } };
		for (String[] k : cases) {
			type(p, R.id.account_set_tv_et_new, k[0]);
			type(p, R.id.account_set_tv_et_again, k[1]);
			click(p, R.id.account_set_tv_btn);
			assertEquals(str(p.getResources().getIdentifier(k[2], "string", p.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		// With all local checks passed the request goes out and the server refuses the wrong old
		// password, leaving the stored one unchanged.
		type(p, R.id.account_set_tv_et_again, "abcdefg!");
		click(p, R.id.account_set_tv_btn);
		toastSays("原登录密码错误");
		assertFalse(p.isFinishing());
		assertEquals(State.DEMO_PASSWORD, server.state().findUser(State.DEMO_USER).password);
	}

	@Test
	public void logOutFromAccountSettingsAndMore() throws Exception {
		String uid = withKey();
		Tab tab = new Tab();
		app().setMianTab(tab);
		AccountSetAct a = start(AccountSetAct.class, null);
		click(a, R.id.account_btn_step);
		// Confirming the logout dialog finishes the settings screen, clears UID and calls whenExit
		// once on the registered tab.
		confirm(null);
		assertTrue(a.isFinishing());
		loggedOut(uid);
		assertNull(BaseParam.UID);
		assertEquals(1, tab.exits);

		uid = withKey();
		MoreAct m = start(MoreAct.class, null);
		// Logging out from More clears the same state and starts the main tabs.
		click(m, R.id.more_btn_step);
		confirm(null);
		loggedOut(uid);
		started(MainTabAct.class);
	}

	@Test
	public void guidePagesEndWithTheStartButton() throws Exception {
		IndexAct a = start(IndexAct.class, null);
		// Five indicator dots, one for each guide page.
		assertEquals(5, ((LinearLayout) a.findViewById(R.id.index_tabiv)).getChildCount());
		View begin = a.findViewById(R.id.index_btn_begin);
		assertEquals(View.GONE, begin.getVisibility());
		((ViewPager) a.findViewById(R.id.index_tabPager)).setCurrentItem(4);
		assertEquals(View.VISIBLE, begin.getVisibility());
		begin.performClick();
		// Starting sets isFirstIn to false so the guide is marked as seen.
		assertFalse(prefs().getBoolean("isFirstIn", true));
		started(MainTabAct.class);
		assertTrue(a.isFinishing());
	}
}
