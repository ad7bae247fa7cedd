/*
 * Builds and sends an offer to sell a collected credit. onCreate takes one of two paths: with a
 * "param" extra the form is filled at once from it and the "list" limits, otherwise request()
 * loads the credit by id and fills limitList before calling setData(). The user types the value to
 * sell, a price, an optional password and a number of days, and showIncome() updates the buyer's
 * income as the amounts change. The commit button runs check(), which also stores the typed
 * fields, then requestSell() posts them; errors of both requests go through reply().
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AssignmentParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让: offers a collected investment for sale. The sale data comes as extras "param" and
 * "list" (LogCollectedAct), or is loaded for extra "id" (InvestDetailAct, with "endtime"). The
 * sold value may be part of the credit value; its price must lie between the lowest and the
 * highest credit_price of the limits, scaled to that part. A sale sets RESULT_SEND_ASSIGMENT.
 */
@SuppressLint("ShowToast")
public class AssignmentDetailAct extends MyActivity {
	private static final String TAG = "AssignmentDetailAct";
	private Context context = this;
	private TextView tv_title, tv_borrower, tv_borrow_num, tv_year_rate, tv_audit_date,
			tv_repayment_type, tv_assignment_value, tv_income;
	private EditText et_name, et_price, et_trans_price, et_dxpwd, et_last_time;
	/**
	 * Null until the extras or request() supply it; the commit button does nothing while it is
	 * null.
	 */
	private AssignmentParam assignmentParam;
	/** Price limits: the lowest and highest credit_price for selling the whole credit value. */
	private List<AssignmentParam> limitList = new ArrayList<AssignmentParam>();
	private long id;
	private String endTime;
	/**
	 * Written by check() and read by requestSell(), also when requestSell() is retried after a
	 * login renewal, so check() must run first.
	 */
	private String name, creditValue, price, dxpwd, days;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assignment_detail);
		// initView() runs first so the views exist when setData() fills them, and endtime is read
		// before setData() because setData() only derives endTime when the extra is missing.
		initView();
		endTime = getIntent().getStringExtra("endtime");
		assignmentParam = (AssignmentParam) getIntent().getSerializableExtra("param");
		if (assignmentParam != null) {
			List<AssignmentParam> limits = (List<AssignmentParam>) getIntent().getSerializableExtra("list");
			if (limits != null) {
				// If "list" is missing, limitList stays empty, and check() then allows any price
				// from 0 up to the value sold.
				limitList = limits;
			}
			setData();
		} else {
			id = getIntent().getLongExtra("id", 0);
			request();
		}
	}

	private void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.include_iv_left);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		title.setText(getString(R.string.assignment_tv_title));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.assignment_detail_tv_title);
		tv_borrower = (TextView) findViewById(R.id.assignment_detail_tv_borrower);
		tv_borrow_num = (TextView) findViewById(R.id.assignment_detail_tv_borrow_num);
		tv_year_rate = (TextView) findViewById(R.id.assignment_detail_tv_year_rate);
		tv_audit_date = (TextView) findViewById(R.id.assignment_detail_tv_audit_date);
		tv_repayment_type = (TextView) findViewById(R.id.assignment_detail_tv_repayment_type);
		et_name = (EditText) findViewById(R.id.assignment_detail_et_assignment_name);
		tv_assignment_value = (TextView) findViewById(R.id.assignment_detail_tv_assignment_value);
		et_price = (EditText) findViewById(R.id.assignment_detail_et_price);
		et_trans_price = (EditText) findViewById(R.id.assignment_detail_et_trans_price);
		et_dxpwd = (EditText) findViewById(R.id.assignment_detail_et_trans_dxpwd);
		et_last_time = (EditText) findViewById(R.id.assignment_detail_et_last_time);
		tv_income = (TextView) findViewById(R.id.assignment_detail_tv_income);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showIncome();
			}
		};
		et_price.addTextChangedListener(watcher);
		et_trans_price.addTextChangedListener(watcher);
		Button btn_commit = (Button) findViewById(R.id.assignment_detail_btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (assignmentParam != null && check()) {
					requestSell();
				}
			}
		});
	}

	private void setData() {
		tv_title.setText(assignmentParam.getBorrow_name());
		tv_borrower.setText(assignmentParam.getCredit_user_name());
		tv_borrow_num.setText(AppTools.savePointTwo(assignmentParam.getBorrow_account())
				+ getString(R.string.unit_yuan));
		tv_year_rate.setText(assignmentParam.getBorrow_apr() + "%");
		tv_audit_date.setText(AppTools.timestampToDate(assignmentParam.getAddtime()));
		tv_repayment_type.setText(assignmentParam.getCredit_style());
		tv_assignment_value.setText(AppTools.savePointTwo(assignmentParam.getCredit_value())
				+ getString(R.string.unit_yuan));
		et_name.setText(assignmentParam.getBorrow_name());
		// end_time is a timestamp in seconds, as check() compares it with the clock divided by
		// 1000. An "endtime" extra wins over the derived date; with neither, the days field keeps
		// the hint from the layout.
		if (endTime == null && assignmentParam.getEnd_time() > 0) {
			endTime = AppTools.timestampToDate5(assignmentParam.getEnd_time());
		}
		if (endTime != null) {
			et_last_time.setHint(getString(R.string.obligation_detail_hint_last_time) + "，须早于" + endTime);
		}
	}

	/**
	 * Empty, null or malformed text gives -1 rather than an exception, so callers can treat
	 * anything not above zero as no value.
	 */
	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return -1;
		}
	}

	/** The buyer's income: the value sold less its price. */
	private void showIncome() {
		double v = toDouble(et_price.getText().toString());
		double p = toDouble(et_trans_price.getText().toString());
		// Example: value 1000 and price 950 show savePointTwo(50) followed by the unit; if either
		// field is empty, zero or not a number, the line is blank.
		tv_income.setText(v > 0 && p > 0 ? AppTools.savePointTwo(v - p)
				+ getString(R.string.unit_yuan) : "");
	}

	/** Reads and checks the form; false after a toast. */
	private boolean check() {
		name = et_name.getText().toString().trim();
		creditValue = et_price.getText().toString().trim();
		price = et_trans_price.getText().toString().trim();
		dxpwd = et_dxpwd.getText().toString().trim();
		days = et_last_time.getText().toString().trim();
		double credit = assignmentParam.getCredit_value();
		if (!AppTools.checkStringNoNull(name)) {
			AppTools.getToast(context, "转让名称不能为空");
			return false;
		}
		// The value sold must pass checkPoint and must not exceed the credit value, so part of the
		// credit may be sold.
		if (!AppTools.checkPoint(creditValue) || toDouble(creditValue) > credit) {
			AppTools.getToast(context, getString(R.string.obligation_detail_toast_trans_obligation_value));
			return false;
		}
		double v = toDouble(creditValue);
		double lo = 0, hi = v;
		// Each limit's credit_price is for the whole credit, so it is scaled by the share sold.
		// Example: credit 1000, limits 950 and 1020, value 500 gives a range of 475 to 510. With
		// no limits, or a credit value of 0 that would divide by zero, the range is 0 to the
		// value.
		if (limitList.size() > 0 && credit > 0) {
			lo = Double.MAX_VALUE;
			hi = 0;
			for (AssignmentParam limit : limitList) {
				lo = Math.min(lo, limit.getCredit_price() * v / credit);
				hi = Math.max(hi, limit.getCredit_price() * v / credit);
			}
		}
		double p = toDouble(price);
		// Compared in cents, as shown.
		if (!AppTools.checkPoint(price) || p < toDouble(AppTools.savePointTwo(lo))
				|| p > toDouble(AppTools.savePointTwo(hi))) {
			AppTools.getToast(context, getString(R.string.assignment_toast_credit_price)
					+ AppTools.savePointTwo(lo) + "~" + AppTools.savePointTwo(hi)
					+ getString(R.string.unit_yuan));
			return false;
		}
		// Days must be one to five digits, so Long.parseLong cannot fail; anything else becomes 0
		// and is refused by n < 1.
		long n = days.matches("\\d{1,5}") ? Long.parseLong(days) : 0;
		// When end_time is set, now plus n days in seconds must not pass it. Example: with
		// end_time exactly 10 days ahead, 10 days passes and 11 fails.
		if (n < 1 || (assignmentParam.getEnd_time() > 0
				&& System.currentTimeMillis() / 1000 + n * 86400 > assignmentParam.getEnd_time())) {
			AppTools.getToast(context, getString(R.string.obligation_detail_toast_last_time));
			return false;
		}
		return true;
	}

	/** 请求转让详情 **/
	private void request() {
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
		param.add("type");
		value.add("1");
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL + "invest/sell_assignment_content.html",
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
								// The whole reply object is parsed as one AssignmentParam, so the
								// credit fields sit at its top level beside limit_content, whose
								// elements become the price limits.
								assignmentParam = gson.fromJson(rootObject.toString(), AssignmentParam.class);
								JSONArray array = rootObject.getJSONArray("limit_content");
								// limitList is cleared first so a repeated load, such as the retry
								// after a login renewal, does not add the limits twice.
								limitList.clear();
								for (int i = 0; i < array.length(); i++) {
									limitList.add(gson.fromJson(array.get(i).toString(), AssignmentParam.class));
								}
								setData();
							} else {
								reply(rootObject, resCode, new MyActivity.RefreshListener() {
									@Override
									public void refreshListener() {
										request();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}

	/** 发布转让 **/
	private void requestSell() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("method");
		value.add("sell");
		param.add("id");
		value.add(String.valueOf(assignmentParam.getId()));
		param.add("tender_id");
		value.add(String.valueOf(assignmentParam.getTender_id()));
		param.add("name");
		value.add(name);
		param.add("credit_value");
		value.add(creditValue);
		param.add("credit_price");
		value.add(price);
		param.add("valid_day");
		value.add(days);
		// The password is sent only when one was typed; without it the key is left out of the
		// request.
		if (AppTools.checkStringNoNull(dxpwd)) {
			param.add("pwd");
			value.add(dxpwd);
		}
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL + "account/assignment.html",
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
								Toast.makeText(context, getString(R.string.assignment_toast_send_success), 3000).show();
								// setResult comes before finish() so the code reaches the screen
								// that opened this one.
								setResult(BaseParam.RESULT_SEND_ASSIGMENT);
								finish();
							} else {
								reply(rootObject, resCode, new MyActivity.RefreshListener() {
									@Override
									public void refreshListener() {
										requestSell();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}

	/** Codes other than 1: 3 renews the login and retries, 4 overdue, 5 no data, else res_msg. */
	private void reply(JSONObject rootObject, int resCode, MyActivity.RefreshListener retry) {
		if (resCode == 3) {
			// The retry passed in is the request that got code 3, so it runs again from its start
			// with the renewed token.
			requestRefresh(context, retry);
		} else if (resCode == 4) {
			dia.getOverdueDialog(context).show();
		} else if (resCode == 5) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		} else {
			String resMsg = rootObject.optString("res_msg");
			Toast.makeText(context, AppTools.checkStringNoNull(resMsg) ? resMsg
					: getString(R.string.http_err), 3000).show();
		}
	}
}
