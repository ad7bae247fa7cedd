/*
 * Lists the user's fund records from sitelog/log.html in a pull-to-refresh list and keeps a year
 * label in step with the topmost visible row. requestFund posts the session values and the page
 * number, parses cashlog_list into WaterMoneyParam objects and passes them to setDate. setDate
 * appends them, or starts the list over on page 1, before the inner FundAdapter redraws. Only
 * pulling from the bottom is enabled; it advances page, and most failure paths step it back so the
 * same page is asked for again.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class LogFundAct extends MyActivity {

	/**
	 * Tag for the debug output of the raw response.
	 */
	private static final String TAG = "FundFragment";
	private Context context = this;
	private TextView tv_usemoney;
	private TextView tv_nousemoney;
	private TextView tv_duemoney;
	private TextView tv_total;
	private TextView tv_year;
	private PullToRefreshListView listView;
	private List<WaterMoneyParam> list = new ArrayList<WaterMoneyParam>();
	private BaseAdapter adapter;
	/**
	 * Page to fetch, starting at 1; nothing in this class sets it back to 1, so after the first
	 * load it only grows by pull-up and shrinks on failure.
	 */
	private int page = 1;
	private Dialog overdueDialog;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log_fund);
		tv_year = (TextView) findViewById(R.id.fund_tv_year);
		listView = (PullToRefreshListView) findViewById(R.id.fund_list);
		adapter = new FundAdapter();
		// Only the bottom pull is enabled, so the pull-down handler below has no work and new data
		// arrives only as further pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestFund();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Reads the topmost visible row's timestamp; the list's header row takes position 0.
				// The size check keeps an empty list from being indexed.
				if (list.size() > 0)
					tv_year.setText(AppTools.timestampToYear(list.get(Math.max(firstVisibleItem - 1, 0)).getAddtime()));
			}
		});

		// The first load uses page 1, so setDate clears the list before adding rows.
		requestFund();
	}

	private void requestFund() {

		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			// Example: a pull-up moves page from 2 to 3; with no network it returns to 2, so the
			// next pull asks for page 3 again.
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("sitelog/log.html", new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The spinner is ended only when a pull started it; the first load on open
					// does not.
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					AppTools.debug(TAG, "result " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						if (resCode == 1) {
							JSONArray array = rootObject.getJSONArray("cashlog_list");
							List<WaterMoneyParam> vos = new ArrayList<WaterMoneyParam>();
							for (int i = 0; i < array.length(); i++) {
								Gson gson = new Gson();
								WaterMoneyParam vo = gson.fromJson(array.getString(i), WaterMoneyParam.class);
								vos.add(vo);
							}
							// An empty array still goes to setDate, which shows the no-data toast.
							setDate(vos);
						} else if (resCode == 3) {
							// 登陆信息失效
							requestRefresh(context, new MyActivity.RefreshListener() {
								@Override
								public void refreshListener() {
									// Retries with the current page once the refresh calls back;
									// page is not stepped back on this path.
									requestFund();
								}
							});
						} else if (resCode == 4) {
							// 账户被冻结
							dia.getOverdueDialog(context).show();
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							// No data for this page, so page goes back and a later pull asks for
							// it again.
							if (page > 1) page--;
						} else if (resCode == 0) {
							String resMsg = rootObject.getString("res_msg");
							// res_msg is read before page is stepped back, so a missing message
							// throws into the catch, which steps page back there instead, still
							// exactly once.
							if (page > 1) page--;
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							} else {
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if (page > 1) page--;
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * Example: on page 1 with 20 old rows and 10 new ones the list ends with 10; on page 2 the 10
	 * are added after the existing 20, giving 30.
	 */
	private void setDate(List<WaterMoneyParam> vos) {
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		if (page == 1)
			list.clear();
		for (WaterMoneyParam vo : vos) {
			list.add(vo);
		}
		// The year label shows only when there is at least one row for onScroll to read.
		if (list.size() > 0) {
			tv_year.setVisibility(View.VISIBLE);
		} else {
			tv_year.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Adapter over the outer list field; whoever changes that list must call notifyDataSetChanged
	 * afterwards, as setDate does.
	 */
	private class FundAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_fund, null);
				holder.iv_divide = (ImageView) convertView.findViewById(R.id.fund_iv_divide);
				holder.tv_money = (TextView) convertView.findViewById(R.id.fund_tv_money);
				holder.tv_type = (TextView) convertView.findViewById(R.id.fund_tv_tyep);
				holder.tv_time = (TextView) convertView.findViewById(R.id.fund_tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A record is read only when the list has rows.
			if (list.size() > 0) {
				WaterMoneyParam vo = list.get(position);
				if (position == list.size() - 1) {
					holder.iv_divide.setImageDrawable(getResources().getDrawable(R.drawable.fund_list_item_divide));
				} else {
					holder.iv_divide.setImageDrawable(getResources().getDrawable(R.drawable.fund_list_item_divide));
				}
				// Money is formatted by AppTools.textMoney, and addtime, the same timestamp the
				// year label reads, is turned into a date by timestampToDate1.
				holder.tv_money.setText(AppTools.textMoney(vo.getMoney()));
				holder.tv_type.setText(vo.getType());
				holder.tv_time.setText(AppTools.timestampToDate1(vo.getAddtime()));
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView iv_divide;
			private TextView tv_money;
			private TextView tv_type;
			private TextView tv_time;
		}
	}
}
