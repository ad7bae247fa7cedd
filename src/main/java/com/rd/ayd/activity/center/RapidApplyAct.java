/*
 * Shows a form for a quick application: the user picks a type from a bottom dialog list, enters an
 * amount, an explanation and a remark, and submits them to the server. On creation the views are
 * bound, the dialog and its list are built, and the type list is requested. The reply to that
 * request refills the list shown in the dialog. Choosing an item stores its id in typeId, which
 * the submit checks require before requestApply sends the form. A reply code of "1" closes the
 * screen.
 */
package com.rd.ayd.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.adapter.DialogListAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BankParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.CommonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**************************************
 * 限制投资   快速申请
 *
 */
public class RapidApplyAct extends MyActivity {
	
	private Context context = this;
	private ImageView backBtn;
	private TextView title,submit;
	private TextView userName , type;
	private EditText money , remark , explain;
	private Dialog dialog;
	/**
	 * Backing list for the dialog adapter; setData refills this same object, so the adapter and
	 * the item click handler index the same items.
	 */
	private List<BankParam> listItems;
	/**
	 * Id of the chosen type; it stays null until an item is picked, and submit refuses to send
	 * while it is null.
	 */
	private String typeId;
	private ListView listView;
	private DialogListAdapter listViewAdapter;
	private LinearLayout dialogBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rapid_apply);
		initView();
		// initList must run before requestType, because the reply handler refills listItems and
		// notifies listViewAdapter, both of which are created there.
		initList();
		requestType();
	}
	
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		submit = (TextView) findViewById(R.id.include_tv_right);
		userName = (TextView) findViewById(R.id.rapid_tv_user_name);
		type = (TextView) findViewById(R.id.rapid_tv_type);
		money = (EditText) findViewById(R.id.rapid_et_money);
		remark = (EditText) findViewById(R.id.rapid_et_remark);
		explain = (EditText) findViewById(R.id.rapid_et_explain);
		dialogBtn = (LinearLayout) findViewById(R.id.rapid_ll_dialog);
		
		userName.setText(BaseParam.USER_NAME);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.rapid_apply));
		submit.setText(getString(R.string.submit));
		
		backBtn.setOnClickListener(new MyListener());
		submit.setOnClickListener(new MyListener());
		dialogBtn.setOnClickListener(new MyListener());
	}
	
	private void initList(){
		dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bank);
        Window dialogWindow = dialog.getWindow();
        // Docks the dialog at the bottom of the screen and sizes its layout parameters to the full
        // display width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        lp.width = display.getWidth();
        lp.height = 600;
        listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the tapped row, which indexes listItems directly; the name goes to
				// the visible label and the id is kept for the request.
				type.setText(listItems.get(position).getName());
				typeId = listItems.get(position).getId();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 快速申请请求
	 */
	private void requestApply(){
		
		initArray();
		// Names and values are added in pairs, so the name at each index matches the value at the
		// same index in the other list.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("limit_type");
		value.add(typeId);
		param.add("account");
		value.add(money.getText().toString());
		param.add("content");
		value.add(explain.getText().toString());
		param.add("remark");
		value.add(remark.getText().toString());
		
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIMIT_BORROW, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String str) {
				System.out.println(str);
				Gson gson = new Gson();
				CommonParam common = gson.fromJson(str, CommonParam.class);
				// Only a res_code of "1" counts as success: the screen closes and a success toast
				// shows, while any other code shows the server's res_msg.
				if(common.getRes_code().equals("1")){
					finish();
					AppTools.getToast(context, getString(R.string.hint_apply_succe));
				}else{
					AppTools.getToast(context, common.getRes_msg());
				}
			}
		}, param, value , true , false);
	}
	
	/**
	 * 获取快速申请类型请求
	 */
	private void requestType(){
		initArray();
		param.add("type");
		value.add("limitapp");
		HttpApi.generalRequest(BaseParam.URL_COMMON_BORROW_TYPE, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String str) {
				try {
					JSONObject jo = new JSONObject(str);
					// Each element of the borrow_type array is turned into a BankParam by Gson;
					// any parse error is printed and leaves the current list unchanged.
					JSONArray ja = jo.getJSONArray("borrow_type");
					System.out.println(str + getString(R.string.rapid_apply));
					List<BankParam> params = new ArrayList<BankParam>();
					for(int i = 0 ; i < ja.length() ; i ++){
						JSONObject object = ja.getJSONObject(i);
						Gson gson = new Gson();
						BankParam param = gson.fromJson(object.toString(), BankParam.class);
						params.add(param);
					}
					setData(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value , true , false);
	}
	
	private void setData(List<BankParam> params){
		// Clearing first keeps a repeated reply from adding the same types twice.
		listItems.clear();
		for(BankParam param : params){
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rapid_ll_dialog:
				dialog.show();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.include_tv_right:
				if(typeId == null){
					AppTools.getToast(context, getString(R.string.hint_apply_type));
					return ;
				}
				// An empty amount stops submission; otherwise the amount is sent exactly as typed.
				if(money.getText().toString().length() == 0){
					AppTools.getToast(context, getString(R.string.hint_add_money));
					return ;
				}
				// Explanation rules: length 3 gives the too-short hint, length 0 gives the empty
				// hint, and length 6 or more passes. The empty case can come second because this
				// first test excludes zero.
				if(explain.getText().toString().length() <= 5 && explain.getText().toString().length() > 0){
					AppTools.getToast(context, getString(R.string.hint_content_short));
					return ;
				}
				if(explain.getText().toString().length() == 0){
					AppTools.getToast(context, getString(R.string.hint_content_empty));
					return ;
				}
				requestApply();
				break;
			default:
				break;
			}
		}
		
	}
}
