/*
 * Shows the user's funds-flow records as a paged pull-to-refresh list, with a year label that
 * follows scrolling. request posts the token, uid and page to the water URL and switches on
 * res_code. Code 1 parses cashlog_list into records for setData, which replaces the list on page 1
 * and appends to it otherwise. Code 3 refreshes the token and repeats the request. Other codes
 * show a dialog or a toast. onCreate calls request before initList, and the response callback uses
 * listView and listItems, so initList must have run before a response arrives.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.WaterMoneAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金流水
 */
@SuppressLint("ShowToast")
public class WaterMoneyAct extends MyActivity {
	private Context context = this;
	private TextView tv_year;
	private Dialog overdueDialog = null;
	private PullToRefreshListView listView;
	private List<WaterMoneyParam> listItems;
	private WaterMoneAdapter listViewAdapter;
	/**
	 * The 1-based page sent to the server; a pull-up raises it, and a failure without network
	 * lowers it again.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_water_money);

		tv_year = (TextView) findViewById(R.id.tv_year);
		request();
		initList();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// In PULL_FROM_END mode only the pull-up gesture fires, so the reset to page 1 in
		// onPullDownToRefresh is not reached by the user.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				request();
			}
		});
		listItems = new ArrayList<WaterMoneyParam>();
		listViewAdapter = new WaterMoneAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The year is taken from the item one before firstVisibleItem, clamped at 0. For
				// example, firstVisibleItem 0 reads item 0 and firstVisibleItem 5 reads item 4.
				if (listItems.size() > 0) {

					tv_year.setText(AppTools.timestampToYear(listItems
							.get(Math.max(firstVisibleItem - 1, 0)).getAddtime()));
				}
			}
		});
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
			// listView can still be null here because onCreate calls request before initList.
			if (listView != null) listView.onRefreshComplete();
			// This undoes the pull-up increment, so a failed attempt at page 3 leaves page at 2
			// and the next pull asks for 3 again.
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_WATER,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug("cashlog", result);
							try {
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}

								// When localData is set, the server response is replaced with a
								// bundled asset file, so the list shows local data.
								if (BaseParam.localData) {
									result = getFromAssets("local_foundsFlow_list.json");
								}
								JSONObject jsonObject = new JSONObject(result);
								// optInt gives 0 when res_code is missing, which sends such
								// replies to case 0. A reply with no res_msg then throws in
								// getString and ends at the http_err toast.
								int res_code = jsonObject.optInt("res_code");
								switch (res_code) {
									case 1: {
										JSONArray jsonArray = jsonObject
												.getJSONArray("cashlog_list");
										List<WaterMoneyParam> records = new ArrayList<WaterMoneyParam>();
										for (int i = 0; i < jsonArray.length(); i++) {
											// jsonObject is reused for each array element; the
											// top-level object is no longer needed once the array
											// has been read.
											jsonObject = jsonArray.getJSONObject(i);
											Gson gson = new Gson();
											WaterMoneyParam json = gson.fromJson(
													jsonObject.toString(),
													WaterMoneyParam.class);
											records.add(json);
										}
										setData(records);
										break;
									}
									case 3:
										// After the token refresh, the same request is sent again
										// with the same page.
										requestRefresh(context,
												new RefreshListener() {

													@Override
													public void refreshListener() {
														request();
													}
												});
										break;
									case 4:
										// The overdue dialog is built on the parent activity, so
										// this screen is expected to run inside a host activity.
										overdueDialog = dia.getOverdueDialog(getParent());
										overdueDialog.show();
										break;
									// Codes 5 and 0 and a caught exception leave page unchanged,
									// unlike the no-network branch.
									case 5:
										Toast.makeText(context, getString(R.string.no_data), 3000).show();
										break;
									case 0:
										Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
										break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, getString(R.string.http_err),
										3000).show();
							}
						}
					}, param, value, true, true);
		}
	}

	private void setData(List<WaterMoneyParam> result) {
		if (page == 1) {
			listItems.clear();
		}
		// The no-data toast appears on any page that returns an empty list. The existing items
		// stay, except on page 1, where the list was just cleared.
		if(result.size()==0){
			Toast.makeText(context, getString(R.string.no_data),
					3000).show();
		}
		for (WaterMoneyParam p : result) {
			listItems.add(p);
		}
		// The year label is shown once the list holds any items, and this method never hides it
		// again.
		if (listItems.size() > 0) {
			tv_year.setVisibility(View.VISIBLE);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
