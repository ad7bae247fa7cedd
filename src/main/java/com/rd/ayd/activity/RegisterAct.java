/*
 * Drives a phone-number registration screen: the user enters a phone number, asks for an SMS code,
 * types a password twice plus the code, then submits. Text watchers and the agreement checkbox
 * keep the submit button's colour and clickability in step with whether the phone passes
 * RegexUtils.checkMobile and the box is ticked. A shared MyListener class handles every click by
 * view id. Submitting calls requestCreate, and a res_code of "1" leads on to requestLogin, which
 * saves the returned tokens and opens the success screen. A Timer posting to a Handler runs the
 * resend countdown, guarded by isGet.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.view.RegexUtils;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.CommonParam;
import com.rd.ayd.vo.LandParam;

import java.util.Timer;
import java.util.TimerTask;

//注册加页面+验证码页面

@SuppressLint("ShowToast")
public class RegisterAct extends MyActivity {
	/**
	 * Each of these opens an agreement page in WebMarkDetailsAct, told apart only by the type
	 * value sent with the URL.
	 */
	private TextView tv_service1, tv_service2, tv_service3, tv_service4,
			tv_service5, tv_service6;
	private TextView tv_get_code, tv_service;
	private EditText et_phone, et_code, et_password, et_password_confrim,
			et_invester;// 手机号/验证码/输入密码
	private Button registerStepsbtn;
	private ImageView backBtn;
	private CheckBox registered_box;
	private TextView title;

	/**
	 * Kept as a field so inner listeners and network callbacks can reach the activity for toasts,
	 * dialogs and intents.
	 */
	private Context context = this;
	/**
	 * phone is updated only when the watcher sees a valid number, so it keeps the last valid value
	 * after the field turns invalid; pwd is set at submit time and reused by requestLogin.
	 */
	private String phone, phoneCode, pwd, userName;
	/**
	 * Gates both code requests and the submit button's enabled look.
	 */
	private boolean isPhoneValid = false;

	/**
	 * Countdown start value, restored to 120 each time a countdown ends.
	 */
	private int seconds = 120;// 定义秒数
	Timer timer = new Timer();
	/**
	 * True while a countdown runs; it stops runTime from scheduling twice and makes the get-code
	 * click do nothing until the countdown ends.
	 */
	private boolean isGet = false;// 是否获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);

		// initRegisterView must run first because it binds registerStepsbtn and registered_box,
		// which the code watcher added in initVerificationView reads.
		initRegisterView();
		initVerificationView();
	}

	private void initRegisterView() {
		tv_service1 = (TextView) findViewById(R.id.registered_tv_service1);
		tv_service2 = (TextView) findViewById(R.id.registered_tv_service2);
		tv_service3 = (TextView) findViewById(R.id.registered_tv_service3);
		tv_service4 = (TextView) findViewById(R.id.registered_tv_service4);
		tv_service5 = (TextView) findViewById(R.id.registered_tv_service5);
		tv_service6 = (TextView) findViewById(R.id.registered_tv_service6);

		et_phone = (EditText) findViewById(R.id.register_et_phone);
		et_invester = (EditText) findViewById(R.id.register_et_invester);

		et_phone.addTextChangedListener(new PhoneTextWatcher());

		registerStepsbtn = (Button) findViewById(R.id.register_btn_steps);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		registered_box = (CheckBox) findViewById(R.id.registered_box);
		tv_service = (TextView) findViewById(R.id.registered_tv_service);
		title = (TextView) findViewById(R.id.include_tv_title);

		backBtn.setImageResource(R.drawable.back);
		title.setText(getString(R.string.register));

		tv_get_code = (TextView) findViewById(R.id.register_tv_get_code);
		et_password = (EditText) findViewById(R.id.register_et_password);
		et_password_confrim = (EditText) findViewById(R.id.register_et_password_confrim);

		// The button starts inactive; only changeRegisterStepsBtn or the code watcher makes it
		// clickable again.
		registerStepsbtn.setClickable(false);

		// Ticked by default, so at first only phone validity decides the button state.
		registered_box.setChecked(true);

		backBtn.setOnClickListener(new MyListener());
		tv_get_code.setOnClickListener(new MyListener());

		tv_service.setOnClickListener(new MyListener());
		registered_box.setOnCheckedChangeListener(new RegisterCheckedChangeListener());

		tv_service1.setOnClickListener(new MyListener());
		tv_service2.setOnClickListener(new MyListener());
		tv_service3.setOnClickListener(new MyListener());
		tv_service4.setOnClickListener(new MyListener());
		tv_service5.setOnClickListener(new MyListener());
		tv_service6.setOnClickListener(new MyListener());

	}
	    //验证码
	private void initVerificationView() {
		// Looks up the same ids as initRegisterView, so these assignments return the views already
		// held.
		backBtn = (ImageView) findViewById(R.id.include_iv_left);

		title = (TextView) findViewById(R.id.include_tv_title);

		et_code = (EditText) findViewById(R.id.register_et_code);
		et_code.addTextChangedListener(new PhoneCadeTextWatcher());
	}

	private class PhoneCadeTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// The last event wins: this watcher also requires a six-character code, but the phone
			// watcher and checkbox listener call changeRegisterStepsBtn, which ignores the code.
			// For example, "123456" with a valid phone enables the button, and "12345" disables
			// it.
			phoneCode = text.toString();
			if (phoneCode.length() == 6 && registered_box.isChecked() && isPhoneValid) {
				registerStepsbtn.setTextColor(getResources().getColor(
						R.color.app_white));
				registerStepsbtn.setClickable(true);
			} else {
				registerStepsbtn.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
				registerStepsbtn.setClickable(false);
			}
		}
	}

	private class RegisterCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			changeRegisterStepsBtn();
		}

	}

	private class CreateCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (isChecked)
				et_password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			else
				et_password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		}

	}

	private class PhoneTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// Validity is judged on the edited text, while phone stores the trimmed field text.
			boolean isCheck = RegexUtils.checkMobile(text.toString());
			if (isCheck) {
				phone = et_phone.getText().toString().trim();
				isPhoneValid = true;
			} else {
				isPhoneValid = false;
			}

			// Runs after every edit, so an invalid edit disables the button at once.
			changeRegisterStepsBtn();
		}
	}

	private void changeRegisterStepsBtn() {
		if (registered_box.isChecked() && isPhoneValid) {
			registerStepsbtn.setTextColor(getResources().getColor(
					R.color.app_white));
			registerStepsbtn.setClickable(true);
			// A listener is attached only on the enabling path, and a new MyListener each time.
			registerStepsbtn.setOnClickListener(new MyListener());
		} else {
			registerStepsbtn.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			registerStepsbtn.setClickable(false);
		}
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Every click is dispatched by view id; an id with no case does nothing.
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.register_tv_get_code:
				// An invalid phone gets a toast; a valid phone during a countdown is silently
				// ignored.
				if (isPhoneValid) {
					if (!isGet)
						requestRegister();
				} else {
					AppTools.getToast(context, getString(R.string.hint_phone_error));
				}
				break;
			// 注册服务
			case R.id.registered_tv_service:
				intent = new Intent();
				intent.putExtra("title", getString(R.string.tems_service));
				intent.putExtra("url", BaseParam.WEB_TERMS_SERVICE);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_service1:
				intent = new Intent();
				// Each service case builds the page URL through HttpApi.setWebUrl from the filled
				// param and value lists, e.g. registered_tv_service3 sends type "3" with its own
				// title.
				initArray();
				param.add("type");
				value.add("1");
				intent.putExtra("title", "注册协议");
				intent.putExtra("url",
						HttpApi.setWebUrl(BaseParam.URL_SERVICE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_service2:
				intent = new Intent();
				initArray();
				param.add("type");
				value.add("2");
				intent.putExtra("title", "商户现金预借");
				intent.putExtra("url",
						HttpApi.setWebUrl(BaseParam.URL_SERVICE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_service3:
				intent = new Intent();
				initArray();
				param.add("type");
				value.add("3");
				intent.putExtra("title", "商业借款协议");
				intent.putExtra("url",
						HttpApi.setWebUrl(BaseParam.URL_SERVICE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_service4:
				intent = new Intent();
				initArray();
				param.add("type");
				value.add("4");
				intent.putExtra("title", "个人借款协议");
				intent.putExtra("url",
						HttpApi.setWebUrl(BaseParam.URL_SERVICE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_service5:
				intent = new Intent();
				initArray();
				param.add("type");
				value.add("5");
				intent.putExtra("title", "隐私保护规则");
				intent.putExtra("url",
						HttpApi.setWebUrl(BaseParam.URL_SERVICE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_service6:
				intent = new Intent();
				initArray();
				param.add("type");
				value.add("6");
				intent.putExtra("title", "债权转让协议");
				intent.putExtra("url",
						HttpApi.setWebUrl(BaseParam.URL_SERVICE, param, value));
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			// These two ids reuse the check-code and resend requests.
			case R.id.verification_btn_steps:
				requestCheckCode();
				break;
			case R.id.verification_btn_obtain:
				requestRegister();
				break;
		
			// Checks run in order: password format via AppTools.checkPwd, then the confirmation
			// matching it, then a non-empty code. Each failure shows a toast and stops; a bad
			// format clears the password field and a mismatch clears only the confirmation field.
			// This path calls requestCreate directly, without requestCheckCode.
			case R.id.register_btn_steps:
				pwd = et_password.getText().toString();
				if (!AppTools.checkPwd(pwd)) {
					AppTools.getToast(context, getString(R.string.hint_pwd_error2));
					et_password.getText().clear();
				} else {
					// 两次密码相等才可以
					String pwdconfrim = et_password_confrim.getText()
							.toString();
					if (!pwd.equals(pwdconfrim)) {
						AppTools.getToast(context, getString(R.string.hint_pwd_error3));
						et_password_confrim.getText().clear();
						return;
					}
					phoneCode = et_code.getText().toString();
					if (null == phoneCode || phoneCode.equals("")) {
						AppTools.getToast(context, "验证码不能为空");
						return;
					}
					requestCreate();
				}
				break;
				
			}
		}

	}

	/**
	 * Schedules a tick every 1000 ms after a 1000 ms delay; the isGet check keeps a second request
	 * from starting a parallel schedule.
	 */
	public void runTime() {// 执行定时器
		if (!isGet) {
			isGet = true;
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// The timer thread must not touch views, so each tick is posted to the
					// Handler, which was created on the thread that built the activity.
					iniTime.sendEmptyMessage(0);
				}

			}, 1000, 1000);
		}
	}

	private Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick counts down one second: the first shows 119, and once seconds reaches 0
			// the next tick takes the reset branch.
			if (seconds > 0 && isGet) {
				seconds--;
				tv_get_code.setText(seconds + "秒后重新获取");
			} else {
				// A cancelled java.util.Timer cannot schedule again, so it is replaced with a new
				// instance for the next countdown.
				timer.cancel();
				timer = new Timer();
				tv_get_code.setText(getResources().getString(
						R.string.register_hint_auth_code_again));
				// 还原默认的时秒数
				seconds = 120;
				isGet = false;
			}
		}
	};

	// 获取验证码
	private void requestRegister() {
		// Sends the stored phone under pwd_identify. The dialog is dismissed when the callback
		// runs, a res_code of "1" starts the countdown, and the server's res_msg is shown in
		// either case.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("pwd_identify");
			value.add(phone);
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							AppTools.debug("获取验证码", result);
							try {
								Gson gson = new Gson();
								CommonParam json = gson.fromJson(result,
										CommonParam.class);
								// If parsing yields null or res_code is null, the exception lands
								// in the catch and a network error is shown instead.
								if (json.getRes_code().equals("1")) {
									runTime();
								}
								AppTools.getToast(context, json.getRes_msg());

							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context, getString(R.string.network_err));
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Sends the code and phone to be checked; a res_code of "1" goes straight on to requestCreate,
	 * and anything else shows the server message.
	 */
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_CHECK_REGISTER_CODE,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							AppTools.debug("验证吗", result);
							try {
								Gson gson = new Gson();
								CommonParam json = gson.fromJson(result,
										CommonParam.class);
								if (json.getRes_code().equals("1"))
									requestCreate();
								else
									AppTools.getToast(context, json.getRes_msg());
							} catch (Exception e) {
								AppTools.getToast(context, getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}

	// 完成注册
	private void requestCreate() {
		// Registers with the phone as both phone and username, the password passed through
		// AppTools.passwordBase64, and the inviter field as entered, which may be empty.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			userName = phone;
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			param.add("password");
			value.add(AppTools.passwordBase64(pwd));
			param.add("username");
			value.add(userName);
			param.add("inviter");
			value.add(et_invester.getText().toString());
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REGISTER,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							AppTools.debug(getString(R.string.register), result);
							try {
								Gson gson = new Gson();
								CommonParam json = gson.fromJson(result,
										CommonParam.class);
								// The server message is shown before the result is checked, so
								// failures report their own reason; only "1" goes on to automatic
								// login.
								AppTools.getToast(context, json.getRes_msg());

								if (json.getRes_code().equals("1")) {
									requestLogin();
								}
							} catch (Exception e) {
								AppTools.getToast(context, getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}

	// 登录
	private void requestLogin() {
		// Logs in with the same phone and encoded password just registered, so pwd must still hold
		// the submitted value.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("username");
			value.add(phone);
			param.add("password");
			value.add(AppTools.passwordBase64(pwd));

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_LAND,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							try {
								Gson gson = new Gson();
								LandParam json = gson.fromJson(result,
										LandParam.class);
								if (json.getRes_code().equals("1")) {
									// Saves the tokens, expiry, uid and name, and removes any
									// stored password. commit writes synchronously before
									// closeLogin and navigation run.
									SharedPreferences settings = getSharedPreferences(
											BaseParam.APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings.edit();
									editor.putString(
											BaseParam.PREFERENCES_OAUTH_TOKEN,
											json.getOauth_token());
									editor.putString(
											BaseParam.PREFERENCES_REFRESH_OKEN,
											json.getRefresh_token());
									editor.putString(
											BaseParam.PREFERENCES_EXPIRES_IN,
											json.getExpires_in());
									editor.putString(BaseParam.PREFERENCES_UID,
											json.getUid());
									editor.putString(
											BaseParam.PREFERENCES_NAME, userName);
									editor.remove(BaseParam.PREFERENCES_PWD);
									// BaseParam.UID is set in memory as well as in preferences.
									BaseParam.UID = json.getUid();
									editor.commit();
									closeLogin();

									// After the success screen starts, the app-wide login state is
									// updated and this activity finishes, so back does not return
									// to registration.
									Intent intent = new Intent(context,
											RegistrationSuccessfulAct.class);
									startActivity(intent);
									myApp.setLandParam(json);
									myApp.isLand = true;
									finish();
								} else {
									// A failed login shows the server message and leaves the user
									// on this screen with the account already created.
									AppTools.getToast(context, json.getRes_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context, getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from reaching the Handler once the activity is gone.
		timer.cancel();// 停止验证码倒计时
	}
}
