/*
 * Borrow application menu screen with six option rows and a back icon. All seven views get a
 * MyListener, but only the back icon has an action, which closes the screen. Taps on the six rows
 * fall to the default case and do nothing.
 */
package com.rd.ayd.activity.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;

/**
 * 申请借款页
 *
 */
public class ApplyBorrowAct extends Activity{
	private ImageView backBtn;//返回图标
	private TextView title;//标题
	
	private LinearLayout mortgage, guarantee, transfer;
	private LinearLayout help, second, apply;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_borrow);
		initView();
	}
	private void initView(){
		mortgage = (LinearLayout) findViewById(R.id.apply_ll_mortgage);
		guarantee = (LinearLayout) findViewById(R.id.apply_ll_guarantee);
		transfer = (LinearLayout) findViewById(R.id.apply_ll_transfer);
		help = (LinearLayout) findViewById(R.id.apply_ll_help);
		second = (LinearLayout) findViewById(R.id.apply_ll_second);
		apply = (LinearLayout) findViewById(R.id.apply_ll_apply);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.apply_borrow));
		// Sets the back icon as a background drawable, while the header's title is set from a
		// string resource.
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		mortgage.setOnClickListener(new MyListener());
		guarantee.setOnClickListener(new MyListener());
		transfer.setOnClickListener(new MyListener());
		help.setOnClickListener(new MyListener());
		second.setOnClickListener(new MyListener());
		apply.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back icon is the only id handled, and it finishes the activity.
			case R.id.include_iv_left://返回
				finish();
				break;
			default:
				break;
			}
		}
	}
}
