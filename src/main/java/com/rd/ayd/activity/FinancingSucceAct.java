/*
 * Shows a pull-to-refresh list of items fetched from BaseParam.URL_INVEST_COMPLETEINVEST and opens
 * a web detail page for the tapped item. request() sends the current page, converts the
 * borrow_list array into FinancingSucceParam objects with Gson and passes them to setData, which
 * replaces the rows on page 1 and appends them on later pages. The page field is shared by the
 * refresh listener, request and setData, and each reply is interpreted by res_code: 1 fills the
 * list, 4 shows the overdue dialog, and 5 or 0 show a toast.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.FinancingSucceAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.FinancingSucceParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class FinancingSucceAct extends MyActivity {
	private Context context = this;
	private Dialog overdueDialog = null;
	private PullToRefreshListView listView;
	private List<FinancingSucceParam> listItems;// 数据
	private FinancingSucceAdapter listViewAdapter;// Listview的数据适配器

	/**
	 * Current page; 1 means the next reply replaces the list instead of extending it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing_succe);
		// The request is issued before initList, so the reply handler depends on listView,
		// listItems and the adapter being set up by the time it runs.
		request();
		initList();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<FinancingSucceParam>();
		listViewAdapter = new FinancingSucceAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts at page 1 so setData clears the old rows.
				page = 1;
				request();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the following page; from page 2 it requests page 3 and those
				// rows are appended.
				page++;
				request();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Click positions are one higher than the data index, so arg2 - 1 selects the
				// tapped entry; arg2 = 1 maps to listItems.get(0).
				String borrowId = String.valueOf(listItems.get(
						arg2 - 1).getId());
				initWeb();
				// Names and values go into the parallel param and value lists at matching indices;
				// setWebUrl joins them into the detail URL.
				param.add("oauth_token");
				value.add(myApp.getLandParam().getOauth_token());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());
				param.add("borrow_id");
				value.add(borrowId);
				System.out.println("url"
						+ HttpApi.setWebUrl(BaseParam.WEB_GET_CONTENT, param,
								value));
				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.financing_succe));
				intent.putExtra("url", HttpApi.setWebUrl(
						BaseParam.WEB_GET_CONTENT, param, value));
				intent.putExtra("size", 1);
				intent.setClass(context, WebMarkDetailsAct.class);

				startActivity(intent);
			}

		});
	}

	private void request() {
		initArray();
		param.add("page");
		// The page is sent as a string; its value is read when the request is built, not when the
		// reply arrives.
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_INVEST_COMPLETEINVEST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						// Ending the refresh first means the indicator stops even if parsing
						// fails.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {

							// When localData is set, the bundled asset JSON replaces the network
							// reply.
							if (BaseParam.localData) {
								result = getFromAssets("local_home_succinvest.json");
							}
							JSONObject jsonObject = new JSONObject(result);
							// Printed only after the JSON parses, so a malformed reply goes
							// straight to the catch without being logged.
							System.out.println(getString(R.string.financing_succe)
									+ result);
							// A missing res_code reads as 0 via optInt, leading to the res_msg
							// toast; if res_msg is also missing, getString throws and the generic
							// error toast appears. Other codes are ignored.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("borrow_list");
								List<FinancingSucceParam> params = new ArrayList<FinancingSucceParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									FinancingSucceParam param = gson.fromJson(
											object.toString(),
											FinancingSucceParam.class);
									params.add(param);
								}
								setData(params);
							} else if (resCode == 4) {
								overdueDialog = dia
										.getOverdueDialog(FinancingSucceAct.this.context);
								overdueDialog.show();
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
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);

	}

	private void setData(List<FinancingSucceParam> params) {

		// Only a page 1 reply clears existing rows; later pages extend the list.
		if (page == 1) {
			listItems.clear();
		}
		for (FinancingSucceParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
