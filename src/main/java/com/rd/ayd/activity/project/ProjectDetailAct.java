/*
 * Shows the detail page of one investment item, chosen by the "id" intent extra, and starts the
 * purchase flow from it. onCreate reads the id, initView looks up the views and bindEvent attaches
 * click handlers. onResume calls request(true), which fetches the item and, on success, stores it
 * in investParam and fills the screen through setData. setData also sets apr, time, repaymentType
 * and isDay, which the calculator and the buy flow read later. The buy button calls request(),
 * which checks the user's verification state and then opens ToinvestAct with values from
 * investParam.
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
import android.widget.LinearLayout;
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
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.InvestListParam;
import com.rd.ayd.vo.RealInfoParam;

import org.json.JSONObject;

/**
 * 
 * 标的详情
 * 
 *
 */
@SuppressLint("ShowToast")
public class ProjectDetailAct extends MyActivity {
	/**
	 * Holds the activity itself, so the anonymous listeners and HTTP callbacks can pass it to
	 * intents, toasts and dialogs.
	 */
	private Context context = this;
	/**
	 * Defaults to 0 when the launching intent has no "id" extra. It is sent as the "id" parameter
	 * of the detail request and forwarded to TenderListAct.
	 */
	private long id;

	private String TAG = ProjectDetailAct.class.getSimpleName();
	/**
	 * Kept as a field so that a res_code of 4 opens a new dialog only when none is showing,
	 * instead of stacking them.
	 */
	private Dialog overdueDialog = null;
	private Dialog getDialog = null;
	private ImageView iv_an; //标识
	private ImageView iv_xin;
	private ImageView iv_ying;
	private ImageView iv_pwd; //密标
	private ImageView iv_award; //是否有奖励
	private ViewStub vs_project;
	private TextView tv_title;
	private TextView tv_progress_rate;
	private TextView tv_recod_num;
	private TextView tv_all;
	private TextView tv_rate;
	private TextView tv_rate_mad;
	private TextView tv_time; //时间
	private TextView tv_time_title; //时间标题
	private TextView tv_method;
	private TextView tv_min;
	private TextView tv_each; //流标各份钱数
	private TextView tv_max;
	private TextView tv_reward;
	private TextView tv_interest_date;
	private TextView tv_sign;
	private RelativeLayout rl_bid_recod;
	private RelativeLayout rl_all;
	private LinearLayout ll_liu; //普通/流标显示布局
	private LinearLayout ll_normal;
	private RelativeLayout rl_borrow;
	private RelativeLayout rl_borrower;
	private RelativeLayout rl_about_file;
	private LinearLayout ll_cal;// 计算器
	private Button btn_buy;
	private ProgressBar progressBar;
	/**
	 * Null until the first detail response with res_code 1 arrives. The click handlers and
	 * request() read it.
	 */
	private InvestListParam investParam;
	private ImageView include_iv_left;
	private TextView include_tv_title;
	private int page = 1;
	/**
	 * These four defaults feed the calculator dialog until setData overwrites them from the loaded
	 * item. The same fields are also forwarded to ToinvestAct.
	 */
	private String apr = "22";  //默认值
	private String time = "1";  //默认值
	private int repaymentType = 1; //默认值
	private Boolean isDay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_project_detail);
		id = getIntent().getLongExtra("id", 0);
		// initView must run before bindEvent, because bindEvent attaches listeners to the view
		// fields that initView assigns. In the other order those fields are still null and the
		// calls throw.
		initView();
		bindEvent();
	}

	@SuppressLint("NewApi")
	private void initView() {
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setTextColor(getResources().getColor(R.color.app_text_title));
		include_tv_title.setText(R.string.project_list_detail);
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		tv_title = (TextView) findViewById(R.id.project_detail_tv_title);
		iv_an = (ImageView) findViewById(R.id.project_detail_iv_an);
		iv_xin = (ImageView) findViewById(R.id.project_detail_iv_xin);
		iv_ying = (ImageView) findViewById(R.id.project_detail_iv_ying);
		iv_pwd = (ImageView) findViewById(R.id.project_detail_ismb);
		iv_award = (ImageView) findViewById(R.id.project_detail_iv_award);
		// The stub is inflated before the remaining lookups, so that any views its layout provides
		// already exist when findViewById searches for them.
		vs_project = (ViewStub) findViewById(R.id.project_vs_project); //页面
		vs_project.inflate();
		ll_normal = (LinearLayout) findViewById(R.id.detail_ll_mormal);
		ll_liu = (LinearLayout) findViewById(R.id.detail_ll_liu);
		ll_cal = (LinearLayout) findViewById(R.id.project_detail_ll_cal);
		rl_borrow = (RelativeLayout)findViewById(R.id.project_detail_rl_borrow);
		rl_borrower = (RelativeLayout) findViewById(R.id.project_detail_rl_borrower);
		rl_about_file = (RelativeLayout) findViewById(R.id.project_detail_rl_about_file);
		rl_bid_recod = (RelativeLayout) findViewById(R.id.project_detail_rl_bid_recod);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		btn_buy = (Button) findViewById(R.id.project_detail_btn_buy);
		tv_recod_num = (TextView) findViewById(R.id.project_detail_tv_recod_num);
		tv_progress_rate = (TextView) findViewById(R.id.project_detail_tv_progress_rate);
		tv_rate = (TextView) findViewById(R.id.project_area_tv_rate);
		tv_rate_mad = (TextView) findViewById(R.id.project_area_tv_rate_mad);
		tv_all = (TextView) findViewById(R.id.project_area_tv_all);
		tv_method = (TextView) findViewById(R.id.project_detail_tv_method);
		tv_min = (TextView) findViewById(R.id.project_detail_tv_min);
		tv_each = (TextView) findViewById(R.id.project_detail_tv_flow);
		tv_max = (TextView) findViewById(R.id.project_investcontent_tv_max);
		tv_reward = (TextView) findViewById(R.id.project_detail_tv_reward);
		tv_interest_date = (TextView) findViewById(R.id.project_detail_tv_interest_date);
		tv_sign = (TextView) findViewById(R.id.project_area_tv_sign);
		tv_time = (TextView) findViewById(R.id.project_area_tv_time);
		tv_time_title = (TextView) findViewById(R.id.project_area_tv_time_title);
		progressBar = (ProgressBar) findViewById(R.id.project_detail_progress);
	}

	/**
	 * 数据
	 *
	 * @param params
	 */
	private void setData(InvestListParam params) {
		// The detail area is made visible only here, after a successful response. Any exception
		// thrown in this method is caught by the handler in request(boolean), which shows the
		// http_err toast.
		rl_all.setVisibility(View.VISIBLE);
		tv_title.setText(params.getTitle());
		// The (int) cast drops any fraction. For example, scales 99.6 shows "99" plus the percent
		// string, and the bar is set to 99 of a maximum of 100.
		tv_progress_rate.setText((int) params.getScales() + getString(R.string.home_percent));
		progressBar.setMax(100);
		progressBar.setProgress((int) params.getScales());

		tv_rate.setText(params.getApr() + getResources().getString(R.string.home_percent));
		tv_all.setText(AppTools.textMoney(params.getAccount()) + getString(R.string.unit_yuan)); /**总金额*/

		// Only the values 0, 1 and 2 are handled. Any other value leaves iv_award and tv_reward as
		// they were before.
		if (params.getJiangli()==0) {
			iv_award.setVisibility(View.GONE);
			tv_reward.setText("无奖励");
		}else if(params.getJiangli()==1){
			iv_award.setVisibility(View.VISIBLE);
			tv_reward.setText(params.getYuan() + "%奖励");
		}else if(params.getJiangli()==2){
			iv_award.setVisibility(View.VISIBLE);
			tv_reward.setText(params.getFentan() + "元分摊奖励");
		}
		// A value of zero or less is shown as "无限额" instead of an amount.
		if (params.getMost_account() > 0) {
			tv_max.setText(params.getMost_account() + getString(R.string.unit_yuan));
		} else {
			tv_max.setText("无限额");
		}
		if (params.getIs_mb() == 1) {
			iv_pwd.setVisibility(View.VISIBLE);
		} else {
			iv_pwd.setVisibility(View.GONE);
		}
		// style is used as an index into the refund_means array, so a style outside the array's
		// range throws ArrayIndexOutOfBoundsException. The day branch below overwrites this text.
		tv_method.setText(getResources().getStringArray(R.array.refund_means)[params.getStyle()]);
		//标的交易记录条数
		tv_recod_num.setText(params.getTender_number() + getResources().getString(R.string.unit_tiao));
		//购买 状态
		if (params.getStatus() == 1) {
			// Only status 1 with scales below 100 keeps the green background and the listener from
			// bindEvent. Every other case, including scales of exactly 100, gets the gray
			// background and has its listener removed.
			if(params.getScales() == 100){
				btn_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_btn));
				btn_buy.setOnClickListener(null);
			}else {
				//进度不足100
				btn_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_green_btn));
			}
		}else if(params.getStatus() == 2 || params.getStatus() == 6 ||
				params.getStatus() == 8 || params.getStatus() == 7){
			btn_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_btn));
			btn_buy.setOnClickListener(null);
		}else {
			btn_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_btn));
			btn_buy.setOnClickListener(null);
		}

		// Stored for the calculator and for the "apr" extra passed to ToinvestAct.
		apr = params.getApr(); //年利率
		// When isday is 1, the term is shown in days and the repayment text is forced to entry 2
		// of refund_means. time becomes the day count as text, so 30 becomes "30". Otherwise time
		// holds the month count.
		if(params.getIsday() == 1){ 
			//天
			tv_time.setText(params.getTime_limit_day()+getString(R.string.unit_day));  /**期限*/
			
			tv_method.setText(getResources().getStringArray(R.array.refund_means)[2]);  /**还款方式*/
			isDay = true;
			time = ""+params.getTime_limit_day(); 	//期限(天)
			iv_xin.setVisibility(View.VISIBLE);
		}else{
			//月
			tv_time.setText(params.getTime_limit_month() + getString(R.string.unit_month));  /**期限*/
			isDay = false;
			time = ""+params.getTime_limit_month();  //期限(月)
			iv_xin.setVisibility(View.GONE);
		}

		//标识set
		if(params.getType() == 101){
			//	秒
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.second);
		}else if(params.getType() == 102){
			//	信用标
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.credit);
		}else if(params.getType() == 103){
			//	房屋标
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.mortgage);
		}else if(params.getType() == 104){
			//	净值标
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.jing);
		}else if(params.getType() == 110){
			//	流转标
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.flow);
		}else if(params.getType() == 112){
			//	担保标
			iv_an.setVisibility(View.VISIBLE);
			iv_an.setBackgroundResource(R.drawable.dan);
		}
		
		//布局的显示与隐藏
		if(params.getType() == 110){
			ll_normal.setVisibility(View.GONE);
			ll_liu.setVisibility(View.VISIBLE);
			tv_each.setText(""+params.getFlow_money());  /**流各份钱数*/
		}else{
			ll_normal.setVisibility(View.VISIBLE);
			ll_liu.setVisibility(View.GONE);
			tv_min.setText(""+params.getLowest_account());  /**起投金额*/
		}
		tv_interest_date.setText(AppTools.timestampToDate5(Long.valueOf(params.getVerify_time())));//起息时间
		// This takes the raw style even in the day case, where the displayed text was forced to
		// entry 2.
		repaymentType = params.getStyle(); //还款方式

		//标的购买状态
		if(params.getStatus() == 1){
			if(params.getScales() == 100){
				if(params.getType() == 110){
					btn_buy.setText("流转中");
				}else{
					btn_buy.setText("等待复审");
				}
			}else {
				btn_buy.setText("立即投标");
			}
		}else if(params.getStatus() == 8){
			//借款状态
			if(params.getType() == 110){
				btn_buy.setText("停止流转");
			}else{
				btn_buy.setText("已还款");
			}
		}else if(params.getStatus() == 6){
			if(params.getType() == 110){
				btn_buy.setText("流转中");
			}else{
				btn_buy.setText("还款中");
			}
		}
	}

	private void bindEvent() {

		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		/**借款描述*/
		rl_borrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both description rows open the same InvestContentAct. The "type" extra tells
				// apart the item content ("content") from the borrower content ("usercontent").
				Intent intent = new Intent(context,InvestContentAct.class);
				intent.putExtra("content", investParam.getContent());
				intent.putExtra("type", "content");
				startActivity(intent);
			}
		});

		/**借款人描述*/
		rl_borrower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,InvestContentAct.class);
				intent.putExtra("content", investParam.getBorrow_user_content());
				intent.putExtra("type", "usercontent");
				startActivity(intent);
			}
		});

		/**相关资料*/
		rl_about_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If the image array is null or empty, a toast is shown instead of opening
				// AboutFileAct.
				if (investParam.getImg() != null && investParam.getImg().length != 0) {
					Intent intent = new Intent(context, AboutFileAct.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("imgarray", investParam.getImg());
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}else{
					AppTools.getToast(context, "无相关资料");
				}
			}
		});


		/**投标记录*/
		rl_bid_recod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TenderListAct.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		// setData can later replace this listener with null, depending on the item's status and
		// scales.
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both conditions must hold. If the user is not logged in, or the detail has not
				// loaded yet, LoginAct is opened.
				if (myApp.isLand && investParam != null) {
					request();
				} else {
					Intent intent = new Intent(context, LoginAct.class);
					startActivity(intent);
				}
			}
		});
		
		/**计算器*/
		ll_cal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The dialog reads the current fields. Before any data loads it gets "22", "1", 1
				// and false.
				dia.getCalculateDialog(context, apr, time, repaymentType, isDay).show();
			}
		});
	}

	/**
	 * param and value are filled in step, so each name pairs with the value at the same index. The
	 * "fields" entry lists which parts of the item the server should return.
	 */
	private void request(boolean isShow) {
		initArray();
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("id");
		value.add(String.valueOf(id));

		param.add("fields");
		value.add("detail,content,image,borrow_user,tender_num");
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest("invest/tender_detail.html", new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println(TAG + result);
				// The progress dialog is dismissed before parsing, so it closes on every outcome,
				// including a parse exception.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					// When BaseParam.localData is set, the server reply is discarded and the
					// content of the asset file is parsed instead.
					if (BaseParam.localData) {
						result = getFromAssets("local_home_invest.json");
					}
					System.out.println("json" + result);
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					// Code 1 maps the whole response object onto InvestListParam. Code 0 shows the
					// server's res_msg, code 4 shows the overdue dialog, and code 3 refreshes and
					// then retries. Any other code does nothing.
					if (resCode == 1) {
						Gson gson = new Gson();
						investParam = gson.fromJson(jsonObject.toString(),InvestListParam.class);
						setData(investParam);
					} else if (resCode == 0) {
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					} else if (resCode == 4) {
						if (overdueDialog != null) {
							if (!overdueDialog.isShowing()) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						} else {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
					}  else if(resCode == 3){
						// After the refresh completes, the same detail request is sent again with
						// the progress dialog shown.
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								request(true);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The item is reloaded every time the activity returns to the foreground, for example
		// after coming back from ToinvestAct.
		request(true);
	}


	/**
	 * This runs only after the internet check passes, and it asks for the user's real-name
	 * information before investing is allowed.
	 */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("fields");
			value.add("treasure,detail,bank_num");
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							System.out.println(TAG + result);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {

									// If "real_info" is missing, get throws. The catch below then
									// shows the http_err toast.
									JSONObject realInfoJson = (JSONObject) jsonObject.get("real_info");
									Gson gson = new Gson();
									RealInfoParam param = gson.fromJson(realInfoJson.toString(), RealInfoParam.class);
									// The checks run in order: name, then phone, then email. The
									// first status equal to 0 shows its toast, and ToinvestAct is
									// opened only when all three are non-zero.
									if (param.getName_status() == 0) {
										AppTools.getToast(context, "尚未通过实名认证");
									} else if (param.getPhone_status() == 0) {
										AppTools.getToast(context, "尚未通过手机认证");
									} else if (param.getEmail_status() == 0) {
										AppTools.getToast(context, "尚未通过邮箱认证");
									} else {
										Intent intent = new Intent(context, ToinvestAct.class);
										intent.putExtra("lowestAccount",investParam.getLowest_account());
										// The remaining amount is the parsed account minus
										// account_wait. For example, account "10000" and
										// account_wait 2500 give 7500.0.
										intent.putExtra("laveFlow",Double.parseDouble(investParam.getAccount())- investParam.getAccount_wait());
										intent.putExtra("minFlow", investParam.getFlow_money());//流标 各份钱数
										intent.putExtra("id", investParam.getId());
										intent.putExtra("intype", "project");
										intent.putExtra("time", time);
										intent.putExtra("isDay", isDay);
										intent.putExtra("is_mb", investParam.getIs_mb());
										intent.putExtra("repaymentType", repaymentType);
										intent.putExtra("apr", apr);
										intent.putExtra("biaoType", investParam.getType());
										startActivity(intent);
									}
								} else if (resCode == 3) {
									// After a refresh, the verification request is retried through
									// request(), which repeats the internet check.
									requestRefresh(context, new RefreshListener() {
										@Override
										public void refreshListener() {
											request();
										}
									});
								} else if (resCode == 4) {

									if (overdueDialog != null) {
										if (!overdueDialog.isShowing()) {
											overdueDialog = dia.getOverdueDialog(context);
											overdueDialog.show();
										}
									} else {
										overdueDialog = dia.getOverdueDialog(context);
										overdueDialog.show();
									}

								} else if (resCode == 5) {

									// Unlike the detail request, code 0 here shows the generic
									// http_err text rather than the server's res_msg.
									Toast.makeText(context,getString(R.string.no_data), 3000).show();
								} else if (resCode == 0) {

									Toast.makeText(context, getString(R.string.http_err), 3000).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}
						}
					}, param, value, true, true);
		}
	}

}
