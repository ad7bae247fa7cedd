/*
 * Shows a paged, pull-to-refresh list of tender records parsed into AssignmentParam. Each request
 * sends the current page number with the user's oauth_token and uid to BaseParam.URL_TENDER. The
 * callback parses the "tender" array and hands it to setData, which replaces the list on page 1
 * and appends on later pages. Pulling down resets page to 1, pulling up advances it, and both
 * reuse the same request method.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.InvestListAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AssignmentParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标
 * 
 */
public class InvestListAct extends MyActivity {
	private PullToRefreshListView listView;
	private InvestListAdapter adapter;
	private Context context = this;
	private String TAG = "InvestListAct";
	/**
	 * Shared with the adapter, which reads this same list; it is changed in place and the adapter
	 * notified, never replaced.
	 */
	private List<AssignmentParam> list = new ArrayList<AssignmentParam>();
	private int page = 1;
	// 头布局
	private ImageView include_iv_left;
	private TextView include_tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_list);
		initView();
		initListView();
		requestInvestList();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.invest_listview);
	}

	private void initListView() {
		// BOTH enables pull-down and pull-up, which map to the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new InvestListAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestInvestList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is advanced before the request. A failed request lowers it again; an empty page
				// does not.
				page++;
				requestInvestList();
			}
		});
	}

	private void setData(List<AssignmentParam> vos) {
		// An empty response still reaches the code below: on page 1 it clears the list, so a
		// refresh with no results empties the screen.
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		if (page == 1) {
			list.clear();
		}
		for (AssignmentParam vo : vos) {
			list.add(vo);
		}
		adapter.notifyDataSetChanged();
	}
	
	@SuppressLint("ShowToast")
	private void requestInvestList() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		// 传入安全码
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_TENDER,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, "result " + result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The refresh indicator is stopped before parsing, so it ends whether or
						// not the response parses.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject root = new JSONObject(result);
							// getJSONArray throws when "tender" is missing, so a response without
							// that array goes to the catch.
							JSONArray array = root.getJSONArray("tender");
							List<AssignmentParam> vos = new ArrayList<AssignmentParam>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								// Each array element is turned back into text and mapped by Gson
								// onto AssignmentParam fields.
								Gson gson = new Gson();
								AssignmentParam vo = gson.fromJson(object.toString(),AssignmentParam.class);
								vos.add(vo);
							}
							setData(vos);
						} catch (JSONException e) {
							Toast.makeText(context,getString(R.string.http_err), 3000).show();
							// Restores the page after a failed load: a failed pull-up from page 1
							// to 2 goes back to 1, and page 1 is never lowered.
							if (page > 1) page--;
						}
					}
				}, param, value, true, true);
	}

	
}
