/*
 * Displays the outcome of a transfer from two intent extras. A result of 1 shows the success panel
 * and any other value shows the failure panel; a type of 1 selects transfer-in wording and any
 * other value selects transfer-out. The failure button just closes the screen, while the success
 * button closes it and opens MyTreasureAct with the same type.
 */
package com.rd.ayd.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.assests.MyTreasureAct;
import com.rd.ayd.custom.MyActivity;

public class AqbResultAct extends MyActivity{

	private int type = 0;
	private LinearLayout ll_fail;
	private LinearLayout ll_success;
	private TextView tv_fail;
	private TextView tv_success;
	private TextView tv_msg;
	private TextView tv_title;
	private int result = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aqb_result);
		type = getIntent().getIntExtra("type", 0);
		// Both extras default to 0, so an intent without a result is shown as a failure.
		result = getIntent().getIntExtra("result", 0);
		initView();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("结果");
		ll_fail = (LinearLayout) findViewById(R.id.aqbresult_ll_fail);
		ll_success = (LinearLayout) findViewById(R.id.aqbresult_ll_success);
		tv_fail = (TextView) findViewById(R.id.aqbresult_btn_fail);
		tv_success = (TextView) findViewById(R.id.aqbresult_btn_success);
		tv_msg = (TextView) findViewById(R.id.aqbresult_tv_msg);
		
		if(result==1){
			ll_fail.setVisibility(View.GONE);
			ll_success.setVisibility(View.VISIBLE);
			if(type==1){
				tv_success.setText("查看转入记录");
				tv_msg.setText("恭喜您，转入成功");
			}else{
				tv_success.setText("查看转出记录");
				tv_msg.setText("恭喜您，转出成功");
			}
		}else{
			ll_fail.setVisibility(View.VISIBLE);
			ll_success.setVisibility(View.GONE);
		}
		
		tv_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				// finish() only schedules the close, so the new activity still starts; type is
				// passed on unchanged.
				Intent intents=new Intent(AqbResultAct.this,MyTreasureAct.class);
				intents.putExtra("type", type);
				startActivity(intents);
			}
		});
	}
	
	
}
