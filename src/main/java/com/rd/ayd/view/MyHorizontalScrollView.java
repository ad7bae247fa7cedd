/*
 * Extends the platform horizontal scroll view so that one registered listener hears every change
 * of scroll position after the view has applied it. With no listener set, it behaves like its
 * parent.
 */
package com.rd.ayd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports each change of its scroll position to a listener. */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** Told the new and the old scroll position. */
	public interface OnHorizontalScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds at most one listener: a new call replaces the old one, and null turns reporting off.
	 */
	private OnHorizontalScrollListener onScrollListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnHorizontalScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Calling super first lets the parent update its own state before the listener sees the
		// new offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
