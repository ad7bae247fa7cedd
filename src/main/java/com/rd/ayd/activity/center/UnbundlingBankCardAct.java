/*
 * Screen for unbinding a bank card: the user types the pay password, and the next button becomes
 * active once the text is 8 to 16 characters long. A click sends the card id from the launching
 * intent, the login token, the uid and the password to the bank-cancel endpoint. The text watcher
 * writes checkPwd and setBtn reads it to toggle the button. The click listener runs a second
 * AppTools.checkPwd test before resquet posts. The response code decides whether the screen
 * closes, the request repeats after a token refresh, or a message or the overdue dialog is shown.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 解绑银行卡
 */
@SuppressLint("ShowToast")
public class UnbundlingBankCardAct extends MyActivity {

	private TextView title, cancel;
	private EditText payPwd;
	private Button stepBtn;

	// 实例化一个上下文
	private Context context = this;
	private Dialog overdueDialog = null;
	private Intent intent;
	/**
	 * Written only by afterTextChanged: true while the password length is within 8..16 inclusive.
	 */
	private boolean checkPwd = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_unbunding_bank_card);
		// Kept so resquet can read the "id" extra later.
		intent = this.getIntent();
		initView();

	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.include_tv_title);
		cancel = (TextView) this.findViewById(R.id.include_tv_cancel);
		payPwd = (EditText) this.findViewById(R.id.unbunding_et_pay_pwd);
		stepBtn = (Button) this.findViewById(R.id.unbunding_btn_steps);

		title.setText(getString(R.string.unbundling_bank_card));
		cancel.setText(getString(R.string.state_cancel));
		// The button starts with no click listener and unclickable, and setBtn is what first
		// attaches one.
		stepBtn.setClickable(false);

		cancel.setOnClickListener(new MyListener());
		payPwd.addTextChangedListener(new PwdTextWatcher());

	}

	/**
	 * EditText输入框监听
	 */
	private class PwdTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 检查交易密码输入是否符合
			if (s.toString().length() >= 8 && s.toString().length() <= 16) {
				checkPwd = true;
			} else {
				checkPwd = false;
			}
			setBtn();
		}

	}

	/**
	 * Button 控制
	 */
	private void setBtn() {
		if (checkPwd) {
			// Each time the length becomes valid a new listener is attached, replacing the
			// button's previous one.
			stepBtn.setOnClickListener(new MyListener());
			stepBtn.setTextColor(getResources().getColor(R.color.app_white));
			stepBtn.setClickable(true);
		} else {
			stepBtn.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			stepBtn.setClickable(false);
		}
	}

	/**
	 * 按钮监听
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.unbunding_btn_steps:
				// Length alone enabled the button; AppTools.checkPwd applies its own test before
				// anything is sent.
				if (!AppTools.checkPwd(payPwd.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.hint_pwd_error));
				} else {
					resquet();
				}

				break;

			case R.id.include_tv_cancel:
				finish();
				break;
			}
		}

	}

	private void resquet() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("id");
			// getIntExtra returns 0 when the launcher gave no "id", and "0" is then sent.
			value.add(String.valueOf(intent.getIntExtra("id", 0)));
			param.add("paypassword");
			value.add(payPwd.getText().toString());

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_BANK_CANCEL_,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// 请求返回解析结果
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							System.out.println(result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								// res_code 1 closes the screen and shows the server's res_msg.
								// Code 3 calls requestRefresh, and its callback runs resquet
								// again, rebuilding all parameters. Code 4 shows the overdue
								// dialog, and any other code shows res_msg.
								if (resCode == 1) {
									finish();
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
								} else if (resCode == 3) {
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													resquet();
												}
											});
								} else if (resCode == 4) {
									dia.getOverdueDialog(context).show();
								} else {
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}

	}
}
