/*
 * Holds the registered activities in one process-wide list, with a single instance built when the
 * class loads. Callers add and remove activities themselves; each one stays referenced until
 * delActivity removes it.
 */
package com.rd.ayd.tools;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities, so that they can all be finished when the app exits.
 */
public class ExitAppUtils {
	private static ExitAppUtils instance = new ExitAppUtils();
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}
}
