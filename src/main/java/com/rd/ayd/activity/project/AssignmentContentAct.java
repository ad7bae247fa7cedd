/*
 * Shows the details of one transferable claim, picked by the long id in the launching Intent, and
 * lets the user move on to buying it. onResume calls request, which posts the id, uid and
 * oauth_token to the server. On success the JSON is parsed into assignmentParam and the collection
 * list, and setData fills the views and sets isInvest from the credit status. The buy button reads
 * isInvest and assignmentParam to launch AssignmentInvestAct, and the record link hands the list
 * to AssignmentCollectAct, so both clicks rely on a request that has already succeeded.
 */
package com.rd.ayd.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.tools.HttpApi.HttpRequestListener;
import com.rd.ayd.vo.AssignmentCollectVo;
import com.rd.ayd.vo.AssignmentParam;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权转让
 */
public class AssignmentContentAct extends MyActivity {

	private Context context = this;

	// 标题栏
	private TextView tv_title;
	private ImageView iv_back;

	// 中部布局内容
	private TextView tv_borrow_title, tv_borrow_apr, tv_borrow_account, tv_borrow_timelimit;
	private TextView tv_assignment_apr, tv_assignment_value, tv_assignment_price, tv_assignment_borrower;
	private TextView tv_assignment_type, tv_assignment_level, tv_assignment_income, tv_record;

	// 立即购买按钮
	private Button btn_invest;

	/**
	 * Only setData turns this true, and only when the credit status is "0". Until a response
	 * arrives, the buy button just toasts msg, which is still empty then.
	 */
	private boolean isInvest = false;
	private String msg = ""; // 借款状态文字描述

	private long id;// 债权ID

	private AssignmentParam assignmentParam;// 接口数据中标详情参数
	/**
	 * Rebuilt from collectionList on every successful response and null before the first one. The
	 * record link passes it as the extra as it stands.
	 */
	private List<AssignmentCollectVo> list;

	private Dialog overdueDialog; // 登录过期对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assignment_content);
		// Falls back to -1 when the extra is missing, and that value is still sent as the id
		// parameter.
		id = getIntent().getLongExtra("id", -1);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("转让详情");
		iv_back = (ImageView) findViewById(R.id.include_iv_left);
		iv_back.setImageResource(R.drawable.back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_borrow_title = (TextView) findViewById(R.id.assignmentcontent_tv_title);
		tv_borrow_apr = (TextView) findViewById(R.id.assignmentcontent_tv_apr);
		tv_borrow_account = (TextView) findViewById(R.id.assignmentcontent_tv_account);
		tv_borrow_timelimit = (TextView) findViewById(R.id.assignmentcontent_tv_timelimit);
		tv_assignment_apr = (TextView) findViewById(R.id.assignmentcontent_tv_earn);
		tv_assignment_value = (TextView) findViewById(R.id.assignmentcontent_tv_value);
		tv_assignment_price = (TextView) findViewById(R.id.assignmentcontent_tv_price);
		tv_assignment_borrower = (TextView) findViewById(R.id.assignmentcontent_tv_borrower);
		tv_assignment_type = (TextView) findViewById(R.id.assignmentcontent_tv_type);
		tv_assignment_level = (TextView) findViewById(R.id.assignmentcontent_tv_level);
		tv_assignment_income = (TextView) findViewById(R.id.assignmentcontent_tv_income);
		tv_record = (TextView) findViewById(R.id.assignmentcontent_tv_collect);
		tv_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssignmentCollectAct.class);
				intent.putExtra("value", (Serializable) list);
				startActivity(intent);
			}
		});
		btn_invest = (Button) findViewById(R.id.assignmentcontent_btn_buy);
		btn_invest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isInvest) {
					Intent intent = new Intent(context, AssignmentInvestAct.class);
					// assignmentParam is non-null whenever isInvest is true, because both are set
					// from the same successful response.
					intent.putExtra("id", assignmentParam.getId());
					intent.putExtra("title", assignmentParam.getBorrow_name());
					// The amount still open for purchase is price minus what is already sold, e.g.
					// 1000 - 400 = 600. The next screen uses it as the upper limit for a purchase.
					intent.putExtra("other", assignmentParam.getCredit_price() - assignmentParam.getCredit_sold_account());
					intent.putExtra("is_mb", assignmentParam.getIs_mb());
					startActivity(intent);
				} else {
					AppTools.getToast(context, msg);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The claim reloads on every resume, so the status also updates when the user returns from
		// the purchase screen.
		request();
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {

			initArray();
			// param and value are paired by position, so each name added to param must be followed
			// by its value added to value.
			param.add("id");// 债权id
			value.add(id + "");

			param.add("uid");// 用户id
			value.add(myApp.getLandParam().getUid());

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest("invest/buy_assignment_content.html", new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					// The progress dialog is dismissed before parsing so that it closes on every
					// outcome, including a JSON error.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {

						JSONObject jsonObject = new JSONObject(result);
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							Gson gson = new Gson();
							// The whole response object is mapped onto AssignmentParam, so the
							// top-level keys must match that class's fields.
							assignmentParam = gson.fromJson(jsonObject.toString(),AssignmentParam.class);
							// getJSONArray throws if collectionList is absent. Control then lands
							// in the catch below, which shows the network error toast, and setData
							// is not reached.
							JSONArray array = jsonObject.getJSONArray("collectionList");
							list = new ArrayList<AssignmentCollectVo>();
							for (int i = 0; i < array.length(); i++) {
								AssignmentCollectVo vo = gson.fromJson(array.get(i).toString(),AssignmentCollectVo.class);
								list.add(vo);
							}
							setData();
						} else if (resCode == 3) {
							// For code 3, requestRefresh gets a callback that re-runs request, so
							// the same query is retried once that refresh completes.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						} else if (resCode == 4) {
							// A new overdue dialog is created only when none exists or the
							// previous one is no longer showing, so repeated responses don't stack
							// dialogs.
							if (overdueDialog != null) {
								if (!overdueDialog.isShowing()) {
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}
							} else {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						} else {
							// Any other code shows the server's res_msg. getString throws if that
							// key is missing, which falls into the catch.
							AppTools.getToast(context,jsonObject.getString("res_msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err),3000).show();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		tv_borrow_title.setText(assignmentParam.getBorrow_name());
		tv_borrow_apr.setText(assignmentParam.getBorrow_apr() + "%");
		tv_borrow_account.setText(AppTools.savePointTwo(assignmentParam.getBorrow_account()) + getString(R.string.unit_yuan));
		// Day-based loans show days, borrow type 101 shows fixed text, and all others show months.
		// The day check is tested first, so it also wins for type 101.
		if (assignmentParam.getBorrow_isday() == 1) {
			tv_borrow_timelimit.setText(assignmentParam.getBorrow_time_limit_day() + getString(R.string.unit_day));
		} else if (assignmentParam.getBorrow_type() == 101){
			tv_borrow_timelimit.setText("满标即还");
		}else {
			tv_borrow_timelimit.setText(assignmentParam.getBorrow_time_limit_month() + getString(R.string.unit_month));
		}

		// The transfer yield in percent is (value - price) / price * 100, computed in double and
		// then rounded half-up to two places. For example, value 1100 and price 1000 give 10.0,
		// which shows as "10.00".
		BigDecimal apr = new BigDecimal ((assignmentParam.getCredit_value()-assignmentParam.getCredit_price())/assignmentParam.getCredit_price()*100);
		BigDecimal roundedApr = apr.setScale(2, RoundingMode.HALF_UP);
		tv_assignment_apr.setText(roundedApr.toPlainString()+context.getResources().getString(R.string.home_percent));
		tv_assignment_value.setText(AppTools.savePointTwo(assignmentParam.getCredit_value()) + getString(R.string.unit_yuan));
		tv_assignment_price.setText(AppTools.savePointTwo(assignmentParam.getCredit_price()) + getString(R.string.unit_yuan));
		// Income is the same value - price difference, which is 100 in that example.
		tv_assignment_income.setText(AppTools.savePointTwo(assignmentParam.getCredit_value() - assignmentParam.getCredit_price())+ getString(R.string.unit_yuan));
		tv_assignment_borrower.setText(assignmentParam.getCredit_user_name());
		tv_assignment_type.setText(assignmentParam.getCredit_style());
		tv_assignment_level.setText(assignmentParam.getCredit_level());

		// The status is compared as the string "0". Any other value is taken as the reason buying
		// is blocked and becomes both the button label and the toast text.
		if ("0".equals(assignmentParam.getCredit_status())) {
			isInvest = true;
		} else {
			isInvest = false;
			msg = assignmentParam.getCredit_status();
			btn_invest.setText(msg);
		}

	}

}
