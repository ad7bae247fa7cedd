/*
 * Signs a user in: it prefills the last saved user name, enables the login button only while both
 * fields have acceptable lengths, checks the credentials again on click, then posts them to the
 * login endpoint. On a success code it stores the returned tokens, user id and name in shared
 * preferences and marks the application as logged in. The registration screen's result reuses the
 * same requestLogin path, with isRegister sending the user on to the registration-success screen.
 * Opening with the "noMain" extra clears the application's login state first, and back then
 * restarts the main tab screen instead of only closing.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.LandParam;

/**
 * 功能：登陆界面
 */
@SuppressLint("ShowToast")
public class LoginAct extends MyActivity {
	private TextView tv_right;
	private Context context = this;
	private EditText etUserName, etPassword;
	private Button login;
	private Button createUser;// 注册按钮
	private TextView forgotPassword;
	/**
	 * usename and pwd are what requestLogin sends; they are filled from the text fields on click
	 * or from the registration result, so they can differ from what the fields show.
	 */
	private String usename, pwd;
	/**
	 * Set by the two text watchers (and by a saved name) and read by showBtn to decide whether the
	 * login button is enabled.
	 */
	private boolean nameCheck = false;
	private boolean pwdCheck = false;
	/**
	 * Only onActivityResult sets this, and nothing resets it, so it stays true for the rest of
	 * this activity's life.
	 */
	private boolean isRegister = false;
	private SharedPreferences pre;
	private ImageView backBtn;
	private TextView title;
	/**
	 * Holds the "from" extra, which is null when absent; it is always compared as
	 * "noMain".equals(type), so null needs no check.
	 */
	private String type = "";
	private static final String TAG = "LoginAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		type = getIntent().getStringExtra("from");
		if ("noMain".equals(type)) {
			myApp.isLand = false;
			myApp.setLandParam(null);
			// The tab owner is notified only when the application has one registered.
			if (myApp.getProActivity() != null) {
				myApp.getProActivity().changeTab();
			}
		}
		initView();
	}

	// 初始化界面
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		title.setText(getString(R.string.login_btn_log));
		backBtn.setOnClickListener(new MyListener());
		tv_right = (TextView) findViewById(R.id.include_tv_right);
		tv_right.setText(getResources().getString(R.string.register));
		tv_right.setTextColor(getResources().getColor(R.color.tab_tv_press));
		tv_right.setOnClickListener(new MyListener());
		etUserName = (EditText) findViewById(R.id.land_et_name);
		etPassword = (EditText) findViewById(R.id.land_et_password);
		login = (Button) findViewById(R.id.land_btn_land);
		createUser = (Button) findViewById(R.id.land_btn_create_user);
		forgotPassword = (TextView) findViewById(R.id.land_tv_forgotPassword);
		pre = getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
		usename = pre.getString(BaseParam.PREFERENCES_NAME, "");// 读取最近登陆的用户名
		// A saved name counts as valid without the 4 to 15 length rule, so a returning user only
		// needs a valid password to enable the button.
		if (usename != null && usename.length() > 0)// 有最近登陆的用户名时
			nameCheck = true;
		// The watchers are attached only after this, so this prefill does not run NameTextWatcher
		// and nameCheck keeps the value set just above.
		etUserName.setText(usename);
		login.setOnClickListener(new MyListener());// 登陆监听
		createUser.setOnClickListener(new MyListener());
		forgotPassword.setOnClickListener(new MyListener());
		etUserName.addTextChangedListener(new NameTextWatcher());
		etPassword.addTextChangedListener(new PwdTextWatcher());
	}

	// 请求登陆
	private void requestLogin() {
		// Without a connection only a toast is shown; no dialog opens and no request is sent.
		if (!AppTools.hasInternet(context))
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG)
					.show();
		else {
			initArray();// 初始化请求参数List
			// param and value are paired by index: "username" with usename and "password" with the
			// Base64 form of pwd.
			param.add("username");
			value.add(usename);
			param.add("password");
			value.add(AppTools.passwordBase64(pwd));
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_LAND,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// The dialog is dismissed before parsing so it closes on every
							// outcome, including a parse failure caught below.
							if (progressDialog != null
									&& progressDialog.isShowing())
								progressDialog.dismiss();
							try {
								Gson gson = new Gson();
								LandParam json = gson.fromJson(result,
										LandParam.class);
								// Only res_code "1" counts as success; any other code shows the
								// server's res_msg, and a null result or code falls into the catch
								// and shows the network error.
								if (json.getRes_code().equals("1")) {// 登陆成功
									SharedPreferences settings = getSharedPreferences(
											BaseParam.APP, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									// The stored uid defaults to "0". When it differs from the
									// returned uid, the gesture lock is cleared, and the key is
									// built from BaseParam.UID before it is overwritten below, so
									// it names the previous user's entry.
									if (!pre.getString(
											BaseParam.PREFERENCES_UID, "0")
											.equals(json.getUid())) {// 判断是否是当前登陆用户不是则清空原来的手势密码
										editor.putString("lock_key_"
												+ BaseParam.UID, null);// 新用户
										// 清除原来的用户手势密码
										editor.putBoolean("has_key", false);
									}

									editor.putString(
											BaseParam.PREFERENCES_OAUTH_TOKEN,
											json.getOauth_token());// 保存OAuthtoken
									editor.putString(
											BaseParam.PREFERENCES_REFRESH_OKEN,
											json.getRefresh_token());// 保存RefreshToken
									editor.putString(
											BaseParam.PREFERENCES_EXPIRES_IN,
											json.getExpires_in());// 保存RefreshToken存活时间
									editor.putString(
											BaseParam.PREFERENCES_UID,
											json.getUid());// 保存用户ID
									editor.putString(
											BaseParam.PREFERENCES_NAME,
											usename);// 保存用户名
									editor.remove(BaseParam.PREFERENCES_PWD);// 不保存用户密码
									// BaseParam.UID is the shared static that LoginingAct also
									// uses to look up the gesture lock key.
									BaseParam.UID = json.getUid();
									editor.commit();
									myApp.setLandParam(json);
									myApp.isLand = true;
									// The success screen is started, and finish runs in both
									// cases, so the login screen never stays on the back stack
									// after a successful login.
									if (isRegister) {// 若是注册之后的自动登陆则需要跳转至注册成功界面
										Intent intent = new Intent();
										intent.setClass(context,
												RegistrationSuccessfulAct.class);
										startActivity(intent);
									}
									finish();
								} else {
									AppTools.getToast(context,
											json.getRes_msg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}

	// 当满足条件时要显示确定按钮控件
	private void showBtn() {
		// The button is clickable only while both length flags are true; otherwise it is greyed
		// out and ignores clicks.
		if (nameCheck && pwdCheck) {
			if (nameCheck) {
				login.setTextColor(getResources().getColor(R.color.app_white));
				login.setClickable(true);
				login.setOnClickListener(new MyListener());
			}
		} else {
			login.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			login.setClickable(false);
		}
	}

	/**
	 * 用户名文本改变监听器
	 */
	private class NameTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Accepts 4 to 15 characters inclusive: "abc" clears nameCheck, "abcd" sets it.
			if (arg0.toString().length() >= 4 && arg0.toString().length() <= 15)
				nameCheck = true;
			else
				nameCheck = false;
			showBtn();
		}
	}

	/**
	 * 密码文本改变监听器
	 */
	private class PwdTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Accepts 8 to 16 characters inclusive: 7 characters clear pwdCheck, 8 set it.
			if (arg0.toString().length() >= 8 && arg0.toString().length() <= 16) {
				pwdCheck = true;

			} else
				pwdCheck = false;
			showBtn();
		}
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_iv_left:
				if ("noMain".equals(type)) {
					intent = new Intent(context, MainTabAct.class);
					startActivity(intent);
					// The main tab is told to exit only when the application holds one.
					if(myApp.getMianTab()!=null) {
						myApp.getMianTab().whenExit();
					}
					finish();
				} else {
					finish();
				}
				break;
			// Both the register button and the title bar's right text open registration for a
			// result, matched by this request code in onActivityResult.
			case R.id.land_btn_create_user:
			case R.id.include_tv_right:
				intent.setClass(context, RegisterAct.class);
				startActivityForResult(intent,
						BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER);
				break;
			case R.id.land_btn_land:// 登陆按钮
				// The fields are read fresh at click time, and the AppTools checks run on top of
				// the watchers' length rules.
				usename = etUserName.getText().toString();
				pwd = etPassword.getText().toString();
				if (!AppTools.checkUserName(usename))
					AppTools.getToast(context,
							getString(R.string.hint_user_name_error));
				else if (!AppTools.checkPwd(pwd))
					AppTools.getToast(context, getString(R.string.hint_pwd_error));
				else {
					requestLogin();
				}
				break;
			case R.id.land_tv_forgotPassword:
				intent.setClass(context, ForgotPwdAct.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER) {
			// Credentials returned from registration go straight to requestLogin without the
			// AppTools checks the login button applies.
			if (resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER) {// 是从注册界面返回的
				usename = data
						.getStringExtra(BaseParam.ACT_INTENT_PARAM_USENAME);
				pwd = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD);
				isRegister = true;
				requestLogin();
			}
		}
	}
}
