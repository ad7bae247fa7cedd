/*
 * Lists the user's bank cards in a swipeable list, shows a prompt when there are none, and opens
 * AddBankCardAct from the add row. onCreate must run swipeListView before reload, because reload
 * sizes the swipe offset from the deviceWidth that swipeListView measures. The cards themselves
 * are fetched in onResume, so they load on first show and again after returning from the add
 * screen. requestCard's callback parses bank_list into BankListParam objects and passes them to
 * setData. setData replaces the whole list and switches between showing the list and divider or
 * showing the prompt.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.adapter.BankSwioeAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.swipelistview.SwipeListView;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BankListParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡
 *
 */
@SuppressLint("ShowToast")
public class BankCardAct extends MyActivity {

	private Context context = this;
	private ImageView backBtn; // 返回
	private LinearLayout appBtn; // 绑定银行卡
	private TextView title; // 标题
	private SwipeListView mSwipeListView;
	private BankSwioeAdapter listViewAdapter;
	private List<BankListParam> listItems;
	/**
	 * Screen width in pixels, set in swipeListView; because it is static, it holds the value from
	 * the most recently created instance.
	 */
	public static int deviceWidth;
	private Dialog overdueDialog = null;
	private TextView promptTv;
	private TextView line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bank_card);
		swipeListView();
		reload();
		initView();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		appBtn = (LinearLayout) findViewById(R.id.bank_ll_add_bank);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		promptTv = (TextView) findViewById(R.id.bank_tv_prompt);
		line =(TextView) findViewById(R.id.swipe_tv_line);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.my_bank_card));
		appBtn.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.bank_ll_add_bank:
				Intent intent = new Intent();
				intent.setClass(BankCardAct.this, AddBankCardAct.class);
				startActivity(intent);
				// Closes any row left swiped open, so it is shut when the user comes back to the
				// list.
				mSwipeListView.closeOpenedItems();
				break;
			}
		}

	}

	/**
	 * 侧滑list
	 */
	private void swipeListView() {
		mSwipeListView = (SwipeListView) findViewById(R.id.examp_asd);
		listItems = new ArrayList<BankListParam>();
		listViewAdapter = new BankSwioeAdapter(context, listItems, mSwipeListView);
		deviceWidth = getDeviceWidth();

		mSwipeListView.setAdapter(listViewAdapter);

	}

	/**
	 * 获取的屏幕宽度
	 */
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 重载侧滑方法
	 */
	private void reload() {
		// These are the swipe listview settings. You can change these setting
		// which your
		// requirement
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		// Leaves a slide offset of four fifths of the width, for example 864 px on a 1080 px
		// screen.
		mSwipeListView.setOffsetLeft(deviceWidth * 4 / 5);
		mSwipeListView.setAnimationTime(0); // Animation time
		mSwipeListView.setSwipeOpenOnLongPress(false); // enable or disable
														// SwipeOpenOnLongPress
	}

	/**
	 * 设置显示数据
	 */
	private void setData(List<BankListParam> params) {
		// There is no paging here: each reply replaces every card.
		listItems.clear();
		
		// An empty list hides the list and its divider line and shows the prompt instead.
		if(params.size() == 0){
			line.setVisibility(View.GONE);
			mSwipeListView.setVisibility(View.GONE);
			promptTv.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
			mSwipeListView.setVisibility(View.VISIBLE);
			promptTv.setVisibility(View.GONE);
		}
		

		for (BankListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * http 请求
	 */
	private void requestCard(final boolean isShow) {

		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		
		
		// Only the onResume call shows the dialog; the retry after a refresh passes false.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				
				System.out.println(result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					// With the localData switch on, the server reply is replaced by the bundled
					// local_bank_list.json.
					if (BaseParam.localData) {
						result = getFromAssets("local_bank_list.json");// 取本地json
					}

					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					// Code 5 is parsed like code 1, so an empty bank_list still reaches setData
					// and shows the prompt.
					if (resCode == 1 || resCode ==5){
						JSONArray jsonArray = jsonObject.getJSONArray("bank_list");
						List<BankListParam> params = new ArrayList<BankListParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							BankListParam param = gson.fromJson(object.toString(), BankListParam.class);
							params.add(param);
						}
						
						setData(params);
					} else if (resCode == 3) {
						// Code 3 runs requestRefresh and, in its callback, repeats this request
						// without a dialog.
						requestRefresh(context, new RefreshListener() {
							public void refreshListener(){
								requestCard(false);
							}
						});

					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();

					} else if (resCode == 0) {
						Toast.makeText(context, jsonObject.getString("res_msg"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, false);

	}
	
	/**
	 * This also runs right after onCreate, so the first load happens here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestCard(true);
	
	}
	

}
