/*
 * Shows the user's recharge records in a pull-to-refresh list, fetched page by page from the
 * server's sitelog/rechargelist.html. onCreate wires pull-down to reset page to 1 and pull-up to
 * advance it, and both, like the first load, call requestRechage. That method posts the token, uid
 * and page, then parses the JSON reply; on res_code 1 the recharge_list array becomes
 * RechargeRecordParam objects passed to setDate. setDate replaces or extends the shared list and
 * notifies RechageAdapter, which reads the same list to fill each row.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.rd.ayd.vo.RechargeRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 */
@SuppressLint("ShowToast")
public class LogRechageAct extends MyActivity {
	private static final String TAG = "LogRechageAct";

	/**
	 * The activity itself, used for toasts, dialogs, string lookups and inflating rows.
	 */
	private Context context = LogRechageAct.this;

	private PullToRefreshListView listView;
	private BaseAdapter adapter;

	private Dialog overdueDialog;

	/**
	 * Backing data shared by setDate, which writes it, and RechageAdapter, which renders it.
	 */
	private List<RechargeRecordParam> list = new ArrayList<RechargeRecordParam>();
	/**
	 * 1-based page number sent as the "page" field; pull-down resets it and pull-up increments it.
	 */
	private int page = 1;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.act_log); 
		listView = (PullToRefreshListView) findViewById(R.id.log_list);
 
		adapter = new RechageAdapter();

		// BOTH enables pulling in either direction, so one listener handles both reload and next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter); 
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes setDate clear the old rows before adding the reply.
				page = 1;
				requestRechage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// For example, with page 2 shown, pulling up requests page 3; if there is no
				// network, requestRechage steps it back to 2.
				page = page + 1;
				requestRechage();
			}
		});

		requestRechage();
	}
	
	
	
	/**
	 * 添加记录
	 * 
	 * @param vos
	 */
	private void setDate(List<RechargeRecordParam> vos) {
		// An empty result still runs the rest: on page 1 the list is cleared and shows nothing,
		// while on later pages the existing rows stay.
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}

		// Only the first page replaces the rows; later pages append, so the list grows with each
		// pull-up.
		if (page == 1) {
			list.clear();
		}
		for (RechargeRecordParam vo : vos) {
			list.add(vo);
		}

		adapter.notifyDataSetChanged();
	}
	/**
	 * 充值记录
	 */
	private void requestRechage() {
		// Without network no request is sent; the pull indicator is stopped and page rolled back,
		// so the next pull-up asks for the same page again.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			listView.onRefreshComplete();
			if (page > 1) page--;
		} else {
			// Each field name goes into param and its value into value in the same order, and
			// generalRequest receives both lists together.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());

			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			param.add("page");
			value.add(String.valueOf(page));

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest("sitelog/rechargelist.html",
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {

							// The progress dialog and the pull indicator are closed first, so
							// every reply branch leaves the screen idle.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							AppTools.debug(TAG, "result " + result);

							try {
								JSONObject rootObject = new JSONObject(result);
								// optInt yields 0 when res_code is absent, so such a reply takes
								// the res_code 0 branch; if res_msg is also missing, getString
								// throws and the catch shows the generic error.
								int resCode = rootObject.optInt("res_code");
								if (resCode == 1) {
									JSONArray array = rootObject
											.getJSONArray("recharge_list");
									List<RechargeRecordParam> vos = new ArrayList<RechargeRecordParam>();
									for (int i = 0; i < array.length(); i++) {
										// Each array element is read back as a JSON string and
										// mapped onto RechargeRecordParam by Gson.
										Gson gson = new Gson();
										RechargeRecordParam vo = gson
												.fromJson(
														array.getString(i),
														RechargeRecordParam.class);
										vos.add(vo);
									}
									setDate(vos);
								} else if (resCode == 3) {
									// The callback reruns this same request with the current page.
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													requestRechage();
												}

											});
								} else if (resCode == 4) {
									dia.getOverdueDialog(context).show();
								} else if (resCode == 5) {
									Toast.makeText(context,
											getString(R.string.no_data), 3000)
											.show();
								} else if (resCode == 0) {
									String resMsg = rootObject
											.getString("res_msg");
									// When checkStringNoNull rejects res_msg, the generic error
									// text is shown instead.
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(
												context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(context, resMsg, 3000)
												.show();
									}
								}
							} catch (Exception e) {
								// Any parse failure, including a missing recharge_list, ends here;
								// the list is left as it was.
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}

						}

					}, param, value, true, true);
		}
	}
	/**
	 * Rows map one to one to list positions, and each row's id is its position.
	 */
	private class RechageAdapter extends BaseAdapter {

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
			// A row is inflated only when no recycled view is supplied; its child views are cached
			// in a ViewHolder through setTag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater cinflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = cinflater.inflate(R.layout.list_rechage, null);

				holder.iv_rechage_status = (ImageView) convertView
						.findViewById(R.id.rechage_iv_rechage_status);
				holder.tv_rechage_status = (TextView) convertView
						.findViewById(R.id.rechage_tv_rechage_status);
				holder.tv_rechage_name = (TextView) convertView
						.findViewById(R.id.rechage_tv_rechage_name);
				holder.tv_rechage_amount = (TextView) convertView
						.findViewById(R.id.rechage_tv_rechage_amount);
				holder.tv_rechage_time = (TextView) convertView
						.findViewById(R.id.rechage_tv_rechage_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() > 0) {
				holder.tv_rechage_name.setText(list.get(position).getRemark());
				holder.tv_rechage_time.setText(AppTools.timestampToDate2((list
						.get(position).getAddtime())));
				holder.tv_rechage_amount.setText("￥"
						+ AppTools.textMoney(list.get(position).getMoney()));

				// Status 0 shows the waiting icon and an in-review label, and 1 shows success; 2
				// and any other value show failure.
				switch (list.get(position).getStatus()) {
				case 0:
					holder.iv_rechage_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.status_waiting));
					holder.tv_rechage_status.setText("审核中"); 
					break;
				case 1:
					holder.iv_rechage_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected));
					holder.tv_rechage_status.setText(getString(R.string.log_recharge_success)); 
					break;
				case 2:
					holder.iv_rechage_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_status_failure));
					holder.tv_rechage_status.setText(getString(R.string.log_recharge_failure));
					break;
				default:
					holder.iv_rechage_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_status_failure));
					holder.tv_rechage_status.setText(getString(R.string.log_recharge_failure)); 
					break;
				}
			}

			return convertView;
		}

		private class ViewHolder {
			TextView tv_rechage_amount,
					tv_rechage_name, tv_rechage_time, tv_rechage_status;
			//充值状态
			ImageView iv_rechage_status;
		}

	}

}
