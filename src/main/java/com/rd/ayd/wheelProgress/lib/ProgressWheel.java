/*
 * Draws a ring: a full grey circle as the track, then one coloured arc for each entry of values.
 * The arcs start at the top and run clockwise, each sweeping values[i]/max of 360 degrees after
 * the previous one. Subclasses choose ring width and colours through the package constructor and
 * may replace values and max. The setters rebuild values and call invalidate, so the next onDraw
 * shows them.
 */
package com.rd.ayd.wheelProgress.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring whose coloured arc shows a progress of 0 to 100 over a grey track. */
public class ProgressWheel extends View {

	private static final int COLOR_TRACK = 0xFFE6E6E6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int[] colors;
	int max = 100;
	int[] values = new int[1];

	public ProgressWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 6, 0xFFFF8A00);
	}

	/** ringDp is the ring width in dp; one colour for each part of the progress. */
	ProgressWheel(Context context, AttributeSet attrs, float ringDp, int... colors) {
		super(context, attrs);
		this.colors = colors;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringDp * context.getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		values = new int[] { progress };
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The radius shrinks by half the stroke so the stroke stays inside the padded box. For
		// example, 200 by 120 px of content with a 6 px stroke gives half = (120 - 6) / 2 = 57.
		float half = (Math.min(w, h) - paint.getStrokeWidth()) / 2;
		float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
		oval.set(cx - half, cy - half, cx + half, cy + half);
		paint.setColor(COLOR_TRACK);
		canvas.drawArc(oval, 0, 360, false, paint);
		float start = -90;
		// A max of 0 draws no arcs instead of dividing by zero. colors must be at least as long as
		// values, and values are not clamped. Example: max 100 and values {25} sweep 90 degrees
		// from -90, a quarter ring from 12 to 3 o'clock.
		for (int i = 0; i < values.length && max > 0; i++) {
			float sweep = 360f * values[i] / max;
			paint.setColor(colors[i]);
			canvas.drawArc(oval, start, sweep, false, paint);
			start += sweep;
		}
	}
}
