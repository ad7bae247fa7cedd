/*
 * Shows the detail page of one investment plan whose id arrives as the "id" intent extra. Every
 * onResume calls request, which posts the id to "invest/planlist.html". A successful reply is
 * parsed with Gson into treasureParam and purchaseList, and setData then fills the views. The
 * click handlers in bindEvent read that shared state to open the introduction, content, file,
 * record and purchase screens. Until a reply has succeeded, treasureParam stays null.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.PurchaseParam;
import com.rd.ayd.vo.TreasureParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资计划详情界面
 */
@SuppressLint("ShowToast")
public class TreasureDetailAct extends MyActivity {

	private Context context = this;
	private String TAG = TreasureDetailAct.class.getSimpleName();
	private Dialog overdueDialog = null;
	private int page = 1;
	private ImageView include_iv_left;
	private ImageView iv_xin;
	private ImageView iv_an;
	private TextView include_tv_title;
	private ViewStub vs_treasure;
	private RelativeLayout rl_introduce;
	private RelativeLayout rl_product_detail;
	private RelativeLayout rl_about_file;
	private RelativeLayout rl_subcribe_list;
	private Button btn_buy;
	private ProgressBar progressBar;
	private TextView tv_progress_rate;
	private TextView tv_title;
	private RelativeLayout rl_all;
	private TextView tv_all;
	private TextView tv_time;
	private TextView tv_rate;
	private TextView tv_money;
	private TextView tv_date;
	private TextView tv_amount_min;
	private TextView tv_amount_max;
	private TextView tv_recod_num;
	
	private TreasureParam treasureParam;
	private List<PurchaseParam> purchaseList = new ArrayList<PurchaseParam>();
	private long id;
	private TextView tv_rate_mad;
	private Integer areaType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_treasure_detail);
		// Falls back to 0 when the extra is absent, and request then sends "0" as the id.
		id = getIntent().getLongExtra("id", 0);
		initView();
		bindEvent();
	}
	
	private void initView() {
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setTextColor(getResources().getColor(R.color.app_text_title));
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		vs_treasure = (ViewStub) findViewById(R.id.project_vs_treasure);
		// The stub is inflated before the lookups below, so that views from the stub's layout are
		// already in the hierarchy when they are found.
		vs_treasure.inflate();
		include_tv_title.setText(R.string.project_list_zhe_treasure);
		
		rl_introduce = (RelativeLayout) findViewById(R.id.treasure_detail_rl_introduce);
		rl_product_detail = (RelativeLayout) findViewById(R.id.treasure_detail_rl_product_detail);
		rl_about_file = (RelativeLayout) findViewById(R.id.treasure_detail_rl_about_file);
		rl_subcribe_list = (RelativeLayout) findViewById(R.id.treasure_detail_rl_subcribe_list);
		btn_buy = (Button) findViewById(R.id.treasure_detail_btn_buy);
		
		iv_an = (ImageView) findViewById(R.id.treasure_detail_iv_an);
		iv_xin = (ImageView) findViewById(R.id.treasure_detail_iv_xin);
		tv_title = (TextView) findViewById(R.id.treasure_detail_tv_title);
		
		progressBar = (ProgressBar) findViewById(R.id.treasure_detail_progress);
		tv_progress_rate = (TextView) findViewById(R.id.treasure_detail_tv_progress_rate);
		tv_rate = (TextView) findViewById(R.id.treasure_tv_rate);
		tv_all = (TextView) findViewById(R.id.treasure_tv_all);
		tv_time = (TextView) findViewById(R.id.treasure_tv_time);
		tv_money = (TextView) findViewById(R.id.treasure_tv_money);
		tv_date = (TextView) findViewById(R.id.treasure_tv_date);
		tv_amount_min = (TextView) findViewById(R.id.treasure_tv_amount_min);
		tv_recod_num = (TextView) findViewById(R.id.treasure_detail_tv_recod_num);
		tv_amount_max = (TextView) findViewById(R.id.treasure_tv_amount_max);
	}
	
	/**
	 * Called only from a successful request reply, inside its try block. A parsing error here,
	 * such as a non-numeric scale, therefore ends in the http_err toast.
	 */
	private void setData(TreasureParam treasureParam){
		
		// rl_all is shown only once the data has arrived.
		rl_all.setVisibility(View.VISIBLE);//防止闪现
		
		tv_title.setText(treasureParam.getName());
		
		// The scale string is parsed and truncated for the bar, while the label keeps the full
		// text. For example, "45.67" gives progress 45 and the label "45.67" followed by the
		// percent string.
		progressBar.setProgress((int)Double.parseDouble(treasureParam.getScale()));
		tv_progress_rate.setText(treasureParam.getScale() + getResources().getString(R.string.home_percent));
		//进度条下面的百分比
		
		tv_all.setText(AppTools.textMoney(treasureParam.getAccount()) + getResources().getString(R.string.unit_yuan));
		tv_time.setText(treasureParam.getTime_limit_name());
		
		tv_rate.setText(treasureParam.getApr() + getResources().getString(R.string.home_percent));
		tv_money.setText(treasureParam.getOther());
		tv_date.setText(AppTools.timestampToDate1(treasureParam.getEnd_time()));
		// The minimum is fixed at 1, which matches the lowestAccount of 1d that the buy button
		// passes on.
		tv_amount_min.setText("1");
		tv_amount_max.setText(treasureParam.getMost_account() + getResources().getString(R.string.unit_yuan));
		tv_recod_num.setText(treasureParam.getTender_num() + getResources().getString(R.string.unit_tiao));
		// Type 15 shows the extra badge image. Any other type hides it with GONE, so it takes no
		// space.
		if(treasureParam.getBiao_type()==15){
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.zhecaibao);
		}else{
			iv_an.setVisibility(View.GONE);
		}
	}
	
	private void bindEvent(){
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rl_introduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TreasureIntroduceAct.class);
				startActivity(intent);
			}
		});
		
		// Reads treasureParam, which is set only after a request has succeeded.
		rl_product_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InvestContentAct.class);
				intent.putExtra("content", treasureParam.getContent());
				startActivity(intent);
			}
		});
		
		rl_about_file.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AboutFileAct.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("imgarray", treasureParam.getImage_array());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
			
		});
		
		rl_subcribe_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(context,TenderListAct.class);//投资记录界面
				intent.putExtra("type", "treasure");
				Bundle bundle = new Bundle();
				// The cast holds because purchaseList is always the ArrayList created at the
				// field, and ArrayList is Serializable.
				bundle.putSerializable("purchaselist", (Serializable) purchaseList);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
			
		});
		
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击购买，需要判断该用户是否已登录
				if(myApp.isLand && treasureParam != null){
					Intent intent = new Intent(context,ToinvestAct.class);
					intent.putExtra("lowestAccount", 1d);
					// The "other" text is parsed to a double here, so it must be numeric by the
					// time the button is tapped.
					intent.putExtra("laveFlow", Double.parseDouble(treasureParam.getOther()));
					intent.putExtra("id", treasureParam.getId());
					intent.putExtra("intype", "treasure");
					startActivity(intent);
				}else{
					Intent intent = new Intent(context,LoginAct.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * isShow only controls the progress dialog, and the reply handler dismisses that dialog
	 * whatever the outcome. param and value are filled in parallel, so each name must be added
	 * together with its value.
	 */
	private void request(final boolean isShow){
		initArray();
		param.add("id");
		value.add(String.valueOf(id));
		param.add("fields");
		value.add("detail,content,image,borrow_user,pruchase_info,tender_num");
		if(isShow){
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest("invest/planlist.html", new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {
				System.out.println(TAG + result);
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				try {
					JSONObject jsonObject= new JSONObject(result);
					// optInt yields 0 when "res_code" is missing. That sends the reply into the
					// resCode 0 branch, where a missing "res_msg" throws and ends in the http_err
					// toast.
					int resCode = jsonObject.optInt("res_code");
					if(resCode==1){
						Gson gson = new Gson();
						// getJSONObject and getJSONArray throw if "information" or "purchase_List"
						// is absent, which also leads to the catch.
						JSONObject information = jsonObject.getJSONObject("information");
						treasureParam = gson.fromJson(information.toString(), TreasureParam.class);
						
						JSONArray purchase_List = information.getJSONArray("purchase_List");
						// The list is cleared first because every onResume repeats the request.
						// Without the clear, each return to this screen would append the same
						// records again.
						purchaseList.clear();
						for(int i=0;i<purchase_List.length();i++){
							PurchaseParam purchaseParam = gson.fromJson(purchase_List.get(i).toString(), PurchaseParam.class);
							purchaseList.add(purchaseParam);
						}
						
						setData(treasureParam);
					}else if(resCode==4){
						dia.getOverdueDialog(context).show();
					}else if(resCode==5){
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
					}else if(resCode==0){
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}
	
	/**
	 * Requesting in onResume refreshes the figures each time the page comes back to the front, for
	 * example on returning from the purchase screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		request(true);
	}
}
