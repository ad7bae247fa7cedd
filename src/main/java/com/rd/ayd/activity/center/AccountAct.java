/*
 * Shows the account's verification states (real name, phone, email and bank binding) from the
 * RealInfoParam stored in BaseParam.REALINFOPARAM, and opens the matching edit screens. Tapping
 * name or email sets type and calls requestRealInfo. That call fetches fresh info, stores it in
 * BaseParam, repaints through setData, and then onClickType opens the screen chosen by type. The
 * phone row opens PhoneNoAct directly with the stored phone. onResume repaints from the stored
 * object each time the screen comes back.
 */
package com.rd.ayd.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RealInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAct extends MyActivity {

	private LinearLayout ll_name, ll_phone, ll_email, ll_bind;
	private TextView titleTv, tv_name, tv_email, tv_phone, tv_bind;
	private ImageView backBtn;

	private Context context = this;
	/**
	 * Set by setData to "1" when email_status is nonzero and "0" when it is zero; it stays empty
	 * until setData first runs.
	 */
	private String emailStatu = "";
	private Dialog overdueDialog = null;
	/**
	 * 0 means no choice, 1 the real-name row and 2 the email row; it persists across a
	 * token-refresh retry, so onClickType still opens the right screen.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_authentication);
		initView();
	}

	private void initView() {
		ll_name = (LinearLayout) findViewById(R.id.account_ll_name);
		ll_phone = (LinearLayout) findViewById(R.id.account_ll_phone);
		ll_email = (LinearLayout) findViewById(R.id.account_ll_email);
		ll_bind = (LinearLayout) findViewById(R.id.account_ll_bind);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		tv_name = (TextView) findViewById(R.id.account_tv_real_name_state);
		tv_email = (TextView) findViewById(R.id.account_tv_email_state);
		tv_phone = (TextView) findViewById(R.id.account_tv_phone_state);
		tv_bind = (TextView) findViewById(R.id.account_tv_bind);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);

		titleTv.setText(getString(R.string.account));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		ll_name.setOnClickListener(new MyListener());
		ll_phone.setOnClickListener(new MyListener());
		ll_email.setOnClickListener(new MyListener());
		ll_bind.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());

	}

	/***
	 * Loads the user's verification info, then opens the screen chosen by type.
	 */
	private void requestRealInfo() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// progressDialog and dia are inherited from MyActivity. The dialog is dismissed first
		// thing in the callback, so it closes on every reply path, parse errors included.
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						System.out.println(result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							// optInt returns 0 when res_code is absent or not a number, so such a
							// reply takes the res_code == 0 branch. If res_msg is also missing,
							// getString throws and the catch shows the network error.
							int res_code = jsonObject.optInt("res_code");

							if (res_code == 1) {
								// get throws JSONException when "real_info" is absent, which sends
								// the reply to the catch below.
								JSONObject obj = (JSONObject) jsonObject
										.get("real_info");
								Gson gson = new Gson();
								RealInfoParam realInfoParam = gson.fromJson(
										obj.toString(), RealInfoParam.class);
								// The info is stored globally before setData runs, because
								// setData, onResume and the phone row all read
								// BaseParam.REALINFOPARAM rather than a local value.
								BaseParam.REALINFOPARAM = realInfoParam;
								setData();
								// onClickType runs after setData so that emailStatu reflects this
								// reply, not the earlier one.
								onClickType();
							} else if (res_code == 3) {
								requestRefresh(context,
										new RefreshListener() {
											@Override
											public void refreshListener() {
												// The retry keeps the current type, so after the
												// refresh the same screen is opened.
												requestRealInfo();
											}
										});
							} else if (res_code == 4) {
								dia.getOverdueDialog(context)
										.show();
							} else if (res_code == 0) {
								AppTools.getToast(
										context,
										jsonObject.getString("res_msg"));
							}

						} catch (JSONException e) {
							AppTools.getToast(context,
									getString(R.string.network_err));
						}
					}

				}, param, value, true, true);

	}

	private void onClickType() {
		Intent intent = new Intent();
		if (type == 1) {
			// The real-name screen opens only once the email is verified. For example,
			// email_status 0 gives emailStatu "0", so only the add-email hint is shown.
			if (!emailStatu.equals("1")) {
				AppTools.getToast(context, getString(R.string.hint_add_email));
			} else {
				intent.setClass(context, RealNameAct.class);
				startActivity(intent);
			}

		} else if (type == 2) {
			intent.setClass(context, EmailAdressAct.class);
			startActivity(intent);
		}
	}

	private void setData() {
		RealInfoParam realInfoParam = BaseParam.REALINFOPARAM;
		// Only 0 counts as unverified; any other value is treated as verified.
		if (realInfoParam.getEmail_status() == 0) {
			tv_email.setText(getString(R.string.state_attestation_no));
			emailStatu = "0";
			tv_email.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			emailStatu = "1";
			tv_email.setText(getString(R.string.state_attestation));
			tv_email.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}

		// The binding label follows name_status, so both labels always show the same state.
		if (realInfoParam.getName_status() == 0) {
			tv_name.setText(getString(R.string.state_attestation_no));
			tv_name.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
			tv_bind.setText(getString(R.string.state_binding_no));
			tv_bind.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			tv_name.setText(getString(R.string.state_attestation));
			tv_name.setTextColor(getResources().getColor(
					R.color.account_authentication));
			tv_bind.setText(getString(R.string.state_binding));
			tv_bind.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}

		if (realInfoParam.getPhone_status() == 0) {
			tv_phone.setText(getString(R.string.state_attestation_no));
			tv_phone.setTextColor(getResources().getColor(
					R.color.account_authentication_no));
		} else {
			tv_phone.setText(getString(R.string.state_attestation));
			tv_phone.setTextColor(getResources().getColor(
					R.color.account_authentication));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, and setData dereferences
		// BaseParam.REALINFOPARAM, so that object must already be set before this screen opens.
		setData();
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.account_ll_name:
				type = 1;
				requestRealInfo();
				break;
			case R.id.account_ll_phone:
				intent.setClass(context, PhoneNoAct.class);
				// No request is made here, so the phone passed on is whatever was last stored in
				// BaseParam.
				intent.putExtra("phone", BaseParam.REALINFOPARAM.getPhone());
				startActivity(intent);
				break;
			case R.id.account_ll_email:
				type = 2;
				requestRealInfo();
				break;
			case R.id.account_ll_bind:
				if (type == 1) {
				}
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}

}
