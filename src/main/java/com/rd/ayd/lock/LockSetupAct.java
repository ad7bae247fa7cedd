/*
 * Runs the two-step gesture setup. The first pattern of at least four cells is kept in
 * firstPattern and shown in a small 3x3 preview, and the second pattern must equal it before
 * anything is written. The LockPatternView's listener drives the steps through onPatternDetected,
 * while reset(), run at start and from the redo text, returns to the first step.
 */
package com.rd.ayd.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码: the pattern is drawn twice (at least 4 cells). When both match it is stored under
 * "lock_key_"+UID with has_key and istop true, the new pattern gets 5 attempts again, and the
 * screen closes.
 */
public class LockSetupAct extends MyActivity {
	private LockPatternView lockPatternView;
	private TextView tv_hint, tv_again;
	/** The small 3x3 preview of the first pattern, row by row. */
	private ImageView[] smallCells = new ImageView[9];
	/** The first pattern drawn, null until one of at least 4 cells has been drawn. */
	private List<LockPatternView.Cell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock_setup);
		ImageView backBtn = (ImageView) findViewById(R.id.include_iv_left);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		title.setText(getString(R.string.act_lock_setup));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout small = (LinearLayout) findViewById(R.id.lock_setup_small);
		// Builds the preview as three rows of three image views, stored at row*3+column so that a
		// digit of the pattern string indexes its cell directly.
		for (int row = 0; row < 3; row++) {
			LinearLayout line = new LinearLayout(this);
			for (int col = 0; col < 3; col++) {
				ImageView cell = new ImageView(this);
				cell.setPadding(4, 4, 4, 4);
				smallCells[row * 3 + col] = cell;
				line.addView(cell);
			}
			small.addView(line);
		}
		tv_hint = (TextView) findViewById(R.id.lock_setup_hint);
		tv_again = (TextView) findViewById(R.id.lock_setup_again);
		tv_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// A pattern under four cells is refused in either step and leaves firstPattern as
				// it was; the wrong-coloured pattern stays until the next touch clears it.
				if (pattern.size() < 4) {
					tv_hint.setText(getString(R.string.lockpattern_recording_incorrect_too_short));
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				} else if (firstPattern == null) {
					firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
					showSmall();
					tv_hint.setText(getString(R.string.lockpattern_recording_incorrect_again));
					tv_again.setVisibility(View.VISIBLE);
					lockPatternView.clearPattern();
				} else if (pattern.equals(firstPattern)) {
					// Reaching this branch means the same cells were drawn in the same order,
					// since List.equals compares element by element and Cell instances are shared.
					SharedPreferences.Editor editor = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).edit();
					editor.putString("lock_key_" + BaseParam.UID,
							LockPatternUtils.patternToString(pattern));
					editor.putBoolean("has_key", true);
					editor.putBoolean("istop", true);
					editor.putInt(BaseParam.PREFERENCES_TIMES, 5);
					// commit writes synchronously before the screen finishes, so anything started
					// next reads the new key.
					editor.commit();
					AppTools.getToast(LockSetupAct.this,
							getString(R.string.lockpattern_recording_incorrect_finish));
					finish();
				} else {
					// A mismatch keeps firstPattern, so the user can retry the confirmation or tap
					// the redo text to start over.
					tv_hint.setText(getString(R.string.lockpattern_recording_incorrect_again_wrong));
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				}
			}
		});
		// reset runs after the listener is set, so the screen opens with the start hint, an empty
		// preview and the redo text hidden.
		reset();
	}

	/** Back to drawing the first pattern. */
	private void reset() {
		firstPattern = null;
		showSmall();
		tv_hint.setText(getString(R.string.lockpattern_recording_incorrect_start));
		tv_again.setVisibility(View.INVISIBLE);
		lockPatternView.clearPattern();
	}

	private void showSmall() {
		for (int i = 0; i < smallCells.length; i++) {
			// All nine cells are set to the default image first, so an earlier preview never shows
			// through.
			smallCells[i].setImageResource(R.drawable.lock_small_default);
		}
		if (firstPattern != null) {
			String key = LockPatternUtils.patternToString(firstPattern);
			for (int i = 0; i < key.length(); i++) {
				// Each digit picks its preview cell; for example, the pattern "0124" marks the
				// whole top row and the centre.
				smallCells[key.charAt(i) - '0'].setImageResource(R.drawable.lock_small_bule);
			}
		}
	}
}
