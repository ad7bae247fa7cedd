/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list. It can run on its own with
 * a title bar, or inside a parent activity with the bar hidden. request posts the token, uid and
 * page to the withdrawal URL and handles res_code. Code 1 loads cash_list through setData, code 3
 * refreshes the token and retries, and code 4 shows an overdue dialog on tabContext. Failures step
 * page back. onCreate calls request before initList, so the response callback relies on initList
 * having run by the time it uses listView.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.WithdrawalRecordAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
@SuppressLint("ShowToast")
public class WithdrawalRecordAct extends MyActivity {
	private Context context = this;
	/**
	 * The context the overdue dialog is built on; initView chooses it.
	 */
	private Context tabContext;
	private TextView titleTv;
	private ImageView backBtn;
	private RelativeLayout barRl;
	private PullToRefreshListView listView;
	private List<WithdrawalRecordParam> listItems;
	private WithdrawalRecordAdapter listViewAdapter;
	/**
	 * The 1-based page number sent to the server. Pulling down resets it to 1, pulling up raises
	 * it, and every failure path steps it back by one, down to no lower than 1.
	 */
	private int page = 1;
	private Dialog overdueDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_record);

		initView();
		request();
		initList();
	}

	private void initView() {
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.withdrawal_record));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent intent = getIntent();
		// An intent extra "value" of 1 means the screen runs on its own, with the bar shown and
		// dialogs on this activity. Any other value, or none, hides the bar and uses the parent
		// activity.
		if (intent.getIntExtra("value", 0) == 1) {
			barRl.setVisibility(View.VISIBLE);
			tabContext = context;
		} else {
			barRl.setVisibility(View.GONE);
			tabContext = getParent();
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH mode enables both gestures: pulling down reloads page 1, which replaces the list,
		// and pulling up fetches the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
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
		listItems = new ArrayList<WithdrawalRecordParam>();
		listViewAdapter = new WithdrawalRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
			// listView may still be null on the first call from onCreate, which runs before
			// initList.
			if (listView != null) listView.onRefreshComplete();
			// This undoes a pull-up increment, so a failed fetch of page 4 leaves page at 3 and
			// the next pull tries 4 again.
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							try {
								AppTools.debug("cash", result);
								// The refresh spinner is stopped before parsing, so it stops for
								// every response code and also when parsing throws.
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								// With localData set, the server reply is replaced by a bundled
								// asset file before parsing.
								if (BaseParam.localData) {
									result = getFromAssets("local_ withdraw_list.json");
								}
								JSONObject jsonObject = new JSONObject(result);
								// optInt gives 0 for a missing res_code, so such a reply takes
								// case 0, and a missing res_msg there throws into the catch below.
								int res_code = jsonObject.optInt("res_code");
								switch (res_code) {
									case 1: {
										JSONArray jsonArray = jsonObject
												.getJSONArray("cash_list");
										List<WithdrawalRecordParam> records = new ArrayList<WithdrawalRecordParam>();
										for (int i = 0; i < jsonArray.length(); i++) {
											jsonObject = jsonArray.getJSONObject(i);
											Gson gson = new Gson();
											WithdrawalRecordParam json = gson.fromJson(
													jsonObject.toString(),
													WithdrawalRecordParam.class);
											records.add(json);
										}
										setData(records);
										break;
									}
									case 3:
										// After the token refresh, the same page is requested
										// again.
										requestRefresh(context,
												new RefreshListener() {
													@Override
													public void refreshListener() {
														request();
													}
												});
										break;
									case 4:
										// On tabContext so the dialog attaches to the parent
										// activity when this screen is embedded.
										overdueDialog = dia.getOverdueDialog(tabContext);
										overdueDialog.show();
										break;
									case 5:
										Toast.makeText(context, getString(R.string.no_data),
												3000).show();
										// With no more data, page goes back. For example, a
										// pull-up to page 5 that returns code 5 leaves page at 4.
										if (page > 1) page--;
										break;
									case 0:
										Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
										if (page > 1) page--;
										break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, getString(R.string.http_err),
										3000).show();
								// Parse or network errors also roll page back, so the failed page
								// is asked for again on the next pull.
								if (page > 1) page--;
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Page 1 replaces the list and later pages append to it. An empty result on a later page
	 * leaves the list as it was, with no toast here.
	 */
	private void setData(List<WithdrawalRecordParam> result) {
		if (page == 1) {
			listItems.clear();
		}
		for (WithdrawalRecordParam p : result) {
			listItems.add(p);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
