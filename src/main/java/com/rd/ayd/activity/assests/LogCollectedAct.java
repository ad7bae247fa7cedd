/*
 * Shows the user's transfer list page by page in a pull-to-refresh list and opens the detail
 * screen of a tapped entry. requestRepayment posts the session values, type 1 and the page number
 * to invest/collect.html. It parses the borrow array into AssignmentParam objects and hands them
 * to setData, which replaces what CollectingAdapter shows. A tap calls request, which posts the
 * entry's ids to invest/sell_assignment_content.html and starts AssignmentDetailAct with the
 * parsed detail and its limit_content entries. Both requests fill the inherited param and value
 * lists and treat response codes the same way.
 */
package com.rd.ayd.activity.assests;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.CollectingAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AssignmentParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCollectedAct extends MyActivity {

	private List<AssignmentParam> list = new ArrayList<AssignmentParam>();
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	private Context context = this;
	/**
	 * Page to fetch, starting at 1: pull-down sets it back to 1, pull-up advances it, and a failed
	 * connectivity check steps it back.
	 */
	private int page = 1;
	private Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_logcollected);
		initView();
	}

	private void initView() {
		adapter = new CollectingAdapter(context, list);
		listView = (PullToRefreshListView) findViewById(R.id.log_lv_collected);
		// BOTH enables the pull from the top, which reloads page 1, and the pull from the bottom,
		// which asks for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestRepayment();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestRepayment();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions are offset by one because the pull-to-refresh list puts a header row
				// at position 0; list index 0 is tapped as arg2 1.
				System.out.println("tenderId---->" + list.get(arg2 - 1).getTender_id());
				System.out.println("id---->" + list.get(arg2 - 1).getId());
				request(list.get(arg2 - 1).getTender_id(), list.get(arg2 - 1).getId());
			}
		});
		// Loads page 1 when the screen opens.
		requestRepayment();
	}

	/**
	 * 请求出让详情
	 */
	private void request(final int tenderId, final long id) {
		// Without connectivity only a toast shows and nothing is sent.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// The param and value lists are paired by index, so each name must be followed by its
			// value in the same order.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("id");
			// The entry id goes out as id and the tender id as fkid; type is 2 here, unlike the
			// type 1 of the list request.
			value.add(id + "");
			param.add("fkid");
			value.add(String.valueOf(tenderId));
			param.add("type");
			value.add("2");

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("invest/sell_assignment_content.html",
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug("LogCollectedSell", "result " + result);
							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								if (resCode == 1) {
									Gson gson = new Gson();
									// This local param is a parsed AssignmentParam that hides the
									// request-list field of the same name inside this block; the
									// whole response root is mapped onto it.
									AssignmentParam param = gson.fromJson(rootObject.toString(), AssignmentParam.class);
									// 限定金额参数解析
									JSONArray array = rootObject.getJSONArray("limit_content");
									List<AssignmentParam> collectList = new ArrayList<AssignmentParam>();
									for (int i = 0; i < array.length(); i++) {
										AssignmentParam assignmentParam = gson.fromJson(array.get(i).toString(),AssignmentParam.class);
										collectList.add(assignmentParam);
									}
									Intent intent = new Intent(context, AssignmentDetailAct.class);
									intent.putExtra("param", param);
									// The cast makes putExtra take its Serializable overload;
									// ArrayList implements Serializable.
									intent.putExtra("list", (Serializable) collectList);
									startActivity(intent);
								} else if (resCode == 3) {
									// 登陆信息失效
									requestRefresh(context, new MyActivity.RefreshListener() {
										@Override
										public void refreshListener() {
											// When requestRefresh calls back, the same detail
											// request is sent again with the original ids, and it
											// rebuilds the parameter lists.
											request(tenderId, id);
										}
									});
								} else if (resCode == 4) {
									// 账户被冻结
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 5) {
									Toast.makeText(context, getString(R.string.no_data), 3000).show();
								} else if (resCode == 0) {
									// getString throws if res_msg is absent, which falls into the
									// catch; when checkStringNoNull rejects the message, the
									// generic error text is shown instead.
									String resMsg = rootObject.getString("res_msg");
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(context, getString(R.string.http_err), 3000).show();
									} else {
										Toast.makeText(context, resMsg, 3000).show();
									}
								}
							} catch (Exception e) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * 请求我的出让列表
	 * 
	 */
	private void requestRepayment() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// Ends the pull spinner here because no request callback will run to do it.
			listView.onRefreshComplete();
			// Undoes a pull-up's increment, so page 3 goes back to 2; page never drops below 1.
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			param.add("type");
			value.add("1");
			param.add("page");
			value.add(String.valueOf(page));

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("invest/collect.html", new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The spinner is ended only if one is running, since the first load on open
					// does not come from a pull.
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					AppTools.debug("LogCollected", "result " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						if (resCode == 1) {
							JSONArray array = rootObject.getJSONArray("borrow");
							List<AssignmentParam> vos = new ArrayList<AssignmentParam>();
							for (int i = 0; i < array.length(); i++) {
								Gson gson = new Gson();
								AssignmentParam vo = gson.fromJson(array.getString(i), AssignmentParam.class);
								vos.add(vo);
							}
							// An empty page only shows a toast and leaves the current rows as they
							// are.
							if (vos.size() == 0) {
								Toast.makeText(context, getString(R.string.no_data), 3000).show();
							} else {
								setData(vos);
							}
						} else if (resCode == 3) {
							// 登陆信息失效
							requestRefresh(context, new MyActivity.RefreshListener() {
								@Override
								public void refreshListener() {
									requestRepayment();
								}
							});
						} else if (resCode == 4) {
							// 账户被冻结
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						} else if (resCode == 0) {
							String resMsg = rootObject.getString("res_msg");
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							} else {
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * Replaces the rows with the given page rather than appending, then redraws; after a pull-up
	 * to page 2, only page 2's entries are shown.
	 */
	private void setData(List<AssignmentParam> vos) {
		list.clear();
		for (AssignmentParam assignmentParam : vos) {
			list.add(assignmentParam);
		}
		adapter.notifyDataSetChanged();
	}
}
