/*
 * Shows the signed-in user's experience-fund amount, fetched from the server again on every
 * onResume. The request sends the login token and uid, and a dialog stays up until the reply
 * arrives. The reply's res_code decides what happens: 1 fills in the amount, 3 reissues the same
 * request through a callback, 4 shows a login-expired dialog and 0 shows the server's message. The
 * back icon closes the screen, and the explanation text opens ExpIsWhatAct.
 */
package com.rd.ayd.activity.assests;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 我的体验金界面
 */
public class MyExperienceAct extends MyActivity {

	/**
	 * 上下文对象
	 */
	private Context context = this;

	/**
	 * 初始化界面元素
	 */
	private TextView tv_title, tv_expmoney, tv_whatis;
	private ImageView iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myexperience);
		initView();
		bindEvent();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_expmoney = (TextView) findViewById(R.id.exp_money);
		tv_whatis = (TextView) findViewById(R.id.exp_what);
		iv_left = (ImageView) findViewById(R.id.include_iv_left);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText(this.getResources().getString(
				R.string.assests_my_expericen_money));
	}

	/**
	 * 设置界面事件处理
	 */
	private void bindEvent() {
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_whatis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyExperienceAct.this,
						ExpIsWhatAct.class));
			}
		});
	}

	/**
	 * Kept as a field so that a second code-4 reply does not stack another dialog while one is
	 * still showing.
	 */
	private Dialog overdueDialog;

	/**
	 * 获取我的体验金
	 */
	private void request() {
		// With no network only a toast is shown and nothing is sent, so the amount keeps whatever
		// it showed before.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Names go into param and values into value in the same order, so each name lines up
			// with its value by position.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_EXPERIENCE,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							System.out.println("Experience" + result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									String money = jsonObject
											.optString("experience_for_gold");
									tv_expmoney.setText(money);
								} else if (resCode == 3) {
									// The callback reissues request() itself, so the retry sends
									// the same token and uid pairs again, read fresh from myApp.
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (resCode == 4) {
									// A new overdue dialog is built only when none exists or the
									// last one has been closed.
									if (overdueDialog != null) {
										if (!overdueDialog.isShowing()) {
											overdueDialog = dia
													.getOverdueDialog(context);
											overdueDialog.show();
										}
									} else {
										overdueDialog = dia
												.getOverdueDialog(context);
										overdueDialog.show();
									}

								} else if (resCode == 0) {
									// Reading res_msg with getString throws when the key is
									// missing, and the catch below then shows the generic HTTP
									// error instead. Any other res_code leaves the screen
									// unchanged.
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3000).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}

					}, param, value, true, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This call also makes the first load after onCreate, and it refreshes the amount when the
		// user comes back from ExpIsWhatAct.
		request();
	}

}
