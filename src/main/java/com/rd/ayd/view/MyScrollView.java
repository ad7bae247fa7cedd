/*
 * Extends the platform vertical scroll view so that one registered listener hears every change of
 * scroll position after the view has applied it. With no listener set, it behaves like its parent.
 */
package com.rd.ayd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each change of its scroll position to a listener. */
public class MyScrollView extends ScrollView {

	/** Told the new and the old scroll position. */
	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds at most one listener: a new call replaces the old one, and null turns reporting off.
	 */
	private OnScrollListener onScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first, so the parent's state is current when the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
