/*
 * Collects a purchase for one listing, checks it on the device, confirms it in a dialog and then
 * posts it. onCreate reads the listing terms from the launching Intent. initView then shows either
 * a share-count layout (biaoType 110) or a money-amount layout. Each onResume loads the spendable
 * balance into useMoney, which the share check compares against. The submit button validates and
 * opens toInvestDialog, whose confirm button sends one of three purchase requests chosen by
 * intype. pwd, money, countNum, dialogMoney and dxpwd carry the user's input from the submit click
 * through the dialog into whichever request runs.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AssetDetailsParam;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即投资
 *
 */
public class ToinvestAct extends MyActivity {

	private String TAG = "ToinvestAct";

	/**
	 * Holds the activity itself so anonymous listeners and the anonymous Dialog subclass can pass
	 * it where a Context is needed, since this inside them is the inner object.
	 */
	private Context context = this;

	/** 返回按钮 **/
	private ImageView include_iv_left;
	/** 头部文本 **/
	private TextView include_tv_title;
	/** 立即投资按钮 **/
	private Button btn_invest_submit;
	/** 标年化收益 **/
	private String apr = "22";
	/** 标期限 **/
	private String time = "1";
	/** 还款方式 **/
	private int repaymentType = 1;
	/** 是否按日计息 **/
	private Boolean isDay = false;
	/** 最低起投金额 **/
	private double lowestAccount;
	/** 剩余可投金额 **/
	private double laveFlow;
	/** 最小投资单位 **/
	private double minflow = 0.00;
	/** 可用余额 **/
	private String useMoney;
	/** 标的ID **/
	private long id;
	/** 支付密码 **/
	private String pwd;
	/** 投资金额 **/
	private double money;
	/** 预计收益信息条 **/
	private LinearLayout invest_ll_income;
	/** 预计收益 **/
	private TextView invest_tv_income;
	/** 同意复选按钮 **/
	private CheckBox invest_box;
	/** 服务条款 **/
	private TextView tv_service;
	/** 过期提示框 **/
	private Dialog overdueDialog;
	/** 标的类型 110流转标 117体验标 **/
	private int biaoType;
	/** 投资确认提示框 **/
	private Dialog toInvestDialog;
	/** 投资提示框的金额 **/
	private TextView dialog_money;

	/**
	 * Purchase kind from the Intent: "treasure" and "assignment" pick their own request methods in
	 * the confirm dialog, and any other value, null included, goes to requestBuyInvest;
	 * literal.equals(intype) keeps null from throwing.
	 */
	private String intype;

	private LinearLayout ll_liu;
	private LinearLayout ll_normal;

	private TextView tv_count;
	private TextView tv_each;
	private EditText et_count;

	private ImageView iv_jia;
	private ImageView iv_jian;
	private TextView tv_buy_pice_money;
	/**
	 * True exactly when biaoType is 110; it switches the layout, the submit validation and whether
	 * requestBuyInvest sends "count" or "money".
	 */
	private boolean isLiu = false;

	/**
	 * Raw share-count text read at the last submit click, used only for validation; the request
	 * itself sends countNum.
	 */
	private String count;

	private EditText et_buy_money;
	private EditText et_pay_pwd;
	private EditText dialog_dxpwd;

	private TextView tv_invest_max;
	private TextView tv_now_buy_money;
	private TextView tv_available_money;
	/**
	 * Current share count, kept in step with et_count by the plus and minus buttons and the
	 * TextWatcher; sent as the "count" parameter.
	 */
	private int countNum = 0;
	private LinearLayout ll_liu_count;
	/**
	 * Text placed in the confirmation dialog, set just before each toInvestDialog.show().
	 */
	private String dialogMoney;

	/**
	 * Extra password typed in the confirmation dialog when isMb is set; requestBuyInvest sends it
	 * as "pwd".
	 */
	private String dxpwd;
	/**
	 * Set when the Intent extra "is_mb" equals 1; it reveals the dialog password field and makes
	 * it required.
	 */
	private boolean isMb = false;

	private LinearLayout ll_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_to_invest);
		Intent intent = getIntent();
		// Missing numeric extras fall back to 0 (repaymentType to 1); apr and time have no
		// default, so a missing extra replaces the field initialiser with null.
		lowestAccount = intent.getDoubleExtra("lowestAccount", 0);
		laveFlow = intent.getDoubleExtra("laveFlow", 0);
		id = intent.getLongExtra("id", 0);
		intype = intent.getStringExtra("intype");

		apr = intent.getStringExtra("apr");
		time = intent.getStringExtra("time");
		repaymentType = intent.getIntExtra("repaymentType", 1);
		isDay = intent.getBooleanExtra("isDay", false);
		biaoType = intent.getIntExtra("biaoType", 0);
		// Price of one share for biaoType 110 listings; laveFlow divided by it gives the share
		// count offered.
		minflow = intent.getDoubleExtra("minFlow", 0d);
		isMb = intent.getIntExtra("is_mb", 0) == 1;
		if (biaoType == 110) {
			isLiu = true;
		} else {
			isLiu = false;
		}
		// Order matters: bindEvent attaches listeners to views that initView looks up, and
		// initDialog creates the toInvestDialog that the submit listener shows.
		initView();
		bindEvent();
		initDialog();
	}

	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		include_iv_left.setImageResource(R.drawable.back);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);

		btn_invest_submit = (Button) findViewById(R.id.invest_btn_invest_submit);

		ll_all = (LinearLayout) findViewById(R.id.ll_all);

		tv_now_buy_money = (TextView) findViewById(R.id.invest_tv_now_buy_money);
		tv_invest_max = (TextView) findViewById(R.id.invest_tv_invest_max);
		tv_available_money = (TextView) findViewById(R.id.invest_tv_available_money);
		et_buy_money = (EditText) findViewById(R.id.invest_et_buy_money);
		et_pay_pwd = (EditText) findViewById(R.id.invest_et_pay_pwd);
		// Both labels are filled before the layout branch; the non-share branch below writes the
		// same text again.
		tv_invest_max.setText(lowestAccount
				+ getResources().getString(R.string.unit_yuan));

		tv_now_buy_money.setText(laveFlow
				+ getResources().getString(R.string.unit_yuan));

		invest_ll_income = (LinearLayout) findViewById(R.id.invest_ll_income);
		invest_tv_income = (TextView) findViewById(R.id.invest_tv_income);

		invest_box = (CheckBox) findViewById(R.id.invest_box);
		// The agreement box starts checked, so the terms check in the submit listener blocks only
		// if the user unchecks it.
		invest_box.setChecked(true);
		tv_service = (TextView) findViewById(R.id.toinvest_tv_service);

		/* 购买类型 */
		if ("project".equals(intype)) {
			include_tv_title.setText(R.string.home_tv_buy_now);
		} else if ("treasure".equals(intype)) {
			include_tv_title.setText(R.string.subscribe_tv_now_buy);
			btn_invest_submit.setText(R.string.subscribe_btn_subscribe_submit);
		} else if ("assignment".equals(intype)) {
			include_tv_title.setText(R.string.home_tv_buy_now);
		}
		ll_liu = (LinearLayout) findViewById(R.id.toinvest_ll_liu);
		ll_normal = (LinearLayout) findViewById(R.id.toinvest_ll_normal);
		tv_count = (TextView) findViewById(R.id.invest_tv_now_buy_count);
		tv_each = (TextView) findViewById(R.id.invest_tv_invest_each);

		ll_liu_count = (LinearLayout) findViewById(R.id.toinvest_et_liu);
		iv_jia = (ImageView) findViewById(R.id.toinvest_type_iv_jia);
		iv_jian = (ImageView) findViewById(R.id.toinvest_type_iv_jian);
		et_count = (EditText) findViewById(R.id.toinvest_et_part);
		tv_buy_pice_money = (TextView) findViewById(R.id.toinvest_tv_buy_pice_money);

		if (isLiu) {
			/* 若流转标购买 */
			tv_each.setText(minflow
					+ getResources().getString(R.string.unit_yuan));
			// Share count is the floor of remaining amount over share price, e.g. laveFlow 1050
			// and minflow 100 give 10.5, cast to 10 shares.
			tv_count.setText((int) (laveFlow / minflow) + "份");
			ll_liu.setVisibility(View.VISIBLE);
			ll_liu_count.setVisibility(View.VISIBLE);
			ll_normal.setVisibility(View.GONE);
			
			// In share mode the amount field is hidden; the amount comes from count times minflow
			// instead.
			et_buy_money.setVisibility(View.GONE);

		} else {
			/* 若不是流转标 */
			tv_invest_max.setText(lowestAccount
					+ getResources().getString(R.string.unit_yuan));

			tv_now_buy_money.setText(laveFlow
					+ getResources().getString(R.string.unit_yuan));
			ll_liu.setVisibility(View.GONE);
			ll_liu_count.setVisibility(View.GONE);
			ll_normal.setVisibility(View.VISIBLE);
			et_buy_money.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("NewApi")
	private void bindEvent() {
		// The submit click only validates and opens the confirmation dialog; no request is sent
		// until the dialog's button is pressed.
		btn_invest_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未勾选同意服务条款
				if (!invest_box.isChecked()) {
					AppTools.getToast(context, "请先阅读并同意《投资服务条款》");
					return;
				}
				// 若是流转标
				if (isLiu) {
					count = et_count.getText().toString();
					if (AppTools.checkStringNoNull(count)) {
						// Empty text and counts below 1 both get the same prompt.
						if (Integer.valueOf(count) < 1) {
							AppTools.getToast(context, "请输入购买份数");
							return;
						}
					} else {
						AppTools.getToast(context, "请输入购买份数");
						return;
					}
					// Share cost, e.g. 3 shares at minflow 100 gives 300.0, compared with the
					// balance that onResume loaded into useMoney.
					Double liuMoney = Double.valueOf(count) * minflow;
					if (liuMoney > Double.valueOf(useMoney)) {
						Toast.makeText(context, "可用余额不足", 3000).show();
						return;
					}
					// Uses the same floored count shown in the tv_count label, so the user cannot
					// buy more shares than were displayed.
					if (Double.valueOf(count) > (int) (laveFlow / minflow)) {
						Toast.makeText(context, "剩余可投份数不足", 3000).show();
						return;
					}
					pwd = et_pay_pwd.getText().toString();
					if (pwd.isEmpty()) {
						Toast.makeText(context, getString(R.string.hint_pay_pwd), 3000).show();
						return;
					}

					// Concatenating the Double gives text such as "300.0" for the dialog.
					dialogMoney = liuMoney + "";
					toInvestDialog.show();
				} else {
					// Money checks run in this order: empty amount, empty password, format via
					// AppTools.checkMoney, then the numeric limits after parsing.
					String moneyStr = et_buy_money.getText().toString();
					if (moneyStr.isEmpty()) {
						Toast.makeText(context, getString(R.string.hint_add_money), 3000).show();
						return;
					}
					pwd = et_pay_pwd.getText().toString();
					if (pwd.isEmpty()) {
						Toast.makeText(context, getString(R.string.hint_pay_pwd), 3000).show();
						return;
					}

					if (!AppTools.checkMoney(moneyStr)) {
						Toast.makeText(context, getString(R.string.hint_input_money_error), 3000).show();
						return;
					}

					// Stored in the field because the request methods read money later, after the
					// dialog is confirmed.
					money = Double.parseDouble(moneyStr);

					// 验证剩余金额
					if (money > laveFlow) {
						Toast.makeText(context, getString(R.string.hint_input_money_more), 3000).show();
						return;
					}

					// 验证最低投标
					if (money < lowestAccount && lowestAccount <= laveFlow) {
						Toast.makeText(context,
								getString(R.string.hint_input_money_lower),
								3000).show();
						return;
					}

					dialogMoney = money + "";
					toInvestDialog.show();
				}

			}
		});

		// Opens the service terms in WebMarkDetailsAct, passing the title and the
		// BaseParam.WEB_INVEST_SERVICE address as extras.
		tv_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 服务条款 */
				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.tems_service));
				intent.putExtra("url", BaseParam.WEB_INVEST_SERVICE);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
			}
		});

		// Incrementing then writing the text triggers the TextWatcher, which refreshes the price
		// label; there is no upper limit here, the submit check caps the count.
		iv_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countNum++;
				et_count.setText(countNum + "");
			}
		});
		iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count stops at zero; at zero the field is left untouched.
				if (countNum == 0) {
				} else {
					countNum--;
					et_count.setText(countNum + "");
				}
			}
		});

		et_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves countNum at its last value; otherwise typed text sets
				// countNum, so typing 5 and pressing plus gives 6, and the price label becomes
				// countNum times minflow through AppTools.savePointTwo.
				if (et_count.getText().toString() == null
						|| "".equals(et_count.getText().toString())) {
				} else {
					countNum = Integer
							.valueOf(et_count.getText().toString());
					tv_buy_pice_money
							.setText(AppTools.savePointTwo(countNum * minflow)
									+ getResources().getString(R.string.unit_yuan));
				}
			}
		});

	}

	/**
	 * Loads the account basics to get the spendable balance; isShow decides whether a progress
	 * dialog is shown while waiting.
	 */
	private void requestBasic(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			return;
		}
		// initArray is called first, then the parallel param and value lists get each name and its
		// value in the same order.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		// On reply the progress dialog is closed, then res_code decides: 1 parses the balance, 3
		// refreshes the login and retries, 4 shows the overdue dialog, 0 shows the server message;
		// other codes do nothing.
		HttpApi.generalRequest(BaseParam.URL_BASIC,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppTools.debug(TAG, "result " + result);
						try {
							JSONObject rootObject = new JSONObject(result);
							int resCode = rootObject.optInt("res_code");

							if (resCode == 1) {
								Gson gson = new Gson();
								// Gson maps the whole reply onto AssetDetailsParam, whose
								// acc_usemoney becomes useMoney for the share balance check.
								AssetDetailsParam vo = gson.fromJson(result,AssetDetailsParam.class);

								// 可用余额
								useMoney = vo.getAcc_usemoney();
								// The main content stays hidden until a balance has arrived.
								ll_all.setVisibility(View.VISIBLE);
								tv_available_money.setText(AppTools.textMoney(useMoney)+ getString(R.string.unit_yuan));

							} else if (resCode == 3) {
								// After requestRefresh reports through its listener, the balance
								// is fetched again with the progress dialog shown.
								requestRefresh(context, new RefreshListener() {
									@Override
									public void refreshListener() {
										requestBasic(true);
									}
								});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 0) {
								String resMsg = rootObject.getString("res_msg");
								// A blank res_msg falls back to the generic network error text.
								if (!AppTools.checkStringNoNull(resMsg)) {
									Toast.makeText(context,getString(R.string.http_err), 3000).show();
								} else {
									Toast.makeText(context, resMsg, 3000).show();
								}
							}

						} catch (Exception e) {
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}

					}
				}, param, value, true, true);
	}

	/**
	 * Builds the loan purchase: identity, listing id and encoded pay password, then either the
	 * share count or the money depending on isLiu, plus the dialog password when isMb.
	 */
	private void requestBuyInvest() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		value.add(String.valueOf(id));
		param.add("paypassword");
		// The pay password goes through AppTools.passwordBase64 here before being added.
		value.add(AppTools.passwordBase64(pwd));
		if (isLiu) {
			param.add("count");
			value.add(countNum + "");
		} else {
			param.add("money");
			value.add(String.valueOf(money));
		}
		if (isMb) {
			param.add("pwd");
			value.add(dxpwd);
		}

		// Experience listings (117) post to their own endpoint; the reply handling is the same in
		// both branches.
		if (biaoType == 117) { // 体验标
			HttpApi.generalRequest("invest/toinvest_experience.html", new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						AppTools.debug(TAG, "result " + result);
						JSONObject rootJson = new JSONObject(result);
						int resCode = rootJson.optInt("res_code");
						// Success shows a toast and closes the screen.
						if (resCode == 1) {
							Toast.makeText(context,
									getResources().getString(R.string.buy_toast_success), 3000).show();
							finish();
						} else if (resCode == 3) {
							// After the login refresh the whole method runs again, rebuilding the
							// parameters from the current fields.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestBuyInvest();
								}
							});
						} else if (resCode == 4) {
							dia.getOverdueDialog(context).show();
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						} else if (resCode == 0) {
							Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		} else {
			// All other listing types use the ordinary investment endpoint.
			HttpApi.generalRequest("invest/toinvest.html", new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						AppTools.debug(TAG, "result " + result);
						JSONObject rootJson = new JSONObject(result);
						int resCode = rootJson.optInt("res_code");
						if (resCode == 1) {
							Toast.makeText(context,
									getResources().getString(R.string.buy_toast_success), 3000).show();
							finish();
						} else if (resCode == 3) {
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestBuyInvest();
								}
							});
						} else if (resCode == 4) {
							dia.getOverdueDialog(context).show();
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						} else if (resCode == 0) {
							Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * Treasure purchase: sends method "add" and the money amount; unlike requestBuyInvest it sends
	 * no count and no dialog password.
	 */
	private void requestBuyTreasure() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		value.add(String.valueOf(id));
		param.add("method");
		value.add("add");
		param.add("money");
		value.add(String.valueOf(money));
		param.add("paypassword");
		// The pay password is sent as entered, without the passwordBase64 step used in
		// requestBuyInvest.
		value.add(pwd);

		// Same res_code handling as requestBuyInvest, with the retry calling requestBuyTreasure.
		HttpApi.generalRequest("account/treasure.html", new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					AppTools.debug(TAG, "result " + result);
					JSONObject rootJson = new JSONObject(result);
					int resCode = rootJson.optInt("res_code");
					if (resCode == 1) {
						Toast.makeText(context,
								getResources().getString(R.string.buy_toast_success), 3000).show();
						finish();
					} else if (resCode == 3) {
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								requestBuyTreasure();
							}
						});
					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data),
								3000).show();
					} else if (resCode == 0) {
						Toast.makeText(context, rootJson.getString("res_msg"),
								3000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000)
							.show();
				}
			}
		}, param, value, true, true);
	}

	/**
	 * Transfer purchase: same parameters as requestBuyTreasure, posted to the assignment endpoint.
	 */
	private void requestBuyAssignment() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		value.add(String.valueOf(id));
		param.add("method");
		value.add("add");
		param.add("money");
		value.add(String.valueOf(money));
		param.add("paypassword");
		value.add(pwd);

		HttpApi.generalRequest("account/assignment.html", new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					AppTools.debug(TAG, "result " + result);
					JSONObject rootJson = new JSONObject(result);
					int resCode = rootJson.optInt("res_code");
					if (resCode == 1) {
						Toast.makeText(context,
								getResources().getString(R.string.buy_toast_success), 3000).show();
						finish();
					} else if (resCode == 3) {
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								// Retries this same transfer request after the login refresh.
								requestBuyAssignment();
							}
						});
					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data),
								3000).show();
					} else if (resCode == 0) {
						Toast.makeText(context, rootJson.getString("res_msg"),
								3000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000)
							.show();
				}
			}
		}, param, value, true, true);
	}

	/**
	 * Runs on first display and each return, e.g. after the terms page, so the balance shown and
	 * checked is refreshed each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 若标为体验标
		if (biaoType == 117) {
			// Experience listings show experience funds instead of the account balance.
			request();
		} else {
			requestBasic(true);

		}
	}

	/** 立即投标对话框 **/
	private void initDialog() {
		// The dialog's views are found in its own onCreate, which runs the first time it is shown,
		// not here.
		toInvestDialog = new Dialog(context, R.style.dialog_style) {
			RelativeLayout layout;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_toinvest, null);

				dialog_dxpwd = (EditText) layout.findViewById(R.id.dialog_toinvest_et_dxpwd);
				dialog_money = (TextView) layout.findViewById(R.id.dialog_toinvest_tv_money);
				// The extra password field is shown only for isMb listings.
				if (isMb) {
					dialog_dxpwd.setVisibility(View.VISIBLE);
				} else {
					dialog_dxpwd.setVisibility(View.GONE);
				}

				// The confirm button buys by intype: a treasure plan and a transfer have their own
				// requests; a loan goes through requestBuyInvest, which picks its endpoint by biaoType.
				layout.findViewById(R.id.dialog_toinvest_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// When isMb is set, an empty dialog password stops the purchase
								// and keeps the dialog open.
								if (isMb) {
									dxpwd = dialog_dxpwd.getText().toString();
									if (!AppTools.checkStringNoNull(dxpwd)) {
										AppTools.getToast(context, "定向密码不能为空");
										return;
									}
								}
								if ("treasure".equals(intype)) {
									requestBuyTreasure();
								} else if ("assignment".equals(intype)) {
									requestBuyAssignment();
								} else {
									requestBuyInvest();
								}
								// The dialog closes right after the request starts; the result
								// arrives later through the request's listener.
								toInvestDialog.dismiss();
							}
						});
				setContentView(layout);
			}

			@Override
			public void show() {
				super.show();
				// Setting the text after super.show() matters because dialog_money is assigned in
				// onCreate, which runs during the first show.
				dialog_money.setText(dialogMoney);
			}
		};
	}

	/** 体验标跳转接口 **/
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			return;
		}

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
								// optString yields an empty string when experience_for_gold is
								// absent, and that value becomes useMoney.
								useMoney = jsonObject.optString("experience_for_gold");
								ll_all.setVisibility(View.VISIBLE);
								// The label adds a note that experience funds must be used up in
								// one go.
								tv_available_money.setText(useMoney+ getString(R.string.unit_yuan)+ "(体验金需一次性用完)");
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {
									@Override
									public void refreshListener() {
										request();
									}
								});
							} else if (resCode == 4) {
								// Keeps the existing overdue dialog if it is still showing;
								// otherwise a new one is created and shown.
								if (overdueDialog != null) {
									if (!overdueDialog.isShowing()) {
										overdueDialog = dia.getOverdueDialog(context);
										overdueDialog.show();
									}
								} else {
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}
							} else if (resCode == 0) {
								Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
							}
						} catch (Exception e) {
							// Any failure here prints the stack trace and shows the generic
							// network error.
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.http_err),3000).show();
						}
					}
				}, param, value, true, true);
	}

}
