/*
 * Builds the subscribe screen: it inflates act_subscribe, wires the back arrow to onBackPressed
 * and sets the title. It then looks up the amount, limit and balance labels, the amount and
 * password fields and the submit button, and keeps them in fields. Everything happens once, from
 * onCreate.
 */
package com.rd.ayd.activity.assests;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;

public class SubscribeAct extends MyActivity {

	private ImageView include_iv_left;
	private TextView include_tv_title;
	private TextView tv_now_buy_money,tv_invest_max,tv_available_money;
	private Button btn_subscribe_submit;
	private EditText et_buy_money,et_pay_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subscribe);
		
		initView();
	}

	/**
	 * This has to run after setContentView, because findViewById searches the inflated layout and
	 * would return null before it, making the setOnClickListener call fail.
	 */
	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The back arrow's image is set here in code, in addition to the listener above.
		include_iv_left.setImageResource(R.drawable.back);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.assests_general_tv_subscribe);
		tv_now_buy_money = (TextView) findViewById(R.id.subscribe_tv_now_buy_money);
		tv_invest_max = (TextView) findViewById(R.id.subscribe_tv_invest_max);
		tv_available_money = (TextView) findViewById(R.id.subscribe_tv_available_money);
		et_buy_money = (EditText) findViewById(R.id.subscribe_et_buy_money);
		et_pay_pwd = (EditText) findViewById(R.id.subscribe_et_pay_pwd);
		btn_subscribe_submit = (Button) findViewById(R.id.subscribe_btn_subscribe_submit);
	}

}
