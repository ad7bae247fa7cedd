/*
 * Collects a recharge amount and, after checking it, opens a web page inside WebMarkDetailsAct
 * whose address is built from the token, uid and amount. The next-step button gets its click
 * listener only once the amount field holds text.
 */
package com.rd.ayd.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

/**************************************
 * 充值界面
 *
 */
public class RechargeAct extends MyActivity{
	
	private Context context = this;
	private ImageView backBtn;
	private TextView titieTv;
	private EditText moneyEt;
	private Button stepBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		backBtn.setImageResource(R.drawable.back);
		titieTv = (TextView) findViewById(R.id.include_tv_title);
		stepBtn = (Button) findViewById(R.id.recharge_btn_steps);
		moneyEt = (EditText) findViewById(R.id.recharge_et_money);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		titieTv.setText(getString(R.string.recharge));

		// Stays inactive until the watcher below sees at least one character.
		stepBtn.setClickable(false);
		
		backBtn.setOnClickListener(new MyListener());
		
		moneyEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text makes the button white and clickable and attaches the
				// listener; clearing the field turns it dark green and unclickable again.
				if(s.toString().length() > 0){
					stepBtn.setClickable(true);
					stepBtn.setTextColor(getResources().getColor(R.color.app_white));
					stepBtn.setOnClickListener(new MyListener());
				}else{
					stepBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
					stepBtn.setClickable(false);
				}
			}
		});
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			//下一步
			case R.id.recharge_btn_steps:
				// AppTools.checkPoint decides whether the amount format is acceptable; on failure
				// the money-format hint shows and nothing opens.
				if(AppTools.checkPoint(moneyEt.getText().toString()) == false){
					AppTools.getToast(context, getString(R.string.hint_input_money_error));
					break;
				}
				// The literal text "0" is rejected with the add-money hint.
				if(moneyEt.getText().toString().equals("0") || moneyEt.getText().toString() == null){
					AppTools.getToast(context, getString(R.string.hint_add_money));
					break;
				}
				Intent intent = new Intent();
				// initWeb runs before the pairs are added, and setWebUrl builds the page address
				// from INVEST_TORECHARGE and those name-value pairs in order.
				initWeb();
				param.add("oauth_token");
				value.add(myApp.getLandParam().getOauth_token());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());
				param.add("money");
				value.add(moneyEt.getText().toString());
				// WebMarkDetailsAct receives the page title and address through the title and url
				// extras.
				intent.putExtra("title", getString(R.string.recharge));
				intent.putExtra("url", HttpApi.setWebUrl(BaseParam.INVEST_TORECHARGE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);;
				break;
			//返回键
			case R.id.include_iv_left:
				finish();
				break;
				//关闭网页
			case R.id.include_tv_cancel:
				finish();
				break;
			default:
				break;
			}
			
		}
		
	}
}
