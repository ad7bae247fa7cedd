/*
 * Shows the user's bank cards, but only after checking their real-name status. Each onResume calls
 * requestRealInfo, which stores the parsed RealInfoParam in BaseParam.REALINFOPARAM. If
 * name_status is 1 it calls requestCard; otherwise it shows a toast and finishes the activity.
 * requestCard parses bank_list into BankListParam objects, and setData replaces the list and shows
 * or hides the add-card row according to the card count.
 */
package com.rd.ayd.activity.assests;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.center.AddBankCardAct;
import com.rd.ayd.adapter.BankListAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.tools.HttpApi.HttpRequestListener;
import com.rd.ayd.vo.BankListParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RealInfoParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡
 * 
 */
public class MyBankAct extends MyActivity {
	private Context context = this;
	private BaseAdapter adapter;
	private ListView listView;
	private ImageView include_iv_left;
	private TextView include_tv_title;
	/**
	 * The adapter's backing list, emptied and refilled by setData each time cards arrive.
	 */
	private List<BankListParam> list = new ArrayList<BankListParam>();
	private LinearLayout ll_addbank;
	private Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_bank);
		initView();
		bindEvent();
	}

	private void initView() {
		// 返回
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		include_iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// 标题
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.my_assests_tv_my_bank);
		// 银行卡列表
		listView = (ListView) findViewById(R.id.bank_list);
		adapter = new BankListAdapter(context, list);
		listView.setAdapter(adapter);
		// 添加银行卡
		ll_addbank = (LinearLayout) findViewById(R.id.bank_addbank);

	}

	/**
	 * First step of the load chain, which ends in requestCard only when the name is verified.
	 */
	private void requestRealInfo(boolean isShow) {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(result);
						// The dialog is dismissed outside the try block, so it closes even when
						// the JSON cannot be parsed.
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONObject realInfoObject=(JSONObject) jsonObject.get("real_info");
								Gson gson = new Gson();
								RealInfoParam param = gson.fromJson(
										realInfoObject.toString(),
										RealInfoParam.class);
								// 把实名信息储存起来
								BaseParam.REALINFOPARAM = param;
								// Only a name_status of 1 continues to the card list, and any
								// other value shows a toast and closes the screen.
								if (param.getName_status() == 1) {
									// A second progress dialog is shown for the card request and
									// stored in the same progressDialog field.
									requestCard(true);
								} else {
									AppTools
											.getToast(context,
													getString(R.string.real_name_approve));
									finish();
								}
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestRealInfo(false);
									}
								});

							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}
						} catch (JSONException e) {
							// Here only JSONException is caught, and it is reported to the user as
							// a network error.
							e.printStackTrace();
							AppTools.getToast(context,
									getString(R.string.network_err));
						}
					}
				}, param, value, true, true);
	}

	private void bindEvent() {
		ll_addbank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, AddBankCardAct.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 填充数据
	 * 
	 * @param params
	 */
	private void setData(List<BankListParam> params) {
		// Every response replaces the whole list instead of appending to it.
		list.clear();
		// Two or more cards hide the add row, none shows only the add row, and exactly one shows
		// both the card and the add row.
		if (params.size() >= 2) {
			ll_addbank.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else if (params.size() == 0) {
			ll_addbank.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			ll_addbank.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		for (BankListParam bankListParam : params) {
			list.add(bankListParam);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取银行卡列表
	 */
	private void requestCard(boolean isShow) {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_BANK_LIST,
				new HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(result);
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							// Code 5 is also parsed as a card list, so an empty bank_list reaches
							// setData and shows the add row. If bank_list is absent, getJSONArray
							// throws and the exception is only printed.
							if (resCode == 1 || resCode == 5) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("bank_list");
								List<BankListParam> params = new ArrayList<BankListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									BankListParam param = gson.fromJson(
											object.toString(),
											BankListParam.class);
									params.add(param);
								}
								setData(params);
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										// Repeats the card request without a dialog after
										// requestRefresh completes.
										requestCard(false);
									}
								});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 5) {
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume rechecks the real-name status and reloads the cards, so a card added in
		// AddBankCardAct appears on return.
		requestRealInfo(true);
	}

}
