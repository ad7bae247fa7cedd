/*
 * Shows the signed-in user's account settings and lets them open the screens for real-name, phone
 * and email verification, password changes, gesture-lock setup and logout. Verification states
 * come from a server request in requestRealInfo: the parsed result is stored in
 * BaseParam.REALINFOPARAM and shown by setData, and the click handlers later read that same shared
 * object. The gesture-lock switch first asks for the login password in pwdDialog and checks it
 * with a login request in startCheckPwd, then either turns the lock off or opens lock setup.
 */
package com.rd.ayd.activity.assests;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.center.EmailAdressAct;
import com.rd.ayd.activity.center.PhoneNoAct;
import com.rd.ayd.activity.center.RealNameAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.lock.LockAct;
import com.rd.ayd.lock.LockSetupAct;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.LandParam;
import com.rd.ayd.vo.RealInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户设置
 */
public class AccountSetAct extends MyActivity {
	private ImageView include_iv_left;
	private TextView include_tv_title; // title
	private RelativeLayout real_name_approve; // 实名认证
	private RelativeLayout bind_phone, bind_email;// 绑定手机,绑定邮箱
	private RelativeLayout log_pwd_update, trade_pwd_update; // 登录密码修改,交易密码修改
	private RelativeLayout hand_signal_update; // 手势密码
	private TextView tv_real_name, tv_bind_phone; // 实名认证,绑定手机
	private TextView tv_bind_email;
	private Button account_btn_step;
	private ImageView hand_signal;
	/**
	 * Preferences file BaseParam.APP holds the saved login data and the "has_key" gesture-lock
	 * flag read in onResume.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private Context context = this;

	/**
	 * Cached copy of "has_key", refreshed in each onResume and read by the password-check callback
	 * to decide whether the switch turns the lock off or opens setup.
	 */
	private boolean haskey;
	private Dialog overdueDialog = null;// 过期提示框
	private Dialog hintDialog = null;

	private int type = 0; // 0是默认值，1是跳到认证实名页面，2：跳到绑定邮箱页面
	/**
	 * Mirrors the email status chosen in setData as "0", "2" or "1".
	 */
	private String emailStatu = "";

	/**
	 * Password prompt built once in initDialog and reused each time the gesture switch is tapped.
	 */
	private Dialog pwdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_set);
		preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		editor = preferences.edit();
		initView();
		bindEvent();
		initDialog();
		// The first fetch shows a progress dialog; onResume then runs right after onCreate and
		// issues a second, silent fetch.
		requestRealInfo(true); // 实名认证
	}

	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.my_assests_tv_account_set);

		real_name_approve = (RelativeLayout) findViewById(R.id.account_set_rl_real_name_approve);
		bind_phone = (RelativeLayout) findViewById(R.id.account_set_rl_bind_phone);
		bind_email = (RelativeLayout) findViewById(R.id.account_set_rl_bind_email);
		log_pwd_update = (RelativeLayout) findViewById(R.id.account_set_rl_log_pwd_update);
		trade_pwd_update = (RelativeLayout) findViewById(R.id.account_set_rl_trade_pwd_update);
		hand_signal_update = (RelativeLayout) findViewById(R.id.account_set_rl_hand_signal_update);

		tv_real_name = (TextView) findViewById(R.id.account_tv_real_name);
		tv_bind_phone = (TextView) findViewById(R.id.account_tv_bind_phone);
		tv_bind_email = (TextView) findViewById(R.id.account_tv_bind_email);

		hand_signal = (ImageView) findViewById(R.id.account_set_iv_hand_signal);
		account_btn_step = (Button) findViewById(R.id.account_btn_step);
	}

	private void bindEvent() {
		MyListener myListener = new MyListener();
		include_iv_left.setOnClickListener(myListener);
		real_name_approve.setOnClickListener(myListener);
		bind_phone.setOnClickListener(myListener);
		bind_email.setOnClickListener(myListener);
		log_pwd_update.setOnClickListener(myListener);
		trade_pwd_update.setOnClickListener(myListener);
		hand_signal.setOnClickListener(myListener);
		hand_signal_update.setOnClickListener(myListener);
		account_btn_step.setOnClickListener(myListener);
	}

	/**
	 * 请求实名认证信息
	 * */
	private void requestRealInfo(boolean isShow) {
		// Called before the adds, as every request in this class does, so the shared param and
		// value lists pair up by index.
		initArray();

		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());

		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}

		// Result codes handled: 1 stores and shows the verification info, 3 refreshes the token
		// and retries silently, 4 shows the expiry dialog, 0 toasts the server message; any other
		// code only closes the progress dialog.
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// The retry after a token refresh passes isShow false, so no dialog may be
						// open here; the check keeps dismiss from running on a missing or closed
						// dialog.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						System.out.println(result);
						try {
							JSONObject jsonObject = new JSONObject(result);

							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONObject realInfoObject = (JSONObject) jsonObject
										.get("real_info");
								Gson gson = new Gson();
								RealInfoParam param = gson.fromJson(realInfoObject
										.toString(), RealInfoParam.class);
								// Stored globally so the click handlers can check each status
								// without another request.
								BaseParam.REALINFOPARAM = param;
								setData();
							} else if (resCode == 3) {
								// After the token refresh the same request is sent again once,
								// without a progress dialog.
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestRealInfo(false);
									}
								});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}

						} catch (JSONException e) {
							// Text that is not valid JSON, or a success reply without "real_info",
							// ends up here and is reported as a network error.
							e.printStackTrace();
							AppTools.getToast(context,
									getString(R.string.network_err));
						}
					}

				}, param, value, true, true);

	}

	/**
	 * Maps each status code to a label and colour: 0 is unverified, 2 is under review, and the
	 * other values count as verified.
	 */
	private void setData() {
		RealInfoParam param = BaseParam.REALINFOPARAM;

		if (param.getEmail_status() == 0) {// 未认证
			tv_bind_email.setText(getString(R.string.state_attestation_no));
			emailStatu = "0";
			tv_bind_email.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else if (param.getEmail_status() == 2) {
			emailStatu = "2";
			tv_bind_email.setText(getString(R.string.state_attestationing));
			tv_bind_email.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {// 已激活
			emailStatu = "1";
			tv_bind_email.setText(getString(R.string.state_attestation));
			tv_bind_email.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}

		// Unlike the email and phone rows, name status is matched exactly; a value outside 0, 2, 1
		// and -1 leaves the label as it was.
		if (param.getName_status() == 0) {
			tv_real_name.setText(getString(R.string.state_attestation_no));
			tv_real_name.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else if (param.getName_status() == 2) {
			tv_real_name.setText(getString(R.string.state_attestationing));
			tv_real_name.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else if (param.getName_status() == 1) {
			tv_real_name.setText(getString(R.string.state_attestation));
			tv_real_name.setTextColor(getResources().getColor(
					R.color.account_authentication));
		} else if (param.getName_status() == -1) {
			tv_real_name.setText("认证失败");
			tv_real_name.setTextColor(getResources().getColor(
					R.color.account_authentication_no));

		}

		if (param.getPhone_status() == 0) {
			tv_bind_phone.setText(getString(R.string.state_attestation_no));
			tv_bind_phone.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else if (param.getPhone_status() == 2) {
			tv_bind_phone.setText(getString(R.string.state_attestationing));
			tv_bind_phone.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			tv_bind_phone.setText(getString(R.string.state_attestation));
			tv_bind_phone.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否开启手势密码登录
		haskey = preferences.getBoolean("has_key", false);
		if (haskey) {
			hand_signal_update.setVisibility(View.VISIBLE);
			hand_signal.setBackgroundResource(R.drawable.switch_on);
		} else {
			hand_signal_update.setVisibility(View.GONE);
			hand_signal.setBackgroundResource(R.drawable.switch_off);
		}
		// Silent refresh so statuses changed in the verification screens appear when the user
		// comes back.
		requestRealInfo(false);
	}

	/**
	 * 初始化提示框
	 * 
	 */
	private void initDialog() {
		String tag = "请输入<font color=\"#009682\">示例理财</font>的登录密码";
		pwdDialog = dia.getInputDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel button: closes the prompt and clears the shared input field so the next
				// prompt starts empty.
				pwdDialog.dismiss();
				dia.et_input.setText("");
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = dia.et_input.getText().toString();
				// An empty entry keeps the prompt open and only shows a toast.
				if (pwd.equals("") || pwd == null) {
					AppTools.getToast(context, "密码不能为空");
				} else {
					// The prompt closes before the network check starts; the field is cleared
					// afterwards so no password text stays in the dialog.
					pwdDialog.dismiss();
					startCheckPwd(pwd);
					dia.et_input.setText("");
				}
			}

		}, Html.fromHtml(tag), "请输入登录密码", true);

		// Dismissing with back or outside touch also clears the typed password.
		pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dia.et_input.setText("");
			}
		});

	}

	private void startCheckPwd(String pwd) {
		// Without a connection nothing is sent and no progress dialog appears.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			return;
		}
		initArray();

		param.add("username");
		// The stored user name is paired with the typed password, so the check is a full login
		// request for the current account.
		value.add(preferences.getString(BaseParam.PREFERENCES_NAME, ""));// 获取用户名

		param.add("password");
		value.add(AppTools.passwordBase64(pwd));

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		// The trailing flags differ from requestRealInfo (true, false instead of true, true).
		HttpApi.generalRequest(BaseParam.URL_LAND,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							Gson gson = new Gson();
							LandParam json = gson.fromJson(result,
									LandParam.class);
							// A successful check also counts as a fresh login: the new tokens,
							// expiry and uid replace the saved ones before the gesture setting
							// changes.
							if (json.getRes_code().equals("1")) {
								SharedPreferences settings = getSharedPreferences(
										BaseParam.APP, MODE_PRIVATE);
								// Local editor that hides the field of the same name; it is
								// committed twice, once for the tokens and once for the lock flag.
								SharedPreferences.Editor editor = settings
										.edit();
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
								// 保存uid到BaseParam中
								BaseParam.UID = json.getUid();
								editor.commit();
								myApp.setLandParam(json);
								myApp.isLand = true;
								// Uses the flag cached in onResume: if the lock is on, a correct
								// password turns it off at once; otherwise the user goes on to set
								// a pattern.
								if (haskey) {
									haskey = false;
									editor.putBoolean("has_key", false);
									editor.commit();

									hand_signal_update
											.setVisibility(View.GONE);
									hand_signal
											.setBackgroundResource(R.drawable.switch_off);
								} else {
									Intent intent = new Intent(
											AccountSetAct.this,
											LockSetupAct.class);
									startActivity(intent);
									AppTools.getToast(context, "密码正确");
								}
							} else if (json.getRes_code().equals("0")) {
								AppTools.getToast(context, "密码错误");
							} else {
								AppTools.getToast(context, json.getRes_msg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppTools.getToast(context,
									getString(R.string.network_err));
						}

					}
				}, param, value, true, false);

	}

	/**
	 * 点击事件监听器
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.include_iv_left:
				onBackPressed();
				break;
			case R.id.account_set_rl_real_name_approve: // 实名认证
				// Each verification row checks the status cached by requestRealInfo; status 2
				// means under review, so the row only shows a toast and does not navigate.
				if (BaseParam.REALINFOPARAM.getName_status() == 2) {
					AppTools.getToast(context, "审核中");
					return;
				}
				// Records which verification screen was opened: 1 for real name, 2 for email.
				type = 1;
				Intent intent = new Intent(context, RealNameAct.class);
				startActivity(intent);
				break;
			case R.id.account_set_rl_bind_phone: // 绑定手机
				if (BaseParam.REALINFOPARAM.getPhone_status() == 2) {
					AppTools.getToast(context, "审核中");
					return;
				}
				Intent intent1 = new Intent(context, PhoneNoAct.class);
				// Passes the current phone number to the phone screen through the "phone" extra.
				intent1.putExtra("phone", BaseParam.REALINFOPARAM.getPhone());
				startActivity(intent1);
				break;
			case R.id.account_set_rl_bind_email: // 绑定邮箱
				if (BaseParam.REALINFOPARAM.getEmail_status() == 2) {
					AppTools.getToast(context, "审核中");
					return;
				}
				type = 2;
				Intent intent11 = new Intent(context, EmailAdressAct.class);
				startActivity(intent11);
				break;
			case R.id.account_set_rl_log_pwd_update: // 修改登录密码
				Intent intent2 = new Intent(context, PwdUpdateAct.class);
				// Both password rows open the same screen; the "inType" extra ("log" or "pay")
				// tells it which password to change.
				intent2.putExtra("inType", "log");
				startActivity(intent2);
				break;
			case R.id.account_set_rl_trade_pwd_update: // 修改交易密码
				Intent intent3 = new Intent(context, PwdUpdateAct.class);
				intent3.putExtra("inType", "pay");
				startActivity(intent3);
				break;
			case R.id.account_set_iv_hand_signal: // 手势密码开关

				// The switch does not flip here; its state changes only after a correct password
				// in startCheckPwd.
				pwdDialog.show();

				break;
			case R.id.account_set_rl_hand_signal_update: // 修改手势密码
				Intent lockIntent = new Intent(context, LockAct.class);
				lockIntent.putExtra("type", "update");
				startActivity(lockIntent);
				break;
			case R.id.account_btn_step: // 注销
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Confirming logout closes this screen and clears the in-memory login
						// state before wiping the saved values.
						finish();
						hintDialog.dismiss();
						myApp.setLandParam(null);
						myApp.isLand = false;
						SharedPreferences settings = getSharedPreferences(
								BaseParam.APP, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, "");
						editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN,
								"");
						editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, "");
						editor.putString(BaseParam.PREFERENCES_UID, "");
						editor.putString(BaseParam.PREFERENCES_NAME, "");
						editor.putString(BaseParam.PREFERENCES_PWD, "");
						// The key is built before BaseParam.UID is set to null below; with uid
						// "42" it is "lock_key_42". Putting null removes that saved gesture key.
						editor.putString(
								"lock_key_" + BaseParam.UID, null);
						editor.putBoolean("has_key", false);
						editor.commit();
						BaseParam.UID = null;
						// Tells the main tab the user has left, and the other activity, if one is
						// registered, to switch tabs.
						myApp.getMianTab().whenExit();
						if (myApp.getProActivity() != null) {
							myApp.getProActivity().changeTab();
						}
					}
				}, getString(R.string.other_dialog_exit), true);
				hintDialog.show();

				break;
			}
		}
	}
}
