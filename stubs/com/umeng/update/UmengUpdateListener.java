// Stand-in for Umeng's UmengUpdateListener (update agent), which no registry serves; written from this app's callers.
package com.umeng.update;

public interface UmengUpdateListener {
	/** status: 0 update available, 1 none, 2 no Wi-Fi, 3 time-out. Called on the main thread. */
	void onUpdateReturned(int status, UpdateResponse response);
}
