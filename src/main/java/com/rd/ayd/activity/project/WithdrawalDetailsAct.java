/*
 * Shows a finished withdrawal built from the "money", "bankName" and "bankNumber" intent extras,
 * and closes when the complete button is pressed.
 */
package com.rd.ayd.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.ayd.R;

public class WithdrawalDetailsAct extends Activity {
	private TextView info,money,title;
	private Button complete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		initView();
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.include_tv_title);
		money = (TextView) findViewById(R.id.withdrawal_tv_money);
		info = (TextView) findViewById(R.id.withdrawal_tv_info);
		complete = (Button) findViewById(R.id.withdrawal_btn_complete);
		title.setText(getString(R.string.withdrawal_info));
		
		Intent intent = getIntent();
		String bankNumber = intent.getStringExtra("bankNumber");
		bankNumber.substring(bankNumber.length()-4);
		// The money text is shown as it was passed, followed by the yuan unit, with no formatting.
		money.setText(intent.getStringExtra("money")+getString(R.string.unit_yuan));
		// Only the last four characters of the card number are shown, so bankNumber must be
		// non-null and at least four characters long. For example, "6222020012345678" shows as
		// tail "5678".
		info.setText(intent.getStringExtra("bankName")+" "+ getString(R.string.tail_number) + bankNumber.substring(bankNumber.length() - 4));
		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
