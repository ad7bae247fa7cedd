/*
 * Shows a withdrawal summary built entirely from intent extras: the amount with the currency unit,
 * the bank name and the last four characters of the card number. The complete button just closes
 * the screen.
 */
package com.rd.ayd.activity.assests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.ayd.R;

public class WithdrawalDetailsAct extends Activity {

	private TextView title;
	private TextView money;
	private TextView info;
	private Button complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		
		initView();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		money = (TextView) findViewById(R.id.withdrawal_tv_money);
		info = (TextView) findViewById(R.id.withdrawal_tv_info);
		complete = (Button) findViewById(R.id.withdrawal_btn_complete);
		
		title.setText(getString(R.string.withdrawal_info));
		Intent intent = getIntent();
		String bankNumber = intent.getStringExtra("bankNumber");
		bankNumber.substring(bankNumber.length() - 4);
		
		// show the amount and the last four digits of the card
		money.setText(intent.getStringExtra("money")+getString(R.string.unit_yuan));
		// Example: bankNumber "6222020000001234" has length 16, so substring(12) gives "1234". A
		// "bankNumber" extra is required and must be at least four characters long; a missing or
		// shorter value throws before the screen is shown.
		info.setText(intent.getStringExtra("bankName")+" "+getString(R.string.tail_number)+bankNumber.substring(bankNumber.length() - 4));
		
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
}
