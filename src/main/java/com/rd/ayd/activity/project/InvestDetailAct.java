/*
 * Shows one investment. The intent supplies the investment's own figures (amount, repayment total,
 * time, status, type) and two ids, while the loan's details are fetched from
 * invest/tender_detail.html and written in by setData. onCreate reads the extras, binds views,
 * sets listeners, then starts the request, whose callback fills the screen. The transfer row opens
 * AssignmentDetailAct for a result only when status is 1, and a successful assignment result sets
 * status to 0 so onResume relabels the transfer button.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.assests.AssignmentDetailAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.view.MyScrollView;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.InvestListParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资详情
 * 
 */
public class InvestDetailAct extends MyActivity {
	private Context context = this;
	// 头布局
	private ImageView include_iv_left;
	private TextView include_tv_title;
	private TextView tv_id;
	private TextView tv_title, tv_borrow_amount, tv_arp, tv_time_limit,
			tv_invest_amount, tv_interest_amount, tv_invest_time, tv_due_time;
	private LinearLayout ll_trasnfer;
	private MyScrollView invest_detail_scrl;
	private Dialog overdueDialog;
	/**
	 * Extra "type"; when it is "invest", setData hides the transfer row.
	 */
	private String type;
	private TextView tv_transfer;
	private String TAG = "InvestDetailAct";
	/**
	 * account, repayaccount and time come from the intent and are shown as-is; endTime is filled
	 * only by setData from the loan's end time, so it stays null until the request succeeds.
	 */
	private String account, repayaccount, time, endTime;
	/**
	 * borrowid identifies the loan and is sent to the server; id identifies this investment and is
	 * passed to the transfer screen. Both default to 0 when the extra is absent.
	 */
	private long borrowid = 0;
	private long id = 0;
	/**
	 * 1 means the investment can be transferred; any other value makes the transfer row show a
	 * toast instead.
	 */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_detail);
		Intent intent = getIntent();
		borrowid = intent.getLongExtra("borrowid", 0);
		id = intent.getLongExtra("id", 0);
		account = intent.getStringExtra("account");
		repayaccount = intent.getStringExtra("repayaccount");
		time = intent.getStringExtra("time");
		status = intent.getIntExtra("status", 0);
		type = intent.getStringExtra("type");
		// initView must run before bindEvent, which attaches listeners to ll_trasnfer and the
		// scroll view, and before the request, whose callback writes into the views.
		initView();
		bindEvent();
		requestInvestList();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.project_tv_invest_detail);
		include_iv_left.setImageResource(R.drawable.back);

		tv_id = (TextView) findViewById(R.id.invest_detail_tv_id);
		tv_title = (TextView) findViewById(R.id.invest_detail_tv_title);
		tv_borrow_amount = (TextView) findViewById(R.id.invest_detail_tv_borrow_amount);
		tv_arp = (TextView) findViewById(R.id.invest_detail_tv_arp);
		tv_time_limit = (TextView) findViewById(R.id.invest_detail_tv_time_limit);
		tv_invest_amount = (TextView) findViewById(R.id.invest_detail_tv_invest_amount);
		tv_interest_amount = (TextView) findViewById(R.id.invest_detail_tv_interest_amount);
		tv_invest_time = (TextView) findViewById(R.id.invest_detail_tv_invest_time);
		tv_due_time = (TextView) findViewById(R.id.invest_detail_tv_due_time);
		ll_trasnfer = (LinearLayout) findViewById(R.id.invest_detail_ll_trasnfer);

		invest_detail_scrl = (MyScrollView) findViewById(R.id.invest_detail_scrl);
		tv_transfer = (TextView) findViewById(R.id.invest_tv_transfer);
	}

	/**
	 * 设置数据
	 */
	private void setData(InvestListParam vo) {
		// Appending "" makes a string; a bare int would be taken by setText as a resource id.
		tv_id.setText(vo.getId() + "");
		tv_title.setText(vo.getTitle());
		tv_borrow_amount.setText(AppTools.textMoney(vo.getAccount())
				+ getResources().getString(R.string.unit_yuan));
		tv_arp.setText(vo.getApr() + getResources().getString(R.string.home_percent));
		// isday equal to 1 means the term is counted in days, e.g. 15 followed by the day unit;
		// otherwise time_limit is shown with the month unit.
		if (1 == vo.getIsday()) {
			tv_time_limit.setText(vo.getTime_limit_day() + getResources().getString(R.string.unit_day));
		} else {
			tv_time_limit.setText(vo.getTime_limit() + getResources().getString(R.string.unit_month));
		}
		// 如果是已投资则不显示转让
		if ("invest".equals(type)) {
			ll_trasnfer.setVisibility(View.GONE);
		}
		// These two amounts come from the intent extras, not from the server response, and are
		// formatted by AppTools.textMoney before the yuan unit is appended.
		tv_invest_amount.setText(AppTools.textMoney(account)
				+ getResources().getString(R.string.unit_yuan));
		tv_interest_amount.setText(AppTools.textMoney(repayaccount)
				+ getResources().getString(R.string.unit_yuan));
		tv_invest_time.setText(time);
		// 转让
		endTime = AppTools.timestampToDate5(vo.getEnd_time());
		tv_due_time.setText(AppTools.timestampToDate(vo.getEnd_time()));
	}

	/**
	 * 设置监听
	 */
	private void bindEvent() {
		invest_detail_scrl.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
			}
		});
		ll_trasnfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status is checked at click time, so a status reset by onActivityResult blocks a
				// second transfer attempt at once.
				if (status != 1) {
					Toast.makeText(context, getResources().getString(R.string.assignment_tv_not), 3000).show();
				} else {
					Intent intent = new Intent(context,
							AssignmentDetailAct.class);
					intent.putExtra("type", "sell");
					intent.putExtra("endtime", endTime);
					intent.putExtra("id", id);
					// The request code lets onActivityResult recognise this screen's answer.
					startActivityForResult(intent, BaseParam.REQUEST_SEND_ASSIGMENT);
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	@SuppressLint("ShowToast")
	private void requestInvestList() {
		initArray();
		// The loan id is sent under the name "id"; param and value are parallel lists, so names
		// and values must be added in the same order.
		param.add("id");
		value.add(String.valueOf(borrowid));
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest("invest/tender_detail.html",
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, "result " + result);
						// The dialog is dismissed before parsing, so it closes on every response,
						// including a malformed one.
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						try {
							JSONObject rootJson = new JSONObject(result);
							int resCode = rootJson.optInt("res_code");
							// res_code 1 carries the loan as the "content" object, parsed by Gson
							// into InvestListParam; 4 opens the overdue dialog, 5 reports no data,
							// and 0 shows res_msg, or a generic error when it is empty. Other
							// codes leave the screen unchanged.
							if (resCode == 1) {
								JSONObject info = rootJson.getJSONObject("content");
								Gson gson = new Gson();
								InvestListParam vo = gson.fromJson(info.toString(),InvestListParam.class);
								setData(vo);
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 5) {
								Toast.makeText(context, getString(R.string.no_data), 3000).show();
							} else if (resCode == 0) {
								// getString throws JSONException when res_msg is absent, which
								// lands in the catch and shows the generic error.
								String msg = rootJson.getString("res_msg");
								if (msg == null || msg.equals("")) {
									Toast.makeText(context,getString(R.string.http_err),3000).show();
								} else {
									Toast.makeText(context,rootJson.getString("res_msg"),3000).show();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(context, getString(R.string.http_err),3000).show();
							e.printStackTrace();
						}
					}
				}, param, value, true, true);
	}

	/**
	 * 回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match: only a result reporting that the assignment was sent clears
		// status.
		if (requestCode == BaseParam.REQUEST_SEND_ASSIGMENT
				&& resultCode == BaseParam.RESULT_SEND_ASSIGMENT) {
			status = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return, onActivityResult runs before onResume, so the label reflects the status just
		// reset; a status other than 1 from the start also gives the not-transferable text.
		if (status != 1) {
			tv_transfer.setText(getResources().getString(R.string.assignment_tv_not));
		}
	}
	
}
