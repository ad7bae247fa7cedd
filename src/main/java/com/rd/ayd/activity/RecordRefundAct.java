/*
 * Loads the signed-in user's repayment records and lists them in a SwipeListView. request() sends
 * the token and uid, parses each element of repayment_list with Gson into RecordRefundParam, and
 * refreshes the adapter. It is public because the adapter holds this activity and reloads through
 * it. Error codes follow one scheme: 3 renews the login and repeats the request, 4 opens the
 * overdue dialog and 5 means no data.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.adapter.RefundSwipeAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.swipelistview.SwipeListView;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RecordRefundParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款记录: the repayments of the user's loans. A row that is due ("0") swipes open to a repay
 * button (RefundSwipeAdapter), which calls request() again after a repayment.
 */
@SuppressLint("ShowToast")
public class RecordRefundAct extends MyActivity {
	private static final String TAG = "RecordRefundAct";
	private Context context = this;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place instead of
	 * replaced; a new list would not be seen by the adapter.
	 */
	private List<RecordRefundParam> list = new ArrayList<RecordRefundParam>();
	private RefundSwipeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_refund_record);
		ImageView backBtn = (ImageView) findViewById(R.id.include_iv_left);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		title.setText(getString(R.string.record_refund));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SwipeListView listView = (SwipeListView) findViewById(R.id.refund_list);
		// The rows slide themselves (a horizontal scroll view in each), so the list does not.
		listView.setSwipeMode(0);
		adapter = new RefundSwipeAdapter(context, this, list);
		listView.setAdapter(adapter);
		request();
	}

	/** 请求还款记录 **/
	public void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REPAYMENT_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppTools.debug(TAG, "result " + result);
				try {
					JSONObject rootObject = new JSONObject(result);
					int resCode = rootObject.optInt("res_code");
					if (resCode == 1) {
						JSONArray array = rootObject.getJSONArray("repayment_list");
						Gson gson = new Gson();
						// Clearing first means a reload replaces the rows rather than adding to
						// them; an empty array leaves an empty list, followed by the no-data
						// toast.
						list.clear();
						for (int i = 0; i < array.length(); i++) {
							list.add(gson.fromJson(array.getString(i), RecordRefundParam.class));
						}
						adapter.notifyDataSetChanged();
						if (list.size() == 0) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						}
					} else if (resCode == 3) {
						// The retry calls request() from the top, so param and value are rebuilt
						// from getLandParam() and carry the renewed token.
						requestRefresh(context, new MyActivity.RefreshListener() {
							@Override
							public void refreshListener() {
								request();
							}
						});
					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
					} else {
						String resMsg = rootObject.optString("res_msg");
						Toast.makeText(context, AppTools.checkStringNoNull(resMsg) ? resMsg
								: getString(R.string.http_err), 3000).show();
					}
				} catch (Exception e) {
					// Bad JSON, a missing repayment_list or a row Gson cannot read all end here
					// with the generic HTTP error.
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}
}
