/*
 * Shows the user's automatic-bid rule and lets them amend it through a web page or delete it
 * through a request. request loads auto_list on create and on every restart. When a rule is found,
 * setData renders it and its id is stored for later calls; code 5 instead sends the user to the
 * add page and closes this screen. The check flag is set by the amend button and cleared on code
 * 5, and in setActivity it decides whether the web URL carries the id and which title is shown.
 * Every request builds its fields in the param and value lists inherited from MyActivity, so each
 * call resets them first.
 */
package com.rd.ayd.activity.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AutomaticBidParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.CommonParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标
 * 
 */
public class AutomaticBidAct extends MyActivity {
	private Context context = this;
	private ImageView backBtn; // 返回
	private TextView title; // 标题
	private TextView amount; // 转入金额
	private TextView rate; // 年化利率
	private TextView time; // 借款期限
	private TextView type; // 借款类型
	/**
	 * Id of the rule loaded by request, sent by requestDelete and by setActivity when amending; it
	 * stays 0 until a rule has been loaded.
	 */
	private int id;
	private TextView way; // 还款方式
	private TextView amend; // 修改
	private TextView delete; // 删除

	/**
	 * Chooses amend (true) or add (false) in setActivity.
	 */
	private boolean check = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_automatic_bid);
		initView();
		request();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		amount = (TextView) findViewById(R.id.automatic_tv_money);
		rate = (TextView) findViewById(R.id.automatic_tv_rate);
		time = (TextView) findViewById(R.id.automatic_tv_time);
		type = (TextView) findViewById(R.id.automatic_tv_type);
		way = (TextView) findViewById(R.id.automatic_tv_way);
		amend = (TextView) findViewById(R.id.automatic_tv_amend);
		delete = (TextView) findViewById(R.id.automatic_tv_delete);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.automatic_bid));
		backBtn.setOnClickListener(new MyListener());
		delete.setOnClickListener(new MyListener());
		amend.setOnClickListener(new MyListener());
	}

	/**
	 * 删除自动投资
	 */
	private void requestDelete() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		value.add(String.valueOf(id));

		HttpApi.generalRequest(BaseParam.INVEST_DELETE_AUTO, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				Gson gson = new Gson();
				CommonParam param = gson.fromJson(result, CommonParam.class);
				// On code 1 the screen closes; the server message is toasted in both cases.
				if (param.getRes_code().equals("1")) {
					finish();
				}
				AppTools.getToast(context, param.getRes_msg());

			}
		}, param, value, true, false);
	}

	/**
	 * http 请求
	 */
	private void request() {

		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		HttpApi.generalRequest(BaseParam.URL_AUTO_BORROW_LIST, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {

				System.out.println(result + "\ufffd\u0536\ufffd\u0376\ufffd\ufffd ");
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					// The array is read before res_code is checked, so if auto_list is absent
					// getJSONArray throws, the catch only prints the trace, and no branch runs.
					JSONArray jsonArray = jsonObject.getJSONArray("auto_list");
					System.out.println();
					// Code 5 means no rule exists (yet, or any more). check is cleared, so this
					// opens the add page, and closes this screen.
					if (resCode == 5) {
						check = false;
						setActivity();
						finish();
					} else if (resCode == 1) {
						System.out.println(jsonArray + "jsonArray ");
						// Only the first entry is shown, and its id becomes the target for amend
						// and delete.
						JSONObject object = jsonArray.getJSONObject(0);
						Gson gson = new Gson();
						AutomaticBidParam json = gson.fromJson(object.toString(), AutomaticBidParam.class);
						id = json.getId();
						setData(json);
					} else if (resCode == 0) {
						AppTools.getToast(context, getString(R.string.hint_add_info));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, param, value, true, false);

	}

	/**
	 * 插值
	 */
	private void setData(AutomaticBidParam json) {
		// A status field equal to 1 means that criterion is set; any other value shows state_no.
		if (json.getTender_type() == 1) {
			amount.setText(json.getTender_account());
		} else {
			amount.setText(getString(R.string.state_no));
		}
		if (json.getApr_status() == 1) {
			rate.setText(json.getApr_first() + "%-" + json.getApr_last() + "%");
		} else {
			rate.setText(getString(R.string.state_no));
		}

		if (json.getTimelimit_status() == 1) {
			// Example: months 1 and 6 with days 10 and 30 give "1-6", the month unit, "/10-30",
			// then the day unit.
			time.setText(json.getTimelimit_month_first() + "-" + json.getTimelimit_month_last() + getString(R.string.unit_month_bid) + "/" + json.getTimelimit_day_first() + "-"
					+ json.getTimelimit_day_last() + getString(R.string.unit_day_bid));
		} else {
			time.setText(getString(R.string.state_no));
		}

		if (json.getInvest_type_status() == 1) {
			// A list holding "0" shows state_no. Digits 1 to 5 become refund_means[0] to [4],
			// and commas become refund_means[5].
			if (json.getInvest_types().indexOf("0") == -1) {

				String type = json.getInvest_types();

				// Commas are swapped first; for example "1,3" becomes refund_means[0], then
				// refund_means[5], then refund_means[2].
				type = type.replace(",", getResources().getStringArray(R.array.refund_means)[5]);

				type = type.replace("1", getResources().getStringArray(R.array.refund_means)[0]);
				type = type.replace("2", getResources().getStringArray(R.array.refund_means)[1]);
				type = type.replace("3", getResources().getStringArray(R.array.refund_means)[2]);
				type = type.replace("4", getResources().getStringArray(R.array.refund_means)[3]);
				type = type.replace("5", getResources().getStringArray(R.array.refund_means)[4]);

				way.setText(type);

			} else {
				way.setText(getString(R.string.state_no));
			}
		} else {
			way.setText(getString(R.string.state_no));
		}

		if (!json.getBiao_types().equals("")) {
			String mark = json.getBiao_types();
			// "10" is replaced before the single digits and the 0 entries, so its 0 is not
			// stripped; for example "10,5,0" becomes bid[0],bid[1],0, and then ",0" is removed.
			mark = mark.replace("10", getResources().getStringArray(R.array.bid)[0]);
			mark = mark.replace("5", getResources().getStringArray(R.array.bid)[1]);
			mark = mark.replace("3", getResources().getStringArray(R.array.bid)[2]);
			// Removes a 0 entry together with its comma wherever it sits in the list, but a list
			// holding only "0" is left unchanged.
			mark = mark.replace(",0", "");
			mark = mark.replace("0,", "");
			type.setText(mark);
		} else {
			type.setText(getString(R.string.state_no));
		}
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;

			case R.id.automatic_tv_amend:
				// Marks an amend, so setActivity sends the id and uses the amend title. The flag
				// stays true until a reload finds no rule.
				check = true;
				setActivity();
				break;
			case R.id.automatic_tv_delete:
				// Deletion needs the positive button; dismissing the dialog sends nothing.
				AlertDialog.Builder dialog = new AlertDialog.Builder(AutomaticBidAct.this);
				dialog.setTitle(getString(R.string.hint_delete_big_info));
				dialog.setIcon(R.drawable.log_warning);
				dialog.setPositiveButton(getString(R.string.state_true), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						requestDelete();
					}
				});
				dialog.create().show();
				break;

			}
		}
	}

	/**
	 * 添加修改详情的跳转方法
	 */
	private void setActivity() {
		Intent intent = new Intent();

		// initWeb resets the shared pairs, and HttpApi.setWebUrl turns the finished lists into the
		// page URL.
		initWeb();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());

		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		if (check) {
			param.add("id");
			value.add(String.valueOf(id));
			intent.putExtra("title", getString(R.string.amend_automatic_bid));
		} else {
			intent.putExtra("title", getString(R.string.add_automatic_bid));
		}

		intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW, param, value));
		intent.putExtra("size", 1);

		System.out.println("URL" + HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW, param, value));

		intent.setClass(context, WebMarkDetailsAct.class);
		startActivity(intent);
	}

	/**
	 * Reloads when the user comes back, for example from the web page, so changes made there show
	 * up; if no rule exists any more, code 5 opens the add page.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		request();
	}


}
