/*
 * Serves as the base for Robolectric tests of the app. Before each test it starts the local server
 * and clears statics that would otherwise carry over between tests in one process. After each test
 * it waits for the app's own threads, then stops the server. The helpers poll the main looper,
 * because work posted back to the main thread runs only when the looper is idled. A typical test
 * logs in, starts a screen, acts on it, then waits with until, toast or started.
 */
package com.rd.ayd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.LandParam;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;
import stubserver.User;
import stubserver.StubServer;

/**
 * Starts the stand-in server at the port of BaseParam.URL with a fresh seed for every test, and
 * helps to drive the screens: run the main looper until a reply has been handled, log in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		// The port comes from BaseParam.URL, so the server listens where the address constants
		// already point. A URL with no explicit port yields -1.
		server = StubServer.start(URI.create(BaseParam.URL).getPort());
		BaseParam.UID = null;
		BaseParam.HOMETYPE = "";
		BaseParam.PROJECTTYPE = "";
		// Replaces MyActivity's static activityList with an empty one by reflection, so activities
		// from an earlier test are not seen.
		ReflectionHelpers.setStaticField(MyActivity.class, "activityList", new ArrayList<Activity>()); // a new process
	}

	/** Lets the app's requests still under way end before their server goes. */
	@After
	public void stopServer() throws InterruptedException {
		// Joins, for up to 5 s each, every live thread whose class is in the app's package, so a
		// request still reading from the server ends before stop. A plain Thread running an app
		// Runnable is not matched.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("com.rd.ayd.")) {
				t.join(5000);
			}
		}
		server.stop();
	}

	protected MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until condition holds (at most 10 s). */
	protected void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs everything already posted to the main looper, and the 20 ms sleep gives
			// background threads time. The deadline is checked after the condition, so a condition
			// met on the last pass still passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until a toast shows, and gives its text. */
	protected String toast() throws Exception {
		// Toasts from an earlier action count too, unless ShadowToast.reset() cleared them first,
		// as toastAfter does.
		until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the looper until the latest toast says s, then clears the toasts. */
	protected void toastSays(String s) throws Exception {
		try {
			// On timeout, assertEquals reports the expected and actual text instead of the generic
			// message. If the text matches by then, the test goes on.
			until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(s, ShadowToast.getTextOfLatestToast());
		}
		// Clearing makes the next toast or toastSays wait for a new toast rather than match this
		// one.
		ShadowToast.reset();
	}

	/** Does what the user does, then runs the looper until a toast shows, and gives its text. */
	protected String toastAfter(Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		return toast();
	}

	/** Logs the seeded demo user in. */
	protected void login() {
		loginAs(State.DEMO_USER);
	}

	/** Logs a seeded user in through the server, as LoginAct stores it. */
	protected void loginAs(String name) {
		// Logs in directly on the server state, skipping the login screen. A JSON round trip then
		// maps the returned map's keys onto LandParam as a real reply would.
		Map<String, Object> r = server.state().login(server.state().findUser(name));
		LandParam land = new Gson().fromJson(new Gson().toJson(r), LandParam.class);
		// commit() is synchronous, so a screen started next reads these values.
		app().getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).edit()
				.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, land.getOauth_token())
				.putString(BaseParam.PREFERENCES_REFRESH_OKEN, land.getRefresh_token())
				.putString(BaseParam.PREFERENCES_UID, land.getUid())
				.putString(BaseParam.PREFERENCES_NAME, name).commit();
		// Sets the in-memory copies as well, so code that reads BaseParam.UID or the application
		// object sees the login without going to preferences.
		BaseParam.UID = land.getUid();
		app().setLandParam(land);
		app().isLand = true;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() drives the activity through create, start, resume and visible. Work it posts may
		// still be waiting for until.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires the field's TextWatchers, as typing would, but sends no key events.
	 */
	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected SharedPreferences prefs() {
		return app().getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
	}

	protected User demo() {
		return server.state().findUser(State.DEMO_USER);
	}

	protected Map<String, Object> loan(String title) {
		return server.state().find("borrows", "title", title);
	}

	/** The newest record of a table of the server. */
	protected Map<String, Object> last(String table) {
		List<Map<String, Object>> t = server.state().table(table);
		// Takes the last element of the table's list and throws IndexOutOfBoundsException when the
		// table is empty.
		return t.get(t.size() - 1);
	}

	/**
	 * Pulls the list as the library does on release: refreshing, then the screen's listener;
	 * waits for the reply.
	 */
	protected void pull(Activity a, int id, boolean up) throws Exception {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		// Reads the library's private listener field by reflection, so a change in that field's
		// name breaks this helper.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(v, "mOnRefreshListener2");
		v.setRefreshing(false);
		if (up)
			l.onPullUpToRefresh(v);
		else
			l.onPullDownToRefresh(v);
		// isRefreshing() turns false only when the screen ends the refresh. If it never does,
		// until fails after 10 s.
		until(() -> !v.isRefreshing());
	}

	/** Takes the device off the network, or puts it back on. */
	protected void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the platform reports no connection. Otherwise a connected
		// Wi-Fi network is installed.
		shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The rows' adapter of a pull-to-refresh list (without its header and footer). */
	protected static ListAdapter rows(Activity a, int id) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
		// Header or footer views make the ListView wrap its adapter, so unwrapping reaches the
		// screen's own adapter with rows indexed from 0.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Row i of the list, as its adapter makes it. */
	protected static View row(Activity a, int list, int i) {
		// Builds a fresh row with no convertView, so it reflects the adapter's current data rather
		// than a view on screen.
		return rows(a, list).getView(i, null, ((PullToRefreshListView) a.findViewById(list)).getRefreshableView());
	}

	/** Text of view id in row i of the list. */
	protected static String cell(Activity a, int list, int i, int id) {
		return text(row(a, list, i), id);
	}

	/** Taps row i of the list as the list reports it (its header row comes first). */
	protected static void tapRow(Activity a, int list, int i) {
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		// Position and id are i + 1 because the list is assumed to have exactly one header at
		// position 0.
		lv.performItemClick(row(a, list, i), i + 1, i + 1);
	}

	/** Runs the looper until a screen is started; checks that it is cls and gives its Intent. */
	protected Intent started(Class<?> cls) throws Exception {
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call takes the next
		// started screen in order. The one-slot array carries it out of the lambda.
		until(() -> (i[0] = nextStarted()) != null);
		// Compares class names of the component, so an intent without an explicit component throws
		// NullPointerException here.
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/** Starts the screen that the app asks for, checking that it is cls. */
	protected <T extends Activity> T follow(Class<T> cls) throws Exception {
		// Starts the screen with the very intent the app built, so its extras reach the new
		// screen.
		return start(cls, started(cls));
	}

	protected Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}
}
