/*
 * Shows the screen after a successful registration and routes the user onward. The bar's right
 * text opens the main tab screen, the certification button opens the real-name screen, and the
 * home text just closes this screen. requestLogin posts the username and encoded password to the
 * login URL. On success it saves the returned tokens and uid in SharedPreferences and marks the
 * app as logged in; otherwise it shows the server message.
 */
package com.rd.ayd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.center.RealNameAct;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.LandParam;
import com.rd.ayd.vo.RealInfoParam;

/**
 * 注册成功
 */
public class RegistrationSuccessfulAct extends MyActivity {
	/**
	 * Kept as a field so the anonymous listener and callback classes can reach the activity as a
	 * Context.
	 */
	private Context context = this;
	private TextView title;
	private ImageView backBtn;
	private TextView tv_right;
	private String username = "";
	private String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registration_successful);

		initView();
	}

	/**
	 * Every clickable view gets its own MyListener instance, and onClick tells them apart by view
	 * id.
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		title.setText(getString(R.string.register_success));

		tv_right = (TextView) findViewById(R.id.include_tv_right);
		tv_right.setText(R.string.register_tv_goto_home);
		tv_right.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());

		// The back arrow is wired but hidden, so its finish() case only runs if the view is made
		// visible again.
		backBtn.setVisibility(View.GONE);

		Button btn_certification = (Button) findViewById(R.id.registration_btn_certification);
		btn_certification.setOnClickListener(new MyListener());

		TextView tv_home = (TextView) findViewById(R.id.registration_tv_home);
		tv_home.setOnClickListener(new MyListener());
	}

	/**
	 * With no network it only shows a toast. Otherwise it appends name and value pairs to param
	 * and value in matching order after initArray, shows a progress dialog and sends the login
	 * request.
	 */
	private void requestLogin() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
		} else {
			initArray();
			param.add("username");
			value.add(username);
			param.add("password");
			value.add(AppTools.passwordBase64(pwd));
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_LAND,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							// The dialog is dismissed before parsing, so it closes on success, on
							// failure and on a parse exception alike.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
								}
							AppTools.debug("login", result);
							try {
								Gson gson = new Gson();
								LandParam json = gson.fromJson(result,
										LandParam.class);
								if (json.getRes_code().equals("1")) {
									SharedPreferences settings = getSharedPreferences(
											BaseParam.APP, MODE_PRIVATE);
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
									editor.putString(BaseParam.PREFERENCES_NAME,
											username);
									// The saved password key is removed, so only the token fields
									// and the name stay in the preferences.
									editor.remove(BaseParam.PREFERENCES_PWD);
									// The static uid is set before the commit and the app state
									// change, so code reading BaseParam.UID sees the new value
									// from here on.
									BaseParam.UID = json.getUid();

									editor.commit();
									myApp.setLandParam(json);
									myApp.isLand = true;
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

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.include_tv_right:
				// The main tab screen is started before the current main tab's whenExit runs and
				// before this screen finishes.
				Intent intent = new Intent();
				intent.setClass(context, MainTabAct.class);
				startActivity(intent);
				myApp.getMianTab().whenExit();
				finish();
				break;
			case R.id.registration_tv_home:
				finish();
				break;
			case R.id.registration_btn_certification:
				// A new RealInfoParam replaces whatever the static field held before the real-name
				// screen opens.
				BaseParam.REALINFOPARAM = new RealInfoParam();
				Intent certificationIntent = new Intent();
				certificationIntent.setClass(context, RealNameAct.class);
				startActivity(certificationIntent);
				finish();
			}
		}
	}
}
