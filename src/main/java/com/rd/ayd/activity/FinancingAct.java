/*
 * Shows a pull-to-refresh list of items fetched page by page from BaseParam.URL_INVEST_LIST, and
 * opens a web detail page for a tapped item. request() sends the current page number, turns the
 * invest_list array into InvestListParam objects with Gson and hands them to setData(), which
 * replaces the rows on page 1 and appends them otherwise. The page field is shared state:
 * pull-down and onRestart reset it to 1, pull-up increments it, and it is read both when the
 * request is built and again in setData when the reply arrives.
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
import com.rd.ayd.adapter.FinancingAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.InvestListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我要理财
 */

@SuppressLint("ShowToast")
public class FinancingAct extends MyActivity {

	private PullToRefreshListView listView;
	private List<InvestListParam> listItems;// 数据
	private FinancingAdapter listViewAdapter;// Listview的数据适配器
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * Next page to request; the value 1 also tells setData to discard the rows already shown.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		// The request goes out before initList runs, so its callback relies on listView, listItems
		// and the adapter being assigned by the time the reply is handled.
		request();
		initList();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<InvestListParam>();
		listViewAdapter = new FinancingAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		// BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (load the
		// next page), both handled by the refresh listener below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Click positions count one row ahead of the data, so arg2 - 1 is the index in
				// listItems; tapping the first item (arg2 = 1) reads listItems.get(0).
				String borrowId = String.valueOf(listItems.get(arg2 - 1).getId());
				initWeb();
				// param and value are parallel lists: each name is followed by its value at the
				// same index, and setWebUrl combines them with WEB_GET_CONTENT into the detail URL
				// carrying token, user id and borrow id.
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
				intent.putExtra("title", getString(R.string.financing));
				intent.putExtra("url", HttpApi.setWebUrl(
						BaseParam.WEB_GET_CONTENT, param, value));
				intent.putExtra("size", 1);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is bumped before requesting, so the next page is fetched and setData
				// appends because page is no longer 1.
				page++;
				request();
			}
		});
	}

	private void request() {
		initArray();
		// The page number is added after initArray so it goes out with its current value; after
		// two pull-ups page is 3 and the request carries page=3.
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						// The refresh indicator is stopped before parsing, so it ends even when
						// the code below throws.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						System.out.println(getString(R.string.financing)
								+ result);
						try {
							// With localData set, the network reply is ignored and the bundled
							// asset JSON is parsed instead.
							if (BaseParam.localData) {
								result = getFromAssets("local_home_invest.json");
							}
							System.out.println("json" + result);
							JSONObject jsonObject = new JSONObject(result);
							// optInt yields 0 when res_code is missing, so such a reply takes the
							// resCode == 0 branch; if res_msg is absent too, getString throws and
							// the catch shows the generic network error. Codes other than 0, 1, 4
							// and 5 change nothing.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("invest_list");
								List<InvestListParam> params = new ArrayList<InvestListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									// This local param shadows the inherited request parameter
									// list only inside the loop.
									InvestListParam param = gson.fromJson(
											object.toString(),
											InvestListParam.class);
									params.add(param);
								}
								setData(params);
							} else if (resCode == 4) {
								overdueDialog = dia
										.getOverdueDialog(FinancingAct.this.context);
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

	private void setData(List<InvestListParam> params) {
		// Page 1 means a fresh load, so old rows are dropped; replies for later pages are added
		// after what is already shown.
		if (page == 1) {
			listItems.clear();
		}
		for (InvestListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example back from the detail page, reloads the first page
		// and replaces the list.
		page = 1;
		request();
	}
}
