/*
 * Shows the user's repayment records in a pull-to-refresh list, fetched page by page from
 * invest/collect.html. Each request carries type "2". onCreate wires pull-down to reset page to 1
 * and pull-up to advance it. requestRepayment posts the token, uid, type and page, then maps the
 * reply's borrow array onto CollectionParam objects for setDate. setDate clears the shared list on
 * page 1 or appends to it, then notifies RepaymentAdapter, which renders that list. Replies with
 * res_code 5, res_code 0, a parse failure or no network roll page back by one, so a later pull-up
 * retries the same page.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.CollectionParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款记录
 */
@SuppressLint("ShowToast")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LogRepaymentAct extends MyActivity {
	
	private static final String TAG = "LogRepaymentAct";
	
	private Context context = LogRepaymentAct.this;
	
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	
	private Dialog overdueDialog;
	
	/**
	 * Backing data written by setDate and read by RepaymentAdapter.
	 */
	private List<CollectionParam> list=new ArrayList<CollectionParam>();
	/**
	 * 1-based page number sent to the server; pull-down resets it and pull-up increments it.
	 */
	private int page=1;
	
	private LinearLayout ll_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log);
		
		ll_no=(LinearLayout) findViewById(R.id.log_ll_no);
		// The log_ll_no view is made visible here and not changed again in this class.
		ll_no.setVisibility(View.VISIBLE);
		
		listView=(PullToRefreshListView) findViewById(R.id.log_list);
		adapter=new RepaymentAdapter();
		
		
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestRepayment();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// For example, page 2 becomes 3; if that request fails as described in the
				// overview, it drops back to 2.
				page++;
				requestRepayment();
			}
		});
		
		requestRepayment();
	}
	
	private void requestRepayment(){
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			// Without network nothing is sent; the indicator stops and page drops by one, but
			// never below 1.
			if (page > 1) page--;
		}else {
			// Names and values are added pairwise into param and value, which generalRequest
			// receives together.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("type");
			value.add("2");
			param.add("page");
			value.add(String.valueOf(page));
			
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();	
			HttpApi.generalRequest("invest/collect.html",new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String response) {
					// Both indicators are closed before parsing, so every reply branch leaves the
					// screen idle.
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					AppTools.debug(TAG, "result "+ response);
					
					try {
						JSONObject rootObject=new JSONObject(response);
						// A missing res_code reads as 0 and lands in the res_msg branch.
						int resCode=rootObject.optInt("res_code");
						if(resCode==1){
							JSONArray array=rootObject.getJSONArray("borrow");
							List<CollectionParam> vos=new ArrayList<CollectionParam>();
							for(int i=0;i<array.length();i++){
								Gson gson=new Gson();
								// Each borrow element is read as a JSON string and mapped onto
								// CollectionParam by Gson.
								CollectionParam vo=gson.fromJson(array.getString(i), CollectionParam.class);
								vos.add(vo);
							}
							setDate(vos);
						}else if(resCode==3){
							// The callback reruns this request with the current page.
							requestRefresh(context, new MyActivity.RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestRepayment();
								}
							});
							
						} 
						else if(resCode==4){
							// The dialog from dia is kept in overdueDialog before being shown.
							overdueDialog=dia.getOverdueDialog(context);
							overdueDialog.show();
						} else if(resCode==5){
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							// No more data for this page, so page steps back; e.g. a pull-up from
							// 3 to 4 returns to 3.
							if (page > 1) page--;
						}else if(resCode==0){
							String resMsg=rootObject.getString("res_msg");
							// Page is rolled back before the message is shown, whichever text is
							// chosen.
							if (page > 1) page--;
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}else{
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();	
						// Parse errors, such as a missing borrow array, roll page back and leave
						// the list unchanged.
						if (page > 1) page--;
					}
				}
				
			}, param, value, true, true);
		}
	}
	
	/**
	 * 添加记录
	 * @param vos
	 */
	private void setDate(List<CollectionParam> vos){
		System.out.println("size"+vos.size());
		// An empty first page clears the list; an empty later page keeps the existing rows.
		if(vos.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		
		// Only page 1 replaces the rows; later pages append.
		if(page==1){
			list.clear();
		}
		for(CollectionParam vo:vos){
			list.add(vo);
		}
		
		adapter.notifyDataSetChanged();
		
	}
	
	private class RepaymentAdapter extends BaseAdapter{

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
			// A row is inflated only when no recycled view is supplied, and its children are
			// cached in a ViewHolder.
			if(convertView==null){
				holder=new ViewHolder();
				
				LayoutInflater cinflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=cinflater.inflate(R.layout.listitem_repayment, null);
				
				holder.tv_status=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_status);
				holder.tv_name=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_name);
				holder.tv_money=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_money);
				holder.tv_interest=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_interest);
				holder.tv_time=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_time);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			if(list.size()>0){
				CollectionParam vo=list.get(position);
				
				holder.tv_name.setText(vo.getBorrow_name());
				// Account and interest are turned into strings by concatenation before textMoney
				// formats them, then the yuan unit is appended.
				holder.tv_money.setText(AppTools.textMoney(""+vo.getAccount())+getString(R.string.unit_yuan));
				
				holder.tv_time.setText(AppTools.timestampToDate2(vo.getTender_time()));
				
				holder.tv_interest.setText(AppTools.textMoney(""+ vo.getInter())+getString(R.string.unit_yuan));
			}
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView tv_status,tv_name,tv_order,tv_money,tv_time,tv_interest;
		}
	}

}
