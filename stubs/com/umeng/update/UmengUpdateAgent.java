// Stand-in for Umeng's UmengUpdateAgent, which no registry serves; written from this app's callers.
// There is no update server here, so every check finds no update.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status reported when no newer version exists. */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/** Nothing to configure: the stand-in asks no server, so it has no check to set up. */
	public static void setUpdateCheckConfig(boolean check) {
	}

	/** Nothing to configure: with no update ever found there is no dialog to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** Checks for an update: reports "none" to the listener, later, on the main thread. */
	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
