/*
 * Lets the user redeem part of a holding. The launching intent supplies the holding id and the
 * redeemable amount. The submit button checks the typed amount and pay password, and requestRedeem
 * posts them to "account/treasure.html" with method "delete". The reply's res_code picks the
 * outcome: 1 shows a message and closes, 3 refreshes the token and sends again, 4 shows the
 * expired-session dialog, and anything else toasts the server's message. param, value, myApp and
 * dia are inherited from MyActivity.
 */
package com.rd.ayd.activity.assests;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.CommonParam;

public class RedeemAct extends MyActivity {

	private ImageView include_iv_left;
	private TextView include_tv_title;
	private TextView tv_now_redeem_money;
	private Button btn_redeem_submit;
	private EditText et_buy_money,et_pay_pwd;
	private Context context = this;
	/**
	 * money and pwd are set on each submit click and read by requestRedeem, so a token-refresh
	 * retry resends the same amount and password.
	 */
	private String money,pwd,account;
	private long id;
	private Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_redeem);
		Intent intent = getIntent();
		// id falls back to 0 when the intent carries no "id" extra.
		id = intent.getLongExtra("id", 0);
		account = intent.getStringExtra("account");
		
		initView();
	}

	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		include_iv_left.setImageResource(R.drawable.back);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.assests_general_tv_redeem);
		tv_now_redeem_money = (TextView) findViewById(R.id.redeem_tv_now_redeem_money);
		et_buy_money = (EditText) findViewById(R.id.redeem_et_buy_money);
		et_pay_pwd = (EditText) findViewById(R.id.redeem_et_pay_pwd);
		btn_redeem_submit = (Button) findViewById(R.id.redeem_btn_redeem_submit);
		
		// account is shown exactly as received, but it is also parsed as a number at submit time,
		// so a missing or non-numeric extra makes Double.parseDouble throw there.
		tv_now_redeem_money.setText(account+ getResources().getString(R.string.unit_yuan));
		btn_redeem_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				money =  et_buy_money.getText().toString();
				// A rejected format only shows a toast; only amounts that pass AppTools.checkPoint
				// reach the numeric comparison below.
				if(!AppTools.checkPoint(money)){
					AppTools.getToast(context, getString(R.string.hint_input_money_error));
					return;
				}
				// The comparison is on doubles and an equal amount passes. With account "500.00",
				// typing 500 is allowed and 500.01 is refused.
				if(Double.parseDouble(money)> Double.parseDouble(account)){
					AppTools.getToast(context, getString(R.string.redeem_hint_redeem_more));
					return;
				}
				pwd = et_pay_pwd.getText().toString();
				// An empty password only shows a toast; any non-empty text is sent as typed.
				if(pwd.length()>0){
					requestRedeem();
				}else{
					AppTools.getToast(context, getString(R.string.hint_pay_pwd));
				}
				
			}
		});
	}
	
	/**
	 * Sends the redeem request; retries after a token refresh on code 3.
	 */
	private void requestRedeem() {
		// Without a connection nothing is sent and a long toast is shown instead.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG)
					.show();
		} else {
			this.initArray();
			// The param and value lists are filled in step, so each name sits at the same index as
			// its value.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("id");
			value.add(String.valueOf(id));
			param.add("money");
			value.add(money);
			param.add("paypassword");
			value.add(pwd);
			param.add("method");
			value.add("delete");
			
			HttpApi.generalRequest("account/treasure.html",
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug("login", result);
							Gson gson = new Gson();
							CommonParam json = gson.fromJson(result,
									CommonParam.class);
							// No reply at all (the server out of reach) gives no object to read.
							if (json == null) {
								AppTools.getToast(context, getString(R.string.http_err));
								return;
							}
							String resCode = json.getRes_code();
							if (resCode.equals("1")) {
								AppTools.getToast(context, "\ufffd\ufffd\u0633\u0279\ufffd\ufffd\ufffd");
								finish();
							}else if (resCode.equals("3")) {
								requestRefresh(context,
										new RefreshListener() {
											@Override
											public void refreshListener() {
												requestRedeem();
											}
										});
							} else if (resCode.equals("4")) {
								dia.getOverdueDialog(context).show();
							} else {
								AppTools.getToast(context,
										json.getRes_msg());
							}
						}

					}, param, value, true, true);

		}
	}
}
