/*
 * Shows records in one of two modes chosen by the "type" extra. For "treasure" it displays a
 * purchase list passed in a bundle, and pulls only end the refresh animation; otherwise it loads
 * paged tender records for the "id" extra from invest/tender_record.html. page is shared state:
 * pull-down resets it to 1, pull-up increments it, and setData clears listItems only on page 1, so
 * page must be set before request runs.
 */
package com.rd.ayd.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.PurchaseListAdapter;
import com.rd.ayd.adapter.TenderListAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.PurchaseParam;
import com.rd.ayd.vo.TenderParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TenderListAct extends MyActivity {

	private Context context = this;

	/**
	 * Falls back to 0 when the intent has no "id" extra.
	 */
	private long id;
	private Dialog overdueDialog = null;

	// 界面控件
	private ImageView include_iv_left;// 返回
	private TextView include_tv_title;// 标题
	private PullToRefreshListView listView;

	private BaseAdapter adapter;// Adapter

	/**
	 * TenderListAdapter keeps this same instance, so setData edits it in place and then notifies
	 * the adapter.
	 */
	private List<TenderParam> listItems = new ArrayList<TenderParam>();
	private int page = 1;
	private String type;// 区分从哪里来的标志

	private List<PurchaseParam> purchaseList = new ArrayList<PurchaseParam>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tender_list);
		initView();

		Intent intent = getIntent();

		type = intent.getStringExtra("type");
		if ("treasure".equals(type)) {
			Bundle bundle = intent.getBundleExtra("bundle");
			include_tv_title.setText(R.string.treasure_tv_subcribe_list);
			// Unchecked cast of the serialised list; a missing bundle or key makes this throw or
			// leaves the list null.
			purchaseList = (List<PurchaseParam>) bundle
					.getSerializable("purchaselist");

			// Replaces the listener set in initView so pulls in this mode never send a request.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					listView.onRefreshComplete();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					listView.onRefreshComplete();
				}
			});
		} else {
			include_tv_title.setText(R.string.project_tv_bid_recod);
			id = intent.getLongExtra("id", 0);
			request();
		}

		setAdapter();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		listView = (PullToRefreshListView) findViewById(R.id.tender_listview);
		// Both directions are enabled: down reloads page 1, up requests the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before requesting; only the parse-failure branch steps it
				// back.
				page += 1;
				request();
			}
		});

	}

	private void setAdapter() {
		if ("treasure".equals(type)) {
			adapter = new PurchaseListAdapter(context, purchaseList);
		} else {
			adapter = new TenderListAdapter(context, listItems);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * 请求数据
	 * 
	 */
	private void request() {
		initArray();
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("id");
		value.add(String.valueOf(id));
		param.add("page");
		value.add(String.valueOf(page));
		param.add("order");
		value.add("0");
		HttpApi.generalRequest("invest/tender_record.html",
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println("BidListAct" + result);
						// Ends the refresh animation before parsing, so it stops even when the
						// reply is an error.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject rootJson = new JSONObject(result);
							rootJson.optString("msg");
							int resCode = rootJson.optInt("res_code");
							if (resCode == 1) {// 成功
								Gson gson = new Gson();
								JSONObject object = rootJson
										.getJSONObject("data");
								System.out
										.println("data : " + object.toString());

								JSONArray trenderArray = object
										.getJSONArray("list");

								List<TenderParam> tenderList = new ArrayList<TenderParam>();
								TenderParam vo;
								// Each array element is turned back into text and mapped to
								// TenderParam by Gson.
								for (int i = 0; i < trenderArray.length(); i++) {
									vo = gson.fromJson(trenderArray.get(i)
											.toString(), TenderParam.class);
									tenderList.add(vo);

								}
								setData(tenderList);
							} else if (resCode == 3) {// token过期
								requestRefresh(context, new MyActivity.RefreshListener() {
									@Override
									public void refreshListener() {
										request();
									}
								});
							} else if (resCode == 4) {// 用户登录信息过期
								dia.getOverdueDialog(context).show();
							} else if (resCode == 5) {// 暂无数据
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
							} else if (resCode == 0) {// 失败
								Toast.makeText(context,
										rootJson.getString("res_msg"), 3000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
							// Undoes the pull-up increment, e.g. a failed load of page 3 returns
							// page to 2 so the next pull asks for page 3 again.
							if (page > 1) page--;
						}
					}
				}, param, value, true, true);
	}

	private void setData(List<TenderParam> params) {
		// An empty page still reaches the clear step, so an empty page 1 empties the list after
		// the toast.
		if (params.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_LONG).show();
		}
		// Page 1 replaces the list; later pages append, e.g. page 2 adds its rows after those of
		// page 1.
		if (page == 1) {// 第一页刷新 清空数据
			listItems.clear();
		}
		for (TenderParam vo : params) {
			listItems.add(vo);
		}
		adapter.notifyDataSetChanged();
	}
}
