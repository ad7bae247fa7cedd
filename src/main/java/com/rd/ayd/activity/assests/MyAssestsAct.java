/*
 * Shows the signed-in user's asset summary screen. Each time the screen resumes it asks the server
 * for account totals and real-name info, prints the amounts rounded to two decimals and feeds four
 * balances into a progress wheel. Tapping a section opens another screen. Bank, withdraw and
 * recharge first check the name status in the shared BaseParam.REALINFOPARAM and show a real-name
 * prompt instead when it blocks. Withdraw first fetches the bank list and usable money. The
 * requests handle res_code 3 by refreshing and then retrying, and 4 by showing an overdue dialog.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.center.RealNameAct;
import com.rd.ayd.activity.project.RechargeAct;
import com.rd.ayd.activity.project.WithdrawaAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.view.MyScrollView;
import com.rd.ayd.vo.AssetDetailsParam;
import com.rd.ayd.vo.BankParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RealInfoParam;
import com.rd.ayd.wheelProgress.lib.ProgressWheelAccount;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyAssestsAct extends MyActivity {

	private Context context = MyAssestsAct.this;
	private TextView tv_income;
	private TextView tv_total;

	private TextView tv_aqbmoney;
	private ProgressWheelAccount wheelAccount;
	private LinearLayout ll_aqb;
	private LinearLayout ll_bank;
	private LinearLayout ll_exp;
	private LinearLayout ll_fund;
	private LinearLayout ll_invest;
	private LinearLayout ll_zqzr;
	private ImageView iv_right;
	private ImageView iv_user;
	private TextView tv_user;

	private MyScrollView assests_srcl;

	private Dialog dialog;
	private TextView tv_withdraw, tv_recharge;
	private TextView tv_collect, tv_nouse, tv_use;
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();

	private String TAG = "MyAssestsAct";

	private TextView tv_title;
	private TextView tv_right;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_assests);
		// Puts a fresh RealInfoParam in place so the click handlers have an object to query before
		// requestRealInfo's reply replaces it. initDialog and initView must run before bindEvent,
		// because the listeners show that dialog and attach to those views.
		BaseParam.REALINFOPARAM = new RealInfoParam();
		initDialog();
		initView();
		initViewBar();
		bindEvent();

	}

	private void initView() {
		iv_right = (ImageView) findViewById(R.id.include_iv_right);
		iv_right.setVisibility(View.VISIBLE);
		assests_srcl = (MyScrollView) findViewById(R.id.assests_srcl);

		tv_income = (TextView) findViewById(R.id.my_assests_income);
		tv_total = (TextView) findViewById(R.id.my_assests_total);
		tv_use = (TextView) findViewById(R.id.my_assests_use);
		tv_nouse = (TextView) findViewById(R.id.my_assests_nouse);
		tv_collect = (TextView) findViewById(R.id.my_assests_collect);
		tv_aqbmoney = (TextView) findViewById(R.id.my_assests_aqbmoney);

		ll_aqb = (LinearLayout) findViewById(R.id.my_assests_aqb);
		ll_bank = (LinearLayout) findViewById(R.id.my_assests_bank);
		ll_exp = (LinearLayout) findViewById(R.id.my_assests_experience);
		ll_fund = (LinearLayout) findViewById(R.id.my_assests_fund);
		ll_invest = (LinearLayout) findViewById(R.id.my_assests_invest);
		ll_zqzr = (LinearLayout) findViewById(R.id.my_assests_zqzr);

		wheelAccount = (ProgressWheelAccount) findViewById(R.id.my_assests_progress);
		tv_withdraw = (TextView) findViewById(R.id.my_assests_general_tv_withdraw);
		tv_recharge = (TextView) findViewById(R.id.my_assests_general_tv_recharge);

		tv_right = (TextView) findViewById(R.id.include_tv_right);
	}

	/**
	 * Any amount string that BigDecimal or Double cannot parse throws a NumberFormatException,
	 * which the caller's catch turns into an http_err toast.
	 */
	private void setData(AssetDetailsParam assetDetailsParam) throws IOException {

		assests_srcl.setVisibility(View.VISIBLE);

		tv_income.setText("您已累积收益"
				+ new BigDecimal(assetDetailsParam.getAccumulated_income())
						.setScale(2, RoundingMode.HALF_UP).toPlainString() + "元");
		// The shown total is acc_total plus walletInc, added as doubles and then rounded. For
		// example 1200.5 plus 30.256 gives 1230.756, which HALF_UP turns into 1230.76.
		tv_total.setText(new BigDecimal(
				""
						+ (Double.valueOf(assetDetailsParam.getAcc_total())
								.doubleValue() + assetDetailsParam
								.getWalletInc())).setScale(2,
				RoundingMode.HALF_UP).toPlainString());

		tv_use.setText(new BigDecimal(assetDetailsParam.getAcc_usemoney())
				.setScale(2, RoundingMode.HALF_UP).toPlainString());
		tv_aqbmoney.setText(new BigDecimal(assetDetailsParam.getWalletAct())
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		tv_collect.setText(new BigDecimal(assetDetailsParam
				.getAcc_collection()).setScale(2, RoundingMode.HALF_UP)
				.toPlainString());
		tv_nouse.setText(new BigDecimal(assetDetailsParam.getAcc_nousemoney())
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

		// The wheel maximum is usable money, plus the absolute value of acc_nousemoney, plus
		// collection, plus an_usemoney, and only the sum is cut to an int. For example 500.9 +
		// |-20| + 300 + 0 = 820.9, which becomes 820.
		wheelAccount.setMax((int) (Double.valueOf(assetDetailsParam
				.getAcc_usemoney()) + Math.abs(Double
				.valueOf(assetDetailsParam.getAcc_nousemoney()).doubleValue())
				+ Double.valueOf(assetDetailsParam.getAcc_collection()) + Double
					.valueOf(assetDetailsParam.getAn_usemoney())));

		System.out.println("wheel.max ------>" + wheelAccount.getMax());
		// Here each of the four parts is cut to an int on its own: 500, 20, 300 and 0 in the
		// example above. Their sum can therefore fall below the maximum by less than four units.
		wheelAccount.setProgress((int) (Double.valueOf(assetDetailsParam
				.getAcc_usemoney()).doubleValue()), (int) (Math
				.abs(Double.valueOf(assetDetailsParam.getAcc_nousemoney())
						.doubleValue())), (int) (Double
				.valueOf(assetDetailsParam.getAcc_collection()).doubleValue()),
				(int) (Double.valueOf(assetDetailsParam.getAn_usemoney()).doubleValue()));

	}

	private void initViewBar() {

		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setTextColor(getResources().getColor(R.color.app_text_title));

	}

	private void bindEvent() {
		ll_invest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LogAssignmentTab.class);
				startActivity(intent);
			}
		});
		ll_exp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyExperienceAct.class);
				startActivity(intent);
			}
		});
		ll_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any status other than 1 shows the real-name dialog here. The withdraw and
				// recharge handlers below only block on status 0.
				if (BaseParam.REALINFOPARAM.getName_status() != 1) {
					dialog.show();
				} else {
					Intent intent = new Intent(context, MyBankAct.class);
					startActivity(intent);
				}
			}
		});

		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccountSetAct.class);
				startActivity(intent);
			}
		});
		ll_fund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LogTabAct.class);
				startActivity(intent);
			}
		});
		ll_zqzr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyAssignmentListAct.class);
				startActivity(intent);
			}
		});

		tv_withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseParam.REALINFOPARAM.getName_status() == 0) {
					dialog.show();
				} else {
					requestinitWithdraw();
				}
			}
		});

		tv_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseParam.REALINFOPARAM.getName_status() == 0) {
					dialog.show();
				} else {
					Intent intent = new Intent(context, RechargeAct.class);
					startActivity(intent);
				}
			}
		});

		// Every scroll change past a quarter of BaseParam.mWinheight reloads the data with no
		// progress dialog. With mWinheight 1920 the threshold is 480 pixels (integer division), so
		// each further scroll event fires another request.
		assests_srcl
				.setOnScrollListener(new MyScrollView.OnScrollListener() {
					@Override
					public void onScrollChanged(int l, int t, int oldl, int oldt) {
						if (BaseParam.mWinheight / 4 < assests_srcl
								.getScrollY()) {
							request(false);
						}
					}
				});
		ll_aqb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyAqbAct.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * The param and value lists are paired by index, so each key must be added right before its
	 * value after initArray resets them. isShow only decides whether a progress dialog covers the
	 * request.
	 */
	private void request(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("fields");
			// Asks the server for only these three field groups of the basic-info endpoint.
			value.add("treasure,detail,bank_num");
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							
							System.out.println(TAG + result);
							// The dialog is dismissed first so it closes even when parsing fails
							// or the code is unhandled. A reply with a code other than 0, 1, 3, 4
							// or 5 then changes nothing else on screen.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								int resCode = new JSONObject(result)
										.optInt("res_code");
								if (resCode == 1) {
									Gson gson = new Gson();
									AssetDetailsParam assetDetailsParam = gson
											.fromJson(result,
													AssetDetailsParam.class);
									setData(assetDetailsParam);
								} else if (resCode == 3) {
									// Code 3 refreshes the session and then repeats this request
									// with the progress dialog shown.
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													request(true);
												}
											});

								} else if (resCode == 4) {
									// The overdue dialog is kept in a field and only rebuilt when
									// none is showing. Repeated code 4 replies, such as those from
									// scrolling, therefore do not stack dialogs.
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
								} else if (resCode == 5) {
									Toast.makeText(
											context,
											getString(R.string.no_data),
											3000).show();
								} else if (resCode == 0) {
									Toast.makeText(context,
											getString(R.string.http_err), 3000)
											.show();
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

	/**
	 * Runs with no network check and no progress dialog. Only res_code 1 replaces the shared
	 * REALINFOPARAM and puts the phone number in the title. Any other code, or a JSONException,
	 * keeps the previous object.
	 */
	private void requestRealInfo() {

		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("res_code") == 1) {
								JSONObject realInfoObject = (JSONObject) jsonObject
										.get("real_info");
								Gson gson = new Gson();
								// This local param shadows the request key list of the same name
								// inside the block.
								RealInfoParam param = gson.fromJson(
										realInfoObject.toString(),
										RealInfoParam.class);
								BaseParam.REALINFOPARAM = param;
								tv_title.setText(param.getPhone());

							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				}, param, value, true, true);

	}

	private void initDialog() {
		// The first listener only closes the prompt. The second also opens RealNameAct.
		dialog = dia.getAddRealDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, RealNameAct.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so coming back from a screen opened here shows
		// current balances and name status.
		request(true);
		requestRealInfo();
	}

	/**
	 * Kept in a field so its own click listener can dismiss it.
	 */
	private Dialog hintDialog;
	/**
	 * Kept across calls of request so it can check whether an overdue dialog is already showing.
	 */
	private Dialog overdueDialog;

	/**
	 * 获取相关的提现配置信息
	 */
	private void requestinitWithdraw() {
		// Unlike request, this always shows a progress dialog. The dialog is dismissed as soon as
		// any reply arrives.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_INITNEWCASH,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							AppTools.debug(TAG, "result " + result);
							System.out.println(result + "result");
							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								if (resCode == 1) {

									// Each array entry is read back as a JSON string and mapped to
									// a BankParam one at a time. A missing bank_list or use_money
									// throws JSONException and ends in the network_err toast
									// below.
									JSONArray array = rootObject
											.getJSONArray("bank_list");
									Gson gson = new Gson();
									List<BankParam> banklist = new ArrayList<BankParam>();
									for (int i = 0; i < array.length(); i++) {
										BankParam vo = gson.fromJson(
												array.getString(i),
												BankParam.class);

										banklist.add(vo);
									}
									String useMoney = rootObject
											.getString("use_money");
									// An empty bank list gets the same bind-a-bank hint as
									// res_code 6, and no withdraw screen opens. Otherwise
									// WithdrawaAct receives the usable money string unchanged,
									// together with the list.
									if (banklist.size() <= 0) {

										AppTools.getToast(context,
												getString(R.string.hint_bank_commit));
									} else {
										Intent intent = new Intent(context,
												WithdrawaAct.class);
										intent.putExtra("usemoney", useMoney);
										intent.putExtra("banklist",
												(Serializable) banklist);
										startActivity(intent);
									}

								} else if (resCode == 6) {
									AppTools.getToast(context,
											getString(R.string.hint_bank_commit));
								} else if (resCode == 3) {
									// After the session refresh the whole withdraw setup request
									// runs again, including a new progress dialog.
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestinitWithdraw();
												}

											});

								} else if (resCode == 4) {
									// Unlike request, this builds and shows a new overdue dialog
									// on every code 4 reply.
									dia.getOverdueDialog(context).show();

								} else {
									// Any other code shows the server's res_msg in a hint dialog.
									// When checkStringNoNull rejects res_msg, the network_err text
									// is shown instead. A reply with no res_msg at all throws and
									// ends in the toast below.
									String resmsg = rootObject
											.getString("res_msg");
									if (!AppTools.checkStringNoNull(resmsg)) {
										resmsg = getString(R.string.network_err);
									}
									hintDialog = dia.getHintDialog(context,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													hintDialog.dismiss();

												}
											}, resmsg, false);
									hintDialog.show();
								}
							} catch (Exception e) {

								AppTools.getToast(context,
										getString(R.string.network_err));
								e.printStackTrace();
							}
						}
					}, param, value, true, true);

		}

	}
}
