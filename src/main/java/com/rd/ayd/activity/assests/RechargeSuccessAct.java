/*
 * Shows a confirmation screen after a recharge, putting the amount from the launching intent's
 * "money" extra inside a fixed message. Its back control closes both this screen and the recharge
 * screen held in BaseParam.RechargeAct, so the user lands behind the recharge form.
 */
package com.rd.ayd.activity.assests;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.vo.BaseParam;

public class RechargeSuccessAct extends MyActivity {

	private TextView titieTv, success, backBtn;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_finish);
		// A missing extra leaves money null, and the concatenation at setText then shows the text
		// "null" inside the message.
		money = getIntent().getStringExtra("money");

		initView();
	}

	private void initView() {
		titieTv = (TextView) findViewById(R.id.include_tv_title);
		success = (TextView) findViewById(R.id.success_tv_recharge);
		backBtn = (TextView) findViewById(R.id.back_tv_finish);

		titieTv.setText("\u5145\u503c");
		success.setText("\u60a8\u5df2\u6210\u529f\u5145\u503c" + money + "\u5143\uff01");
		backBtn.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only back_tv_finish is handled; a click on any other view falls through the switch
			// with no effect.
			switch (v.getId()) {
			case R.id.back_tv_finish:
				// also close the recharge screen that led here
				if(BaseParam.RechargeAct != null){
					BaseParam.RechargeAct.finish();
				}
				finish();
				break;
			}
		}
	}

}
