/*
 * Shows or sets the email tied to the account. On open, every panel is hidden and requestInfo()
 * asks the server for the real-name info. An email_status of 0 reveals the input form and submit
 * button, and any other value shows the stored address. Submitting checks the address against
 * Android's Patterns.EMAIL_ADDRESS and, if it matches, requestBind() sends it with the token and
 * uid. Both requests renew the login and repeat themselves on res_code 3, and open the overdue
 * dialog on 4.
 */
package com.rd.ayd.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 邮箱认证: shows the bound email, or takes an address and binds it.
 */
public class EmailAdressAct extends MyActivity {

	private Context context = this;
	private TextView tv_title, tv_mailbox;
	private ImageView iv_left;
	private EditText et_mailbox;
	private LinearLayout ll_unauthorized, ll_certification;
	private Button btn_submit;
	/**
	 * Set by the submit button just before requestBind(), which reads it; a retry after a login
	 * renewal reads it again, so the address typed before the renewal is sent.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_email_address);
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		ll_unauthorized = (LinearLayout) findViewById(R.id.email_ll_unauthorized);
		et_mailbox = (EditText) findViewById(R.id.address_et_mailbox);
		ll_certification = (LinearLayout) findViewById(R.id.email_ll_certification);
		tv_mailbox = (TextView) findViewById(R.id.address_tv_mailbox);
		btn_submit = (Button) findViewById(R.id.email_btn_submit);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText(getString(R.string.attestation_email));
		// All three are hidden until the reply says which state applies, so neither the form nor
		// an empty address shows while loading or after a failed load.
		ll_unauthorized.setVisibility(View.GONE);
		ll_certification.setVisibility(View.GONE);
		btn_submit.setVisibility(View.GONE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = et_mailbox.getText().toString().trim();
				// A malformed address stops here with a toast and no request is made.
				if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					AppTools.getToast(context, getString(R.string.hint_email_error));
				} else {
					requestBind();
				}
			}
		});
		requestInfo();
	}

	/** Loads the account's email and its status: 0 shows the form, any other the address. */
	private void requestInfo() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// getJSONObject throws when real_info is missing, which lands in
								// the catch with the generic error.
								JSONObject info = jsonObject.getJSONObject("real_info");
								if (info.optInt("email_status") == 0) {
									ll_unauthorized.setVisibility(View.VISIBLE);
									btn_submit.setVisibility(View.VISIBLE);
								} else {
									tv_mailbox.setText(info.optString("email"));
									ll_certification.setVisibility(View.VISIBLE);
								}
							} else if (resCode == 3) {
								requestRefresh(context, new MyActivity.RefreshListener() {

									@Override
									public void refreshListener() {
										requestInfo();
									}
								});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else {
								// Other codes, including 5, just show res_msg as the server sent
								// it.
								AppTools.getToast(context, jsonObject.optString("res_msg"));
							}
						} catch (Exception e) {
							AppTools.getToast(context, getString(R.string.http_err));
						}
					}
				}, param, value, true, true);
	}

	/**
	 * Binds the typed address; on success the stored status, which the account screen shows on
	 * resume, says verified.
	 */
	private void requestBind() {
		if (!AppTools.hasInternet(context)) {
			AppTools.getToast(context, getString(R.string.network_err));
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("email");
		value.add(email);
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_BIND_EMAIL,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// BaseParam.REALINFOPARAM is a static object other screens read,
								// so it is updated here instead of being loaded again. The
								// server's res_msg serves as the success text before the screen
								// closes.
								BaseParam.REALINFOPARAM.setEmail_status(1);
								AppTools.getToast(context, jsonObject.optString("res_msg"));
								finish();
							} else if (resCode == 3) {
								requestRefresh(context, new MyActivity.RefreshListener() {

									@Override
									public void refreshListener() {
										requestBind();
									}
								});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else {
								AppTools.getToast(context, jsonObject.optString("res_msg"));
							}
						} catch (Exception e) {
							AppTools.getToast(context, getString(R.string.http_err));
						}
					}
				}, param, value, true, true);
	}
}
