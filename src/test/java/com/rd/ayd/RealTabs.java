/*
 * Robolectric shadows that let a real TabActivity run its tabs on the layout's TabHost. Host and
 * Spec declare no methods, so the framework's own TabHost and TabSpec code runs. Tabs sends
 * getTabHost and getTabWidget to TabActivity's real methods, and Manager replaces
 * LocalActivityManager's launching. Manager keeps one ActivityController per tab id plus the shown
 * one and two flags. The tab screen's lifecycle then moves that shown child in step through
 * dispatchPause, dispatchStop and dispatchResume.
 */
package com.rd.ayd;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for tab screens. Robolectric's own TabActivity and TabHost shadows fake the tabs
 * (a detached TabHost that starts no tab screen), and the real LocalActivityManager launches
 * through ActivityThread paths that Robolectric does not provide. These shadows let the real
 * TabActivity and TabHost run on the layout's TabHost, and start each tab's screen as Robolectric
 * starts activities, handing its window to the TabHost as LocalActivityManager does.
 * robolectric.properties names them for every test.
 */
public class RealTabs {
	/**
	 * An empty shadow still replaces Robolectric's TabHost shadow, so every TabHost call reaches
	 * the framework code.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
		@RealObject
		private TabActivity tabs;

		@Implementation
		protected TabHost getTabHost() {
			return reflector(Real.class, tabs).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(Real.class, tabs).getTabWidget();
		}
	}

	@ForType(TabActivity.class)
	interface Real {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}

	/**
	 * Each id's screen is created once, with the tab screen as its parent; switching pauses the
	 * shown one and resumes the other. The tab screen's stop stops the shown one, as
	 * LocalActivityManager.dispatchStop does, and its next resume restarts it.
	 */
	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject
		private LocalActivityManager real;
		/**
		 * Controllers by tab id. No entry is ever removed, so a tab reopened later reuses the same
		 * activity instead of creating another.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private ActivityController<? extends Activity> current;
		/**
		 * resumed is true while current has been resumed and not paused since. stopped is true
		 * while dispatchStop has stopped it and no resume has restarted it. Together they keep
		 * each lifecycle step from being sent twice.
		 */
		private boolean resumed, stopped;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = started.get(id);
			// Switching away from a resumed tab pauses it first; asking again for the tab already
			// shown skips the pause.
			if (c != current && current != null && resumed)
				current.pause();
			if (c == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				c = Robolectric.buildActivity(cls, intent);
				// The child's parent is read from the manager's mParent field, so its getParent
				// returns the tab screen.
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				// create, start and postCreate run before the controller is stored and resumed,
				// the order a normal launch takes.
				c.create().start().postCreate(null);
				started.put(id, c);
				c.resume();
			} else if (c != current || !resumed) {
				c.resume();
			}
			current = c;
			resumed = true;
			// The child's window goes back to TabHost, which shows its decor view as that tab's
			// content.
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = started.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected void dispatchResume() {
			// A stopped child is restarted before it is resumed, matching onRestart coming before
			// onStart and onResume; tabs not shown are left paused.
			if (current != null && stopped)
				current.restart();
			if (current != null && !resumed)
				current.resume();
			resumed = current != null;
			stopped = false;
		}

		@Implementation
		protected void dispatchStop() {
			if (current != null && !stopped)
				current.stop();
			// Only the shown child is stopped; tabs switched away from were already paused and
			// stay so.
			stopped = current != null;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed)
				current.pause();
			resumed = false;
		}
	}
}
