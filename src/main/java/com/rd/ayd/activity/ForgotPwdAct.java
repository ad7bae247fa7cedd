/*
 * Resets a forgotten login or pay password in two steps on one screen. The check panel takes a
 * phone number and an SMS code, and asking for a code starts a 120-second countdown. A Timer
 * drives the countdown, and its ticks reach the UI thread through the iniTime Handler. Once the
 * server accepts the code, the check panel is swapped for the reset panel, and the new password is
 * sent with the phone and code kept from the check step. All three calls go through request(),
 * which shows a progress dialog and runs the step's follow-up only on res_code 1.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.view.RegexUtils;
import com.rd.ayd.vo.BaseParam;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码: first the phone and its SMS code are checked, then a new password is set. Extra
 * "type" "pay" resets the pay password, anything else the login password. On success the
 * result is RESULT_FORGET_PWD.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class ForgotPwdAct extends MyActivity {
	private Context context = this;
	private LinearLayout ll_check, ll_reset;
	private EditText et_phone, et_code, et_password, et_password_confrim;
	private TextView tv_get_code;
	// phone and phoneCode are written by the check button and read again by requestReset, so the
	// reset sends the pair the server has just accepted; pwd holds the typed password until
	// requestReset encodes it.
	private String type, phone, phoneCode, pwd;
	/** res_msg of the last reply. */
	private String resMsg;

	// seconds counts down from 120 and is put back to 120 when the countdown ends; isGet is true
	// while it runs, and blocks both new code requests and a second scheduling of the timer.
	private int seconds = 120;// 倒计时秒数
	private Timer timer = new Timer();
	private boolean isGet = false;// 是否在倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_pwd);
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.include_iv_left);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		title.setText(getString("pay".equals(type) ? R.string.change_pay_pwd
				: R.string.find_loginpwd));
		ll_check = (LinearLayout) findViewById(R.id.forgot_pwd_ll_check);
		ll_reset = (LinearLayout) findViewById(R.id.forgot_pwd_ll_reset);
		et_phone = (EditText) findViewById(R.id.forget_et_phone);
		et_code = (EditText) findViewById(R.id.forget_et_code);
		tv_get_code = (TextView) findViewById(R.id.forget_tv_get_code);
		et_password = (EditText) findViewById(R.id.forget_et_password);
		et_password_confrim = (EditText) findViewById(R.id.forget_et_password_confrim);
		Button btn_check = (Button) findViewById(R.id.forgot_pwd_btn_check);
		Button btn_update = (Button) findViewById(R.id.forgot_pwd_btn_update);
		ll_check.setVisibility(View.VISIBLE);
		ll_reset.setVisibility(View.GONE);

		MyListener listener = new MyListener();
		backBtn.setOnClickListener(listener);
		tv_get_code.setOnClickListener(listener);
		btn_check.setOnClickListener(listener);
		btn_update.setOnClickListener(listener);
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				onBackPressed();
				break;
			case R.id.forget_tv_get_code:
				// The number is read again on every tap; while the countdown runs, a valid number
				// is ignored without any message.
				phone = et_phone.getText().toString().trim();
				if (!RegexUtils.checkMobile(phone)) {
					AppTools.getToast(context, getString(R.string.hint_phone_error));
				} else if (!isGet) {
					requestCode();
				}
				break;
			case R.id.forgot_pwd_btn_check:
				phone = et_phone.getText().toString().trim();
				phoneCode = et_code.getText().toString().trim();
				if (!RegexUtils.checkMobile(phone)) {
					AppTools.getToast(context, getString(R.string.hint_phone_error));
				} else if (!AppTools.checkStringNoNull(phoneCode)) {
					AppTools.getToast(context, "验证码不能为空");
				} else {
					requestCheck();
				}
				break;
			case R.id.forgot_pwd_btn_update:
				// The password is not trimmed, so spaces count. A failed rule check clears the
				// first field, while a mismatch clears only the confirmation.
				pwd = et_password.getText().toString();
				if (!AppTools.checkPwd(pwd)) {
					AppTools.getToast(context, getString(R.string.hint_pwd_error2));
					et_password.getText().clear();
				} else if (!pwd.equals(et_password_confrim.getText().toString())) {
					AppTools.getToast(context, getString(R.string.hint_pwd_error3));
					et_password_confrim.getText().clear();
				} else {
					requestReset();
				}
				break;
			default:
				break;
			}
		}
	}

	/** 倒计时 **/
	private void runTime() {
		// The guard keeps a second call from adding another fixed-rate task to the same timer,
		// which would make the count fall twice per second.
		if (!isGet) {
			isGet = true;
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the timer's own thread, so it only posts a message;
					// the text change happens in the Handler, which is created with the activity
					// on the main thread.
					iniTime.sendEmptyMessage(0);
				}
			}, 1000, 1000);
		}
	}

	private Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Worked count: the first tick comes one second after the code is sent and shows 119,
			// and the 120th shows 0. The 121st lands in the else branch. A cancelled Timer cannot
			// take new tasks, so a fresh one is made for the next request.
			if (seconds > 0 && isGet) {
				seconds--;
				tv_get_code.setText(seconds + "秒后重新获取");
			} else {
				timer.cancel();
				timer = new Timer();
				tv_get_code.setText(getString(R.string.register_hint_auth_code_again));
				seconds = 120;
				isGet = false;
			}
		}
	};

	/** The reply of every step; ok runs on res_code 1, otherwise res_msg is shown. */
	private void request(String url, final Runnable ok) {
		// The caller must already have filled param and value, which are passed on unchanged.
		// resMsg is stored before ok runs, so a follow-up can show the server's message; a reply
		// that is not JSON ends in the catch with the network error toast.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(url, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppTools.debug("ForgotPwdAct", "result " + result);
				try {
					JSONObject rootObject = new JSONObject(result);
					resMsg = rootObject.optString("res_msg");
					if (rootObject.optInt("res_code") == 1) {
						ok.run();
					} else {
						AppTools.getToast(context, AppTools.checkStringNoNull(resMsg) ? resMsg
								: getString(R.string.http_err));
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, true);
	}

	/** 获取验证码 **/
	private void requestCode() {
		initArray();
		param.add("pwd_identify");
		value.add(phone);
		param.add("type");
		value.add("forgot");
		// The countdown starts only after the server answers res_code 1, so a refused request
		// leaves the get-code link active.
		request(BaseParam.URL_PHONE_CODE, new Runnable() {
			@Override
			public void run() {
				runTime();
				AppTools.getToast(context, resMsg);
			}
		});
	}

	/** 校验手机验证码 **/
	private void requestCheck() {
		initArray();
		param.add("phone");
		value.add(phone);
		param.add("phone_code");
		value.add(phoneCode);
		request(BaseParam.URL_FORGOT_CHECK_CODE, new Runnable() {
			@Override
			public void run() {
				ll_check.setVisibility(View.GONE);
				ll_reset.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 设置新密码 **/
	private void requestReset() {
		initArray();
		param.add("phone");
		value.add(phone);
		param.add("phone_code");
		value.add(phoneCode);
		param.add("password");
		value.add(AppTools.passwordBase64(pwd));
		param.add("type");
		// Extra "pay" selects "paypwd"; any other value, or no extra at all, selects "userpwd",
		// matching the title chosen in initView.
		value.add("pay".equals(type) ? "paypwd" : "userpwd");
		request(BaseParam.URL_FORGOT_PWD, new Runnable() {
			@Override
			public void run() {
				AppTools.getToast(context, getString(R.string.change_successed));
				setResult(BaseParam.RESULT_FORGET_PWD);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so ticks no longer reach the Handler once the screen is gone.
		timer.cancel();
	}
}
