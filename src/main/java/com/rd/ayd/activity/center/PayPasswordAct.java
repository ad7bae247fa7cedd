/*
 * Collects the pay password for a withdrawal whose amount and card arrive as intent extras, posts
 * it to the withdrawal endpoint and acts on the reply's res_code. A tap on the button reads the
 * field. request() then fills the param and value lists inherited from MyActivity in matching
 * order, shows a progress dialog and sends them. Code 1 opens the details screen with the card and
 * amount and closes both this screen and the withdraw form. Code 3 refreshes the session and runs
 * the whole request again, code 4 shows the overdue dialog, and any other code toasts the server's
 * res_msg.
 */
package com.rd.ayd.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.assests.WithdrawalDetailsAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 交易密码: last step of a withdrawal. Takes the pay password, posts the withdrawal chosen in
 * WithdrawaAct (extras money, bankId, bankName, bankNumber) and shows the result.
 */
public class PayPasswordAct extends MyActivity {

	private Context context = this;
	private TextView tv_title;
	private ImageView iv_left;
	private EditText et_pwd;
	private Button btn_steps;
	private String money, bankId, bankName, bankNumber, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_password);
		// The extras are read once here: money and bankId go into the request as given, while
		// bankName and bankNumber are only passed on to the details screen.
		Intent intent = getIntent();
		money = intent.getStringExtra("money");
		bankId = intent.getStringExtra("bankId");
		bankName = intent.getStringExtra("bankName");
		bankNumber = intent.getStringExtra("bankNumber");
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		et_pwd = (EditText) findViewById(R.id.pay_et_pwd);
		btn_steps = (Button) findViewById(R.id.pay_btn_steps);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText(getString(R.string.pay_pwd));
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_steps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwd = et_pwd.getText().toString();
				// Only an empty field is refused; no length or format rule is checked before the
				// request is sent.
				if (pwd.length() > 0) {
					request();
				} else {
					AppTools.getToast(context, getString(R.string.hint_pay_pwd));
				}
			}
		});
	}

	/** Posts the withdrawal with the same params as the other withdraw screen. */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			return;
		}
		// Each name in param is paired by index with the value added right after it, so the two
		// lists must always grow together.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		value.add(money);
		param.add("paypassword");
		value.add(pwd);
		param.add("bank_id");
		value.add(bankId);
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// The dialog is closed first, whatever the reply turns out to be.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// A reply that fails to parse as JSON drops to the catch below and is
						// shown as a network error.
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								Intent intent = new Intent(context, WithdrawalDetailsAct.class);
								intent.putExtra("bankName", bankName);
								intent.putExtra("money", money);
								intent.putExtra("bankNumber", bankNumber);
								startActivity(intent);
								// Closes the withdraw form that led here.
								if (BaseParam.WITHDRAWALACT != null)
									BaseParam.WITHDRAWALACT.finish();
								finish();
							} else if (resCode == 3) {
								// The refresh callback calls request() again, which rebuilds every
								// parameter from myApp's current land params before resending.
								requestRefresh(context, new MyActivity.RefreshListener() {

									@Override
									public void refreshListener() {
										request();
									}
								});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else {
								AppTools.getToast(context, jsonObject.optString("res_msg"));
							}
						} catch (Exception e) {
							AppTools.getToast(context, getString(R.string.network_err));
						}
					}
				}, param, value, true, false);
	}
}
