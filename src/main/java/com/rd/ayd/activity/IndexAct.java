/*
 * Shows the first-run guide: five full-screen images in a ViewPager, with a row of dots below that
 * marks the current page. Page changes call select(), which lights one dot and shows the start
 * button only on the last page. The button stores "isFirstIn" false in the app's preferences and
 * opens MainTabAct.
 */
package com.rd.ayd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rd.ayd.R;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.adapter.MyPagerAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: guide pages in a pager with a dot per page; the last page shows the start button, which
 * marks the guide as seen ("isFirstIn" false) and opens MainTabAct.
 */
public class IndexAct extends MyActivity {
	private static final int[] PAGES = { R.drawable.introduce01,
			R.drawable.introduce02, R.drawable.introduce03,
			R.drawable.introduce04, R.drawable.introduce05 };
	/**
	 * One dot per page, filled in the same loop as the pages, so index i of pointers matches page
	 * i.
	 */
	private ImageView[] pointers = new ImageView[PAGES.length];
	private Button btn_begin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.index_tabPager);
		LinearLayout viewTag = (LinearLayout) findViewById(R.id.index_tabiv);
		btn_begin = (Button) findViewById(R.id.index_btn_begin);

		List<View> views = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[i]);
			views.add(page);

			ImageView pointer = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins in LayoutParams are pixels, so the gap between dots varies with screen
			// density.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			pointer.setLayoutParams(layoutParams);
			pointers[i] = pointer;
			viewTag.addView(pointer);
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The listener only fires on a change of page, so the first page's dot and the hidden
		// button are set here; btn_begin must already be found for this call.
		select(0);

		btn_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).edit();
				editor.putBoolean("isFirstIn", false);
				// commit() writes the flag before MainTabAct starts, and finish() removes the
				// guide from the back stack so Back does not return to it.
				editor.commit();
				startActivity(new Intent(IndexAct.this, MainTabAct.class));
				finish();
			}
		});
	}

	/** Lights the dot of the page shown; only the last page shows the start button. */
	private void select(int position) {
		for (int i = 0; i < pointers.length; i++) {
			pointers[i].setImageResource(i == position ? R.drawable.banner_circle1
					: R.drawable.banner_circle2);
		}
		btn_begin.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}
}
