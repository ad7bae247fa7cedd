/*
 * Fills a title and two text views from string resources and closes on the back arrow; nothing is
 * loaded or saved.
 */
package com.rd.ayd.activity.assests;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;

/**
 * 什么是体验金: a static screen that explains experience money.
 */
public class ExpIsWhatAct extends MyActivity {

	private TextView tv_title, tv_info1, tv_info2;
	private ImageView iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_expwhat);
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		tv_info1 = (TextView) findViewById(R.id.info1);
		tv_info2 = (TextView) findViewById(R.id.info2);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText(getString(R.string.assests_whatis_experience));
		tv_info1.setText(getString(R.string.exp_info1));
		tv_info2.setText(getString(R.string.exp_info2));
		// finish() pops this screen, returning to whichever screen opened it.
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
