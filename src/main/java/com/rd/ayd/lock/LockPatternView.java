/*
 * Draws a 3x3 dot grid and turns one-finger drags into an ordered list of distinct cells,
 * reporting start, each added cell, the finished pattern and clears to an OnPatternListener. Touch
 * events feed touch(), which hit-tests the finger against each dot and calls add(), which keeps
 * the pattern list and the selected grid in step. onDraw reads that shared state: it draws lines
 * between chosen dots, a trailing line to the finger while drawing, then every dot coloured by the
 * display mode.
 */
package com.rd.ayd.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A square 3x3 grid of dots on which the user draws a gesture pattern with one finger. */
public class LockPatternView extends View {

	/** One dot of the grid; instances are cached, so lists of cells compare with equals. */
	public static final class Cell {
		/**
		 * All nine cells are built once here, so Cell.of always returns the same object for a
		 * given row and column.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}
		final int row, column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	/** How the drawn pattern is coloured. */
	public enum DisplayMode {
		Correct, Wrong
	}

	/** Told about the stages of drawing a pattern. */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_DOT = 0xFFCCCCCC;
	private static final int COLOR_CORRECT = 0xFF2D9CF0;
	private static final int COLOR_WRONG = 0xFFE84C3D;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * pattern holds the cells in drawing order and selected marks the same cells by position; add
	 * and clearPattern always change both together.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] selected = new boolean[3][3];
	private final float density;
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	/**
	 * True from the first added cell until the finger lifts; the line to the finger is drawn only
	 * while it is true.
	 */
	private boolean inProgress;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	/** Removes the drawn pattern and goes back to the correct colours. */
	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : selected) {
			Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// An unspecified side copies the other one, and the smaller side is then used for both, so
		// the view is always square; for example, 600 wide by 900 high measures 600 by 600.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = w;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			w = h;
		}
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	private float radius() {
		// The dot radius is 30% of the smaller cell side and is also the hit area in touch(); a
		// 600px view with no padding has 200px cells and a 60px radius.
		return Math.min(cellWidth(), cellHeight()) * 0.3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float r = radius();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setAlpha(0x99);
		// Connecting lines are a quarter of the radius wide, which is 15px when the radius is
		// 60px.
		paint.setStrokeWidth(r / 4);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
		}
		paint.setStrokeWidth(2 * density);
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				float x = centerX(col), y = centerY(row);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(selected[row][col] ? color : COLOR_DOT);
				canvas.drawCircle(x, y, r, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, selected[row][col] ? r / 3 : r / 6, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every press starts a new pattern. A pattern left on screen after ACTION_UP stays
			// only until the next touch, and onPatternCleared fires below only if the press misses
			// every dot.
			clearPattern();
			touch(event.getX(), event.getY());
			if (pattern.isEmpty() && listener != null) {
				listener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are checked in order, so a fast swipe still catches the
			// dots it crossed between two events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				touch(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// A lift with no cells reports nothing. The listener gets a copy, so later clears do
			// not change the list it holds.
			if (!pattern.isEmpty()) {
				inProgress = false;
				if (listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	/** Adds the cell under the finger, and first the cell jumped over on the way to it. */
	private void touch(float x, float y) {
		touchX = x;
		touchY = y;
		float r = radius();
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				float dx = x - centerX(col), dy = y - centerY(row);
				// A dot is taken when the finger is within the radius of its centre and the dot is
				// not chosen yet, so no cell appears twice.
				if (!selected[row][col] && dx * dx + dy * dy <= r * r) {
					if (!pattern.isEmpty()) {
						Cell last = pattern.get(pattern.size() - 1);
						int dr = row - last.row, dc = col - last.column;
						// When both the row step and the column step are even, the move jumped
						// over a middle cell, which is added first unless it is already chosen.
						// Example: from (0,0) to (2,2) the steps are 2 and 2, so (1,1) goes in
						// before (2,2); from (0,0) to (1,2) nothing is added in between.
						if (dr % 2 == 0 && dc % 2 == 0 && !selected[last.row + dr / 2][last.column + dc / 2]) {
							add(Cell.of(last.row + dr / 2, last.column + dc / 2));
						}
					}
					add(Cell.of(row, col));
					return;
				}
			}
		}
	}

	private void add(Cell cell) {
		// The first cell of a pattern sets inProgress and calls onPatternStart before that cell is
		// reported.
		if (pattern.isEmpty()) {
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
		}
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}
}
