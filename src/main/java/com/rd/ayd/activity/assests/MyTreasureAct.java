/*
 * Shows a paged, pull-to-refresh list of transfer-in or transfer-out records, chosen by the "type"
 * intent extra. onResume and a pull-down reset page to 1, a pull-up moves to the next page, and
 * all three call requestTreasure. That method sends the token, uid, page and "in"/"out" to the
 * server and turns the matching JSON array into TreasureParam rows with Gson. setData replaces the
 * rows on page 1 and appends them on later pages, in the same listItems list the adapter reads.
 * Failed or empty replies step page back so the next pull-up asks for the same page again.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.TreasureParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金记录----转入/转出记录
 */
@SuppressLint("ShowToast")
public class MyTreasureAct extends MyActivity {

	/**
	 * 上下文对象
	 */
	private Context context = this;

	/**
	 * 登录过期对话框
	 */
	private Dialog overdueDialog = null;

	/**
	 * listview控件和其适配器
	 */
	private PullToRefreshListView listview;
	/**
	 * The adapter holds the same listItems object, so setData changes that list in place and then
	 * calls notifyDataSetChanged; assigning a new list to the field would disconnect the adapter.
	 */
	private MyTreasureAdapter adapter;

	/**
	 * 调试标签
	 */
	private String TAG = "MyTreasureAct";

	/**
	 * listview的数据源
	 */
	private List<TreasureParam> listItems = new ArrayList<TreasureParam>();

	/**
	 * 当前页码
	 */
	private int page = 1;

	/**
	 * 转入或者转出记录，1为转入，其他为转出
	 */
	private int type = 1;

	/**
	 * 初始化界面元素
	 */
	private ImageView include_iv_left;
	private TextView include_tv_title;
	private RelativeLayout rl_in;
	private RelativeLayout rl_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_treasure);
		// With no extra the default of 1 applies, which means transfer-in records.
		type = getIntent().getIntExtra("type", 1);
		initView();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		rl_in = (RelativeLayout) findViewById(R.id.aqb_rl_in);
		rl_out = (RelativeLayout) findViewById(R.id.aqb_rl_out);

		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setTextColor(getResources().getColor(
				R.color.app_text_title));
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);

		// Only one of the two header blocks is made visible; the other keeps the visibility set in
		// the layout.
		if (type == 1) {
			include_tv_title.setText(R.string.aqb_record_in);
			rl_in.setVisibility(View.VISIBLE);
		} else {
			include_tv_title.setText(R.string.aqb_record_out);
			rl_out.setVisibility(View.VISIBLE);
		}

		listview = (PullToRefreshListView) findViewById(R.id.treasure_listview);

		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyTreasureAdapter(context, listItems);
		listview.setAdapter(adapter);

		listview.setOnRefreshListener(new OnRefreshListener2PullRefresh());

		include_iv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	private class OnRefreshListener2PullRefresh implements
			com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			page = 1;
			requestTreasure();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// page is raised before the request is sent, so the request carries the new page
			// number. A failed request takes it back; a pull-down or a resume puts it back to 1.
			page++;
			requestTreasure();
		}
	}

	/**
	 * 获取转入或转出记录列表
	 */
	private void requestTreasure() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			// No reply will come, so the spinner is stopped here.
			listview.onRefreshComplete();
			// This undoes the pull-up increment, for example 3 back to 2, but never goes below 1.
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			param.add("type");
			// The type is sent as the string "in" for 1 and "out" for any other value.
			if (type == 1) {
				value.add("in");
			} else {
				value.add("out");
			}
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_AQB,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// The spinner stops on every reply, whatever its code.
							if (listview.isRefreshing()) {
								listview.onRefreshComplete();
							}
							try {
								JSONObject rootJson = new JSONObject(result);

								System.out.println(TAG + result);
								int resCode = rootJson.optInt("res_code");
								if (resCode == 1) {
									Gson gson = new Gson();
									JSONArray treasureArray;
									// The array key follows type; a missing key throws
									// JSONException, which the catch below handles.
									if (type == 1) {
										treasureArray = rootJson
												.getJSONArray("cashIn_list");
									} else {
										treasureArray = rootJson
												.getJSONArray("cashOut_list");
									}

									List<TreasureParam> list = new ArrayList<TreasureParam>();
									// Each element is turned back into a JSON string and mapped to
									// a TreasureParam by Gson.
									for (int i = 0; i < treasureArray.length(); i++) {
										TreasureParam vo = gson
												.fromJson(treasureArray.get(i)
														.toString(),
														TreasureParam.class);
										list.add(vo);
									}
									setData(list);
								} else if (resCode == 3) {
									// The callback calls requestTreasure again with the current
									// page and type.
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													requestTreasure();
												}
											});
								} else if (resCode == 4) {
									// Unlike the experience screen, a new overdue dialog is
									// created and shown on every code-4 reply.
									dia.getOverdueDialog(context).show();
								} else if (resCode == 5) {
									Toast.makeText(
											context,
											getString(R.string.no_data), 3000)
											.show();
									// Code 5 means there is no more data. For example, a pull-up
									// from page 3 asks for page 4, and if that gets code 5, page
									// goes back to 3 so the next pull-up asks for 4 again.
									if (page > 1) page--;
								} else if (resCode == 0) {
									Toast.makeText(context,
											rootJson.getString("res_msg"), 3000)
											.show();
									if (page > 1) page--;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
								if (page > 1) page--;
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * An empty list still shows the no-data toast, and on page 1 it also clears the rows, so the
	 * list ends up empty.
	 */
	private void setData(List<TreasureParam> list) {
		if (list.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Only page 1 replaces the rows; any later page is added after the rows already shown.
		if (page == 1) {
			listItems.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			TreasureParam param = list.get(i);
			listItems.add(param);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads page 1, which replaces the rows shown.
		page = 1;
		requestTreasure();
	}

	/**
	 * Binds each TreasureParam to a row of list_treasure_item, reusing inflated rows through a
	 * ViewHolder stored in the view's tag.
	 */
	class MyTreasureAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private List<TreasureParam> listItems;
		private Context context;

		public MyTreasureAdapter(Context context,
				List<TreasureParam> listItems) {
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return this.listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids change whenever rows are cleared or
			// reloaded.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				// The row is inflated with no parent view; the holder keeps its TextViews so
				// recycled rows skip findViewById.
				view = listContainer.inflate(R.layout.list_treasure_item, null);
				holder.tv_treasure_name = (TextView) view
						.findViewById(R.id.treasure_tv_treasure_name);
				holder.tv_treasure_amount = (TextView) view
						.findViewById(R.id.treasure_tv_treasure_amount);
				holder.tv_yesterdayadd = (TextView) view
						.findViewById(R.id.treasure_tv_yesterdayadd);
				holder.tv_treasure_redeem = (TextView) view
						.findViewById(R.id.treasure_tv_treasure_redeem);
				holder.tv_treasure_rate = (TextView) view
						.findViewById(R.id.treasure_tv_treasure_rate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			TreasureParam param = listItems.get(position);

			holder.tv_treasure_name.setText(param.getTreasure_title_());
			// The amount is shown followed by the currency unit string, for example "100" + unit.
			holder.tv_treasure_amount.setText(param.getAmount_()
					+ context.getResources().getString(R.string.unit_yuan));
			// The rate field shows the creation time, divided by 1000 before it is formatted as a
			// date.
			holder.tv_treasure_rate.setText(AppTools.timestampToDate3(param
					.getCreate_time_() / 1000));
			// A new listener is made on every bind, so a recycled row's redeem button always
			// refers to the record currently shown in it.
			OpenRedeem open = new OpenRedeem();
			open.setParam(param);
			holder.tv_treasure_redeem.setOnClickListener(open);
			return view;
		}

		/**
		 * Opens RedeemAct with the row's id and account as extras.
		 */
		class OpenRedeem implements OnClickListener {

			private TreasureParam param;

			public void setParam(TreasureParam param) {
				this.param = param;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RedeemAct.class);
				intent.putExtra("id", param.getId());
				intent.putExtra("account", param.getAccount());
				context.startActivity(intent);
			}
		}

		public class ViewHolder {
			public TextView tv_treasure_name;
			public TextView tv_treasure_amount;
			public TextView tv_yesterdayadd;
			public TextView tv_treasure_redeem;
			public TextView tv_treasure_rate;
		}
	}

}
