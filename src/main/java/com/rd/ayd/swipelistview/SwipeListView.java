/*
 * Adds swipe-to-open rows to a ListView: a left drag slides a row's front view over its back view,
 * and on release the row settles open or shut. Touch handling runs through swipe, called from both
 * onInterceptTouchEvent and onTouchEvent, which drives a small IDLE, DRAGGING, DONE state machine
 * over the row found on ACTION_DOWN. The opened set, keyed by adapter position, is the single
 * record of which rows are open; setOpen updates it and slide moves the view, while layoutChildren
 * reapplies it to recycled rows after every layout.
 */
package com.rd.ayd.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.rd.ayd.R;

import java.util.HashSet;
import java.util.Set;

/** A ListView whose rows slide their front view to the left to show the back view beneath. */
public class SwipeListView extends ListView {

	// swipeMode values: 0 none, 1 both, 2 right, 3 left; only the left swipe with the reveal
	// action (0) is done here.
	private static final int MODE_NONE = 0, MODE_RIGHT = 2, ACTION_REVEAL = 0;
	/**
	 * IDLE until a drag or long press claims the gesture; DRAGGING while the front follows the
	 * finger; DONE after a long press toggled the row, so the rest of that gesture is swallowed.
	 */
	private static final int IDLE = 0, DRAGGING = 1, DONE = 2;

	private final int frontId, backId;
	private final int touchSlop;
	private int swipeMode;
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private boolean openOnLongPress;
	/** Adapter positions of the rows that are open. */
	private final Set<Integer> opened = new HashSet<Integer>();

	private int state = IDLE;
	private float downX, downY, startTranslation;
	private int downPosition;
	/** The touched row and its front view, null when this gesture cannot swipe it. */
	private View row, front;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			// Acts only if the finger has not started a drag or scrolled away, which clears front.
			if (front != null && state == IDLE) {
				state = DONE;
				// The list's own press and click handling for this gesture is cancelled so the
				// toggle is the only effect.
				cancelList();
				setOpen(downPosition, row, !opened.contains(downPosition));
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults: front and back views R.id.front and R.id.back, mode both, reveal on left
		// swipe, no offset, and the platform short animation time.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		frontId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, R.id.front);
		backId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, R.id.back);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, 1);
		swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, ACTION_REVEAL);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		animationTime = a.getInt(R.styleable.SwipeListView_swipeAnimationTime,
				getResources().getInteger(android.R.integer.config_shortAnimTime));
		openOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, false);
		a.recycle();
		// Moves up to this many pixels count as a tap, not as a drag or scroll.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** Width in px of the front view that stays in sight when a row is open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	/** Slides every open row back shut. */
	public void closeOpenedItems() {
		// The set is cleared first so a later layout pass does not reopen these rows.
		opened.clear();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).findViewById(frontId) != null) {
				slide(getChildAt(i), false);
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Rows are recycled, so each shown row takes the open state of the position it now shows.
		for (int i = 0; i < getChildCount(); i++) {
			View r = getChildAt(i), f = r.findViewById(frontId);
			// The dragged row is skipped so a layout during the drag does not snap it away from
			// the finger.
			if (f != null && !(r == row && state == DRAGGING)) {
				// Child i shows adapter position firstVisible + i; with first visible 5, child 2
				// is open if 7 is in opened.
				boolean open = opened.contains(getFirstVisiblePosition() + i);
				f.setTranslationX(open ? openX(f) : 0);
				showBack(r, open);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both paths run swipe, so a drag starting over a child view is caught through intercept
		// and one on the list itself through onTouchEvent.
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Returns true while the gesture belongs to a swipe and not to the list. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(longPress);
			state = IDLE;
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			// Only left reveal swipes are handled: modes none and right, or another left action,
			// leave row null and the list behaves normally.
			row = downPosition == INVALID_POSITION || swipeMode == MODE_NONE || swipeMode == MODE_RIGHT
					|| swipeActionLeft != ACTION_REVEAL ? null : getChildAt(downPosition - getFirstVisiblePosition());
			front = row == null ? null : row.findViewById(frontId);
			if (front != null && openOnLongPress) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			// Down is never consumed, so the list still gets it for clicks and scrolling.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (state == DONE) {
				return true;
			}
			if (front == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			if (state == IDLE) {
				// Vertical movement past the slop before any horizontal drag hands the whole
				// gesture to the list's scroll.
				if (Math.abs(ev.getY() - downY) > touchSlop) {
					// the list scrolls
					removeCallbacks(longPress);
					front = null;
					return false;
				}
				// A rightward drag on a shut row has nothing to close, so it is left to the list.
				if (Math.abs(dx) <= touchSlop || (dx > 0 && front.getTranslationX() == 0)) {
					return false;
				}
				removeCallbacks(longPress);
				state = DRAGGING;
				front.animate().cancel();
				startTranslation = front.getTranslationX();
				// Once the drag starts, the list's press is cancelled and the parent is told not
				// to take the following events.
				cancelList();
				showBack(row, true);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Clamped between openX and 0: with openX -420, a drag of -500 from 0 stops at -420.
			front.setTranslationX(Math.max(openX(front), Math.min(0, startTranslation + dx)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (state == IDLE) {
				return false;
			}
			if (state == DRAGGING) {
				// past half way opens on release
				boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP ? front.getTranslationX() < openX(front) / 2
						: startTranslation < 0;
				setOpen(downPosition, row, open);
			}
			state = IDLE;
			return true;
		}
		return false;
	}

	/** Ends the list's own press, click and scroll handling of the current gesture. */
	private void cancelList() {
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private float openX(View f) {
		// The open position leaves offsetLeft pixels of the front in sight; an offset wider than
		// the view gives 0, so the row does not move.
		return Math.min(0, offsetLeft - f.getWidth());
	}

	private void setOpen(int position, View r, boolean open) {
		if (open) {
			opened.add(position);
		} else {
			opened.remove(position);
		}
		slide(r, open);
	}

	/** Moves the front view of the row; the back view is hidden while shut so it takes no touches. */
	private void slide(final View r, final boolean open) {
		View f = r.findViewById(frontId);
		f.animate().cancel();
		if (open) {
			showBack(r, true);
		}
		if (animationTime > 0) {
			// When closing, the back view is hidden only as the animation ends, so it stays drawn
			// while the front slides over it.
			f.animate().translationX(open ? openX(f) : 0).setDuration(animationTime).withEndAction(new Runnable() {
				@Override
				public void run() {
					showBack(r, open);
				}
			});
		} else {
			f.setTranslationX(open ? openX(f) : 0);
			showBack(r, open);
		}
	}

	private void showBack(View r, boolean show) {
		View b = r.findViewById(backId);
		if (b != null) {
			b.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}
}
