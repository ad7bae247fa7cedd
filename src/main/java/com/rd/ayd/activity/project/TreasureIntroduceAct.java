/*
 * Shows the plan introduction as a row of full-screen images in a ViewPager, fed by an inline
 * adapter that builds each page on demand from the PAGES table. The pager asks for pages as they
 * come near the screen and drops them as they leave, so only a few image views exist at once. The
 * back arrow finishes the screen.
 */
package com.rd.ayd.activity.project;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;

/**
 * 计划介绍: the treasure plan's introduction, a row of pages the user swipes through.
 */
public class TreasureIntroduceAct extends MyActivity {

	/** The introduction pages, in reading order. */
	private static final int[] PAGES = { R.drawable.introduce01,
			R.drawable.introduce02, R.drawable.introduce03,
			R.drawable.introduce04, R.drawable.introduce05 };

	private TextView tv_title;
	private ImageView iv_left;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_treasure_introduce);
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		viewPager = (ViewPager) findViewById(R.id.introduce_tabPager);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText(getString(R.string.treasure_tv_introduce));
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// Adding or removing a drawable in PAGES is all it takes to change the page count.
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, so identity tells which view
				// belongs to which page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A fresh view is built every time the pager asks, and destroyItem removes it, so
				// no page view is cached.
				ImageView page = new ImageView(TreasureIntroduceAct.this);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
	}
}
