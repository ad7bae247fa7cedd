/*
 * Provides a 3 dp single-colour ring. All drawing and setProgress come from ProgressWheel, with
 * max 100.
 */
package com.rd.ayd.wheelProgress.lib;

import android.content.Context;
import android.util.AttributeSet;

/** The thin ring of a list row showing a progress of 0 to 100. */
public class ProgressWheelSmall extends ProgressWheel {

	public ProgressWheelSmall(Context context, AttributeSet attrs) {
		super(context, attrs, 3, 0xFFFF8A00);
	}
}
