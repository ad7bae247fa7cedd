/*
 * Widens the ring to 10 dp, supplies four colours for the four slots of values, and exposes max,
 * so the amounts become shares of a caller-chosen total rather than of 100. With max at 0, only
 * the grey track is drawn.
 */
package com.rd.ayd.wheelProgress.lib;

import android.content.Context;
import android.util.AttributeSet;

/** The asset ring: four amounts drawn one after another as shares of the maximum. */
public class ProgressWheelAccount extends ProgressWheel {

	public ProgressWheelAccount(Context context, AttributeSet attrs) {
		super(context, attrs, 10, 0xFF2D9CF0, 0xFFB0B0B0, 0xFFFF8A00, 0xFF4CAF50);
		values = new int[4];
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public int getMax() {
		return max;
	}

	/** The usable, frozen, collecting and wallet amounts, in that order round the ring. */
	public void setProgress(int use, int nouse, int collection, int aqb) {
		values = new int[] { use, nouse, collection, aqb };
		invalidate();
	}
}
