/*
 * Shows the signed-in user's borrowing records in a pull-to-refresh list that loads more in both
 * directions, and opens one record's web detail page on tap. onCreate builds the views and the
 * list, then calls request for page 1. Pulling down resets page to 1 and pulling up advances it,
 * and each pull calls request again. request sends the token, uid and page through the inherited
 * param and value lists. Its callback turns each userborrow entry into a BorrowingRecordParam and
 * hands the batch to setData, which replaces the list on page 1 and appends to it otherwise.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.activity.WebMarkDetailsAct;
import com.rd.ayd.adapter.ApplyRecordAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.BorrowingRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借款记录
 * 
 */
@SuppressLint("ShowToast")
public class ApplyRecordAct extends MyActivity {

	private Context context = this;
	private ImageView backBtn;
	private TextView title;
	private ApplyRecordAdapter listViewAdapter;
	private Dialog overdueDialog = null;
	private PullToRefreshListView listView;
	private List<BorrowingRecordParam> listItems;
	/**
	 * Page number sent with each request; setData treats 1 as "replace the list" and any other
	 * value as "append".
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_record);
		initView();
		initList();
		request();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.apply_record));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initList() {

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<BorrowingRecordParam>();
		listViewAdapter = new ApplyRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), both handled by the
		// listener below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				request();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions count one row placed before the data, so position 1 maps to listItems
				// index 0.
				String borrowId = String.valueOf(listItems.get(position - 1).getId());

				// initWeb resets the shared param and value lists; names and values are added in
				// pairs, so each name lines up with the value at the same index.
				initWeb();
				param.add("oauth_token");
				value.add(myApp.getLandParam().getOauth_token());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());

				param.add("borrow_id");
				value.add(borrowId);

				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.apply_record));

				intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_GET_CONTENT, param, value));
				intent.putExtra("size", 1);

				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);

			}

		});

	}

	/**
	 * http 请求
	 */
	private void request() {

		// Clears the shared pairs before adding this request's fields, so fields from an earlier
		// call are not sent again.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));

		HttpApi.generalRequest(BaseParam.URL_SITELOG_USER_BORROW, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				// Ends the pull spinner before parsing, whatever the reply holds, so a failed
				// parse does not leave the list stuck refreshing.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				System.out.println(getString(R.string.apply_record) + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optInt yields 0 when res_code is missing, which lands in the res_msg branch;
					// if res_msg is also absent, getString throws and the catch shows http_err.
					int resCode = jsonObject.optInt("res_code");
					if (resCode == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("userborrow");
						List<BorrowingRecordParam> params = new ArrayList<BorrowingRecordParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							BorrowingRecordParam param = gson.fromJson(object.toString(), BorrowingRecordParam.class);
							params.add(param);
						}
						// Only code 1 changes the list; codes 5, 0 and 4 leave the rows already
						// shown as they are.
						setData(params);

					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
					} else if (resCode == 0) {

						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();

					} else if (resCode == 4) {

						dia.getOverdueDialog(context).show();

					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();

				}
			}
		}, param, value, true, true);

	}

	/**
	 * 设置显示数据
	 */
	private void setData(List<BorrowingRecordParam> params) {
		// Example: page 1 with 10 rows replaces the list with those 10; page 2 with 10 more rows
		// gives 20.
		if (page == 1) {
			listItems.clear();
		}
		for (BorrowingRecordParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
