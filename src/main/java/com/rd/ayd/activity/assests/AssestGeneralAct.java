/*
 * Shows the user's asset summary and links to the fund actions. On every resume it checks
 * connectivity, sends the token, uid and a fields list to the basic endpoint, and maps the reply's
 * res_code to a display, a dialog or a toast. On success the whole reply is parsed by Gson into
 * AssetDetailsParam and setData writes each amount, with a yuan suffix, into the labels. initView
 * must run before bindEvent and before any request, since both use the views it looks up; four
 * labels start the subscribe, redeem, withdraw and recharge screens.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.ayd.R;
import com.rd.ayd.activity.center.WithdrawaAct;
import com.rd.ayd.activity.home.MainTabAct;
import com.rd.ayd.activity.project.RechargeAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AssetDetailsParam;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AssestGeneralAct extends MyActivity {

	/**
	 * Alias for this activity, used inside the anonymous listeners where this would mean the
	 * listener.
	 */
	private Context context = this;
	private TextView tv_add_invest, tv_add_income, tv_all_assests,
			tv_due_capital, tv_due_money, tv_all_balance, tv_due_interest,
			tv_withdraw_freeze, tv_bid_freeze, tv_treasure, include_tv_title,
			tv_today_income_rate, tv_subscribe, tv_redeem, tv_withdraw,
			tv_recharge, tv_available_balance;
	private PullToRefreshScrollView scrollView;
	private Dialog overdueDialog;
	private ImageView include_iv_left;
	private String TAG = "AssestGeneralAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assests_general);
		initView();
		bindEvent();
	}

	/**
	 * 控件实例化
	 */
	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon follows the normal back behaviour instead of starting a screen.
				onBackPressed();
			}
		});
		include_iv_left.setImageResource(R.drawable.back);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.my_assests_tv_show_account);
		tv_all_assests = (TextView) findViewById(R.id.assests_general_tv_all_assests);
		tv_add_invest = (TextView) findViewById(R.id.assests_general_tv_add_invest);
		tv_add_income = (TextView) findViewById(R.id.assests_general_tv_add_income);
		tv_due_money = (TextView) findViewById(R.id.assests_general_tv_due_money);
		tv_due_capital = (TextView) findViewById(R.id.assests_general_tv_due_capital);
		tv_due_interest = (TextView) findViewById(R.id.assests_general_tv_due_interest);
		tv_all_balance = (TextView) findViewById(R.id.assests_general_tv_all_balance);
		tv_available_balance = (TextView) findViewById(R.id.assests_general_tv_available_balance);
		tv_withdraw_freeze = (TextView) findViewById(R.id.assests_general_tv_withdraw_freeze);
		tv_bid_freeze = (TextView) findViewById(R.id.assests_general_tv_bid_freeze);
		tv_treasure = (TextView) findViewById(R.id.assests_general_tv_treasure);
		tv_today_income_rate = (TextView) findViewById(R.id.assests_general_tv_today_income_rate);
		tv_subscribe = (TextView) findViewById(R.id.assests_general_tv_subscribe);
		tv_redeem = (TextView) findViewById(R.id.assests_general_tv_redeem);
		tv_withdraw = (TextView) findViewById(R.id.assests_general_tv_withdraw);
		tv_recharge = (TextView) findViewById(R.id.assests_general_tv_recharge);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.assests_scroll);
	}

	/**
	 * 设置数据
	 */
	private void setData(AssetDetailsParam detailsParam) {
		// Visibility is set here, so the scroll view is shown once a successful response has been
		// applied.
		scrollView.setVisibility(View.VISIBLE);

		/**
		 * 资产总额
		 */
		tv_all_assests.setText(AppTools.textMoney(detailsParam.getAcc_total())
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 累计投资
		 */
		tv_add_invest.setText(AppTools.textMoney(detailsParam.getInvest_total())
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 累计收益
		 */
		tv_add_income.setText(AppTools.textMoney(detailsParam
				.getCollection_total()) + getResources().getString(R.string.unit_yuan));

		/**
		 * 待回金额
		 */
		tv_due_money.setText(AppTools
				.textMoney(detailsParam.getAcc_collection())
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 待收本金 待回金额-待收利息
		 */
		double back_money = Double.valueOf(detailsParam.getAcc_collection());
		// Due capital is derived, not read: for example, acc_collection "1200.50" minus
		// acc_collectInterest "200.50" gives 1000.0, passed to textMoney as "1000.0". A missing or
		// non-numeric value makes Double.valueOf throw, and that exception is not a JSONException,
		// so the catch in request does not handle it.
		double back_interest = Double.valueOf(detailsParam
				.getAcc_collectInterest());
		tv_due_capital.setText(AppTools.textMoney(String.valueOf(back_money
				- back_interest)) + getResources().getString(R.string.unit_yuan));

		/**
		 * 待收利息
		 */
		tv_due_interest.setText(AppTools.textMoney(String
				.valueOf(back_interest)) + getResources().getString(R.string.unit_yuan));

		/**
		 * 账户余额 = 提现冻结+投资冻结
		 */
		double cash_price = Double.valueOf(detailsParam.getCash_freeze_total());
		// The balance label holds the sum of the two frozen amounts only, for example 50 + 30
		// shows textMoney("80.0"); the usable balance is shown separately and is not added in.
		double invest_price = Double.valueOf(detailsParam
				.getInvest_freeze_total());
		tv_all_balance.setText(AppTools.textMoney(String
				.valueOf(cash_price + invest_price))
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 可用余额
		 */
		tv_available_balance.setText(AppTools.textMoney(detailsParam
				.getAcc_usemoney())
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 提现冻结
		 */
		tv_withdraw_freeze.setText(AppTools.textMoney(detailsParam
				.getCash_freeze_total())
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 投标冻结
		 */
		tv_bid_freeze.setText(AppTools.textMoney(detailsParam
				.getInvest_freeze_total())
				+ getResources().getString(R.string.unit_yuan));

		/**
		 * 我的定存宝
		 */
		tv_treasure.setText(AppTools.textMoney(detailsParam.getTreasure_total())
				+ getResources().getString(R.string.unit_yuan));
	}

	/**
	 * 实现点击事件
	 */
	private void bindEvent() {
		tv_subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainTabAct.class);
				// The static BaseParam fields are assigned before startActivity, so they already
				// hold "treasure" and "project" when MainTabAct starts.
				BaseParam.PROJECTTYPE = "treasure";
				BaseParam.HOMETYPE = "project";
				startActivity(intent);
			}
		});

		tv_redeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyTreasureAct.class);
				startActivity(intent);
			}
		});

		tv_withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WithdrawaAct.class);
				startActivity(intent);
			}
		});

		tv_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RechargeAct.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求数据
	 */
	@SuppressLint("ShowToast")
	private void request() {
		// Offline, only a toast appears: no dialog is shown, no request is sent, and the labels
		// keep whatever they showed before.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
		} else {
			// Names and values are added in matching order, so each index in param pairs with the
			// same index in value when both lists go to generalRequest.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("fields");
			// One comma-separated value asks for both the treasure and the detail data in a single
			// call.
			value.add("treasure,detail");
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_BASIC,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String response) {
							AppTools.debug(TAG, "result " + response);
							// The dialog is closed before parsing, so it goes away on every path,
							// including a malformed reply that ends in the catch.
							if (null != progressDialog
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// optInt gives 0 when res_code is missing or not a number, so such
								// a reply takes the code 0 branch. Code 1 fills the screen, 4
								// shows the overdue dialog, 5 shows the no-data toast, and any
								// other code leaves the screen unchanged.
								int code = jsonObject.optInt("res_code");
								if (code == 1) {
									Gson gson = new Gson();
									// The whole response string goes to Gson, so the
									// AssetDetailsParam getters read from the top level of the
									// reply.
									AssetDetailsParam detailsParam = gson
											.fromJson(response,
													AssetDetailsParam.class);
									setData(detailsParam);
								} else if (code == 4) {
									dia.getOverdueDialog(context).show();
								} else if (code == 5) {
									Toast.makeText(context,
											getString(R.string.no_data),
											3000).show();
								} else if (code == 0) {
									// getString throws when res_msg is absent, which lands in the
									// catch below and its generic error toast.
									String resMsg = jsonObject
											.getString("res_msg");
									// An empty server message falls back to the generic HTTP error
									// text, so the toast never shows blank.
									if (resMsg == null
											|| resMsg.equals("")) {
										Toast.makeText(context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(
												context,
												jsonObject.getString("res_msg"),
												3000).show();
									}
								}
							} catch (JSONException e) {
								// Any parse failure, including a non-JSON body or a missing
								// res_msg on code 0, ends with the generic HTTP error toast.
								e.printStackTrace();
								Toast.makeText(context, getString(R.string.http_err),
										3000).show();
							}
						}
					}, param, value, true, true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request sits in onResume rather than onCreate, so it runs on first display (onResume
		// follows onCreate) and again after returning from the withdraw, recharge or other
		// screens, which refreshes the amounts each time.
		request();
	}
}
