/*
 * Shows the account's bound phone number from the "phone" extra under a titled header, with a back
 * arrow that closes the screen.
 */
package com.rd.ayd.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;

/**
 * 手机号码: shows the phone number bound to the account, passed as the "phone" extra.
 */
public class PhoneNoAct extends MyActivity {

	private TextView tv_title, tv_number;
	private ImageView iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_no);
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		tv_number = (TextView) findViewById(R.id.phone_tv_number);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText(getString(R.string.phone_no));
		// getStringExtra returns null when the caller passed no "phone" extra.
		String phone = getIntent().getStringExtra("phone");
		// No number means no phone is bound yet.
		if (AppTools.checkStringNoNull(phone)) {
			tv_number.setText(phone);
		} else {
			tv_number.setText(getString(R.string.state_binding_no));
		}
		// The back arrow only finishes; nothing is returned to the caller.
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
