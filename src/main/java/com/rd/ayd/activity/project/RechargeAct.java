/*
 * Recharge screen: the user types an amount, and tapping the next-step button sends it, with the
 * stored login token and uid, to the pay-data endpoint. A successful reply's payData is handed to
 * APPayAssistEx.startPay, and that result comes back through onActivityResult. On creation it also
 * runs a recharge check that shows server messages, refreshes an expired token and retries, or
 * shows the overdue-login dialog. A second path builds a signed PayOrder from a torecharge reply
 * and passes it to MobileSecurePayer, whose result arrives on mHandler. Every request fills the
 * inherited param and value lists in matching order after initArray.
 */
package com.rd.ayd.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allinpay.appayassistex.APPayAssistEx;
import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.activity.assests.RechargeSuccessAct;
import com.rd.ayd.adapter.DialogListAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BankParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RiskItemVo;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.Md5Algorithm;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;
import com.yintong.pay.utils.ResultChecker;
import com.yintong.pay.utils.Rsa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 充值Act
 * 
 */
public class RechargeAct extends MyActivity {

	// 界面控件
	private ImageView backBtn;// 返回
	private TextView include_tv_cancel;
	private TextView titieTv;// title
	private Button stepBtn;// 下一步
	private EditText moneyEt;// 充值金额
	private EditText bankEt;// 银行卡号
	private LinearLayout ll_bank_edit,ll_bank_show;
	private TextView tv_bank_name,tv_bank_num;
	/**
	 * Built in initList over the same listItems instance, so notifyDataSetChanged shows whatever
	 * that list holds when the bank dialog opens.
	 */
	private BaseAdapter listViewAdapter;// ListView的适配器
	// 上下文对象
	private Context context = this;

	// 逾期dialog
	private Dialog overdueDialog = null;

	/**
	 * Starts as the bank picker from initList, but mHandler stores each hint dialog it shows here,
	 * so later dialog.show() calls open whichever dialog was stored last.
	 */
	private Dialog dialog = null;// 选择银行

	private ListView listView; // 选择银行的ListView
	/**
	 * Read by setData, which takes only the first entry to choose between the fixed-card display
	 * and the editable account field.
	 */
	private List<BankParam> listItems; // 银行卡数据集合

	private String money;
	private String bankaccount;
	private int bank_id;
	private String payment;
	/**
	 * Copied into the PayOrder by constructPreCardPayOrder; trade_no and ll_user_id are filled
	 * from the torecharge reply just before that call.
	 */
	private String trade_no, ll_user_id,card_id,mmm_key_public,merchant_id,mmm_key_private,realname;
	/**
	 * Fixed when the activity is constructed, as BaseParam.URL plus the notify path, and sent as
	 * the order's notify_url.
	 */
	private final String LIANLIAN_URL = BaseParam.URL
			+ "phoneapi/public/YTPay_Notify.html";
	private Boolean isCheck = false;

	/**
	 * Chooses the key startThirdParty sends: bank_id when true, bank_account when false; setData
	 * sets it from the first card's bank_type.
	 */
	private boolean isBankId = false; //true,用银行卡编号,false,用银行卡号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		initView();
		// money is still null here; the argument only matters when a token refresh makes the check
		// call itself again.
		requestRechargeCheck(money);
		initList();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		include_tv_cancel = (TextView) findViewById(R.id.include_tv_cancel);
		include_tv_cancel.setText(getResources().getString(R.string.more_tv_share_cancel));
		titieTv = (TextView) findViewById(R.id.include_tv_title);
		stepBtn = (Button) findViewById(R.id.recharge_btn_steps);
		moneyEt = (EditText) findViewById(R.id.recharge_et_money);
		bankEt = (EditText) findViewById(R.id.recharge_et_bank_account);
		ll_bank_edit=(LinearLayout) findViewById(R.id.recharge_ll_bank_edit);
		ll_bank_show=(LinearLayout) findViewById(R.id.recharge_ll_bank_show);
		tv_bank_name=(TextView) findViewById(R.id.recharge_tv_bank_name);
		tv_bank_num=(TextView) findViewById(R.id.recharge_tv_bank_num);
		titieTv.setText(getString(R.string.recharge));

		// Next step stays disabled until the watcher below sees a non-empty amount.
		stepBtn.setClickable(false);
		include_tv_cancel.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		bankEt.setOnClickListener(new MyListener());

		moneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (arg0.toString().length() > 0) {
					stepBtn.setClickable(true);
					stepBtn.setTextColor(getResources().getColor(R.color.app_white));
					// The click listener is attached only once the field has text, so the
					// next-step branch of MyListener cannot run on an amount that was never
					// entered.
					stepBtn.setOnClickListener(new MyListener());
				} else {
					stepBtn.setTextColor(getResources().getColor(
							R.color.btn_font_dark_green));
					stepBtn.setClickable(false);
				}
			}
		});


	}

	/**
	 * 点击事件
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:// 左上角的返回监听
				finish();
				break;
			case R.id.include_tv_cancel://取消
				finish();
				break;
			case R.id.recharge_et_bank_account: // 点击选择银行卡
				// Refreshes the adapter first so the dialog shows the current contents of
				// listItems.
				listViewAdapter.notifyDataSetChanged();
				dialog.show();
				break;
			case R.id.recharge_btn_steps:// 下一步
				money = moneyEt.getText().toString();
				if (!AppTools.checkPoint(money)) {
					AppTools.getToast(context,
							getString(R.string.hint_input_money_error));
					return;
				}
				// The comparison is exact, so "0" is rejected here while a form such as "0.00"
				// goes on to requestKey unless checkPoint already refused it.
				if ("0".equals(money) || money == null) {
					AppTools.getToast(context, getString(R.string.hint_add_money));
					return;
				}
				Double.valueOf(money);
				// true makes requestKey show the progress dialog for the pay-data request.
				requestKey(true);
				break;
			default:
				break;
			}
		}

	}


	/**
	 * 设置默认值
	 * 
	 */
	private void setData() {
		// With no cards only the editable row is shown; bankaccount and bank_id keep their earlier
		// values.
		if(listItems.size()>0){
			ll_bank_edit.setVisibility(View.VISIBLE);
			BankParam vo=listItems.get(0);
			// bank_type 1 shows the saved card read-only with a masked number and sets isBankId so
			// the id, not the number, is sent.
			if(vo.getBank_type() ==1){
				isBankId=true;
				bankEt.setEnabled(false);
				ll_bank_show.setVisibility(View.VISIBLE);
				ll_bank_edit.setVisibility(View.GONE);
				bankaccount = vo.getBank_account();
				tv_bank_name.setText(vo.getBank_name());
				// Keeps the first six and last three characters around nine asterisks, e.g.
				// 6222021234567890123 becomes 622202*********123; the account must be at least six
				// characters or substring throws.
				tv_bank_num.setText(bankaccount.substring(0, 6)+"*********"+bankaccount.substring(bankaccount.length()-3, bankaccount.length()));
				bankEt.setText(bankaccount);
			}else{
				isBankId=false;
				bankEt.setEnabled(true);
				ll_bank_show.setVisibility(View.GONE);
				ll_bank_edit.setVisibility(View.VISIBLE);
				bankaccount = vo.getBank_account();
				bankEt.setText(bankaccount);
			}
			tv_bank_name.setText(vo.getBank_name());
			bank_id = vo.getBank_id();
		}else{
			ll_bank_edit.setVisibility(View.VISIBLE);
		}
	}

	/***初始化list集合数据**/
	private void initList() {
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth; // 宽度
		// Fixed pixel height; width comes from BaseParam.mWinwidth.
		lp.height = 600; // 高度

		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A pick only changes the displayed bank name; bankaccount, bank_id and isBankId
				// keep the values set by setData.
				String bankName = listItems.get(position).getName();
				tv_bank_name.setText(bankName);
				dialog.cancel();
			}
		});
	}

	/***请求参数值**/
	private void requestKey(boolean isShow) {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("orderMoney");
		value.add(money);

		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_TONGLIAN_PAYDATA,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println(result);
						// progressDialog may be null here because it is only created when isShow
						// is true.
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject rootObject = new JSONObject(result);
							int resCode = rootObject.optInt("res_code");
							// Codes 1 and 5 both start the payment; any other code, or a parse
							// error, ends silently with the dialog already dismissed.
							if (resCode == 1 || resCode == 5) {// 成功
								String payData = rootObject.getString("payData");
								System.err.println("payData--->" +  payData);
								
								// The payment screen reports back through onActivityResult below.
								APPayAssistEx.startPay(RechargeAct.this, payData, "00");
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false);

	}
	
	/***请求充值检测**/
	private void requestRechargeCheck(final String money) {
		// Offline, only a toast is shown; no request or progress dialog is made.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_INVEST_RECHARGECHECK,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// No null check needed: this path always creates and shows
							// progressDialog before sending.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							System.out.println(result + "\ufffd\ufffd\u05b5\u0423\ufffd\ufffd");
							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = rootObject.optInt("res_code");
								if (resCode == 0) {// 失败
									String resMsg = rootObject.getString("res_msg");
									// An empty res_msg falls back to the generic http_err text.
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(context, resMsg, 3000)
												.show();
									}
								} else if (resCode == 1) {// 成功
								} else if (resCode == 3) {// token过期
									// After the token refresh the same check runs again with the
									// same money argument.
									requestRefresh(context, new MyActivity.RefreshListener() {
										@Override
										public void refreshListener() {
											requestRechargeCheck(money);
										}
									});
								} else if (resCode == 4) {// 用户登录信息过期
									// Code 4 shows the overdue-login dialog; code 1 and unknown
									// codes do nothing.
									dia.getOverdueDialog(context).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}

	/***跳转第三方**/
	private void startThirdParty(final String money) {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		value.add(money);
		// Sends exactly one of bank_id or bank_account, decided by isBankId.
		if (isBankId == true) {// 用银行卡编号
			param.add("bank_id");
			value.add(String.valueOf(bank_id));
		} else {// 用银行卡号
			param.add("bank_account");
			value.add(bankaccount);
		}
		param.add("payment");
		value.add(payment);

		HttpApi.generalRequest("invest/torecharge.html",
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println(result + "\ufffd\u1f7b\ufffd\ufffd\ufffd\ufffd");
						try {
							JSONObject rootObject = new JSONObject(result);

							int resCode = rootObject.optInt("res_code");
							// On success the reply supplies ll_user_id, trade_no and a risk_item
							// JSON string, which is parsed into RiskItemVo and serialised again
							// inside the order.
							if (resCode == 1) {// 成功
																	// 直接走连连支付吧
								ll_user_id = rootObject
										.getString("ll_user_id");
								trade_no = rootObject.getString("trade_no");
								Gson gson = new Gson();
								String item = rootObject.getString("risk_item");
								
								RiskItemVo riskItemVo = gson.fromJson(
										item.toString(), RiskItemVo.class);

								PayOrder order = constructPreCardPayOrder(
										trade_no, money, riskItemVo);
								String content4Pay = BaseHelper
										.toJSONString(order);
								Log.i(RechargeAct.class.getSimpleName(),
										content4Pay);

								MobileSecurePayer msp = new MobileSecurePayer();
								// The what value 1 passed here is the only case mHandler handles;
								// bRet is only logged.
								boolean bRet = msp.pay(content4Pay,
										mHandler, 1, RechargeAct.this, false);
								Log.i(RechargeAct.class.getSimpleName(),
										String.valueOf(bRet));
							} else {
								// Any non-1 code shows res_msg, or http_err when it is empty.
								String resMsg = rootObject
										.getString("res_msg");
								if (!AppTools.checkStringNoNull(resMsg)) {
									Toast.makeText(context,
											getString(R.string.http_err), 3000)
											.show();
								} else {
									Toast.makeText(context, resMsg, 3000)
											.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false);

	}

	/**
	 * The order number comes from the trade_no field, which startThirdParty sets just before
	 * calling this.
	 */
	private PayOrder constructPreCardPayOrder(final String no_order,
			String money, RiskItemVo riskItemVo) {
		// Fourteen-digit local timestamp, year down to seconds, used as the order time.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String timeString = dataFormat.format(date);

		PayOrder order = new PayOrder();

		order.setBusi_partner("101001");
		order.setNo_order(trade_no);// 商户唯一订单号
		order.setDt_order(timeString);// 订单时间
		order.setName_goods("示例平台移动支付");// 商品名称
		order.setNotify_url(LIANLIAN_URL); // 回调接口
		order.setSign_type("RSA");// 签名方式
		order.setValid_order("100");// 有效期
		order.setUser_id(ll_user_id);// 商户用户唯一id
		order.setId_no(card_id);// 身份证号
		order.setAcct_name(realname);// 姓名
		order.setMoney_order(money);// 交易金额
		order.setCard_no(bankaccount);
		order.setNo_agree("");// 银行卡绑定关系码
		Gson gson = new Gson();
		String risk_item = gson.toJson(riskItemVo);
		order.setRisk_item(risk_item);// 风险数据

		order.setOid_partner(merchant_id);

		// The signature covers the sorted parameter string of the order as filled so far, so every
		// field must be set before this line; a field set later would be missing from the signed
		// content.
		String content = BaseHelper.sortParam(order);

		Md5Algorithm mdAlgorithm = Md5Algorithm.getInstance();

		String sign = mdAlgorithm.sign(content,
				"YOUR_MD5_KEY");
		// The stored signature is the RSA one made with mmm_key_private, matching the sign_type
		// "RSA" set above.
		sign = Rsa.sign(content, mmm_key_private);
		order.setSign(sign);
		System.out.println("sign" + sign);
		return order;
	}

	/**
	 * Created when the activity is constructed so it exists before msp.pay can post to it.
	 */
	private Handler mHandler = createHandler();

	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					// Missing keys give empty strings; only ret_code "0000" or "2008" goes on to
					// the signature check, every other code shows retMsg.
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");

					// 成功
					if ("0000".equals(retCode) || "2008".equals(retCode)) {
						// 验签
						ResultChecker resultChecker = new ResultChecker(strRet);
						// Only a checkSign result of 2 reads result_pay; any other value shows
						// retMsg.
						int retVal = resultChecker.checkSign();
						// 验签成功
						if (retVal == 2) {
							String resulPay = objContent.optString("result_pay");
							// SUCCESS and PROCESSING both open the success screen, passing the
							// amount saved by the next-step click.
							if ("SUCCESS".equalsIgnoreCase(resulPay) || "PROCESSING".equalsIgnoreCase(resulPay)) {
								
								Intent intent = new Intent(RechargeAct.this, RechargeSuccessAct.class);
								intent.putExtra("money", money);
								startActivity(intent);
								
								BaseParam.RechargeAct = RechargeAct.this;
								RechargeAct.this.finish();
								
							} else {
								// Kept in the dialog field so the button listener can dismiss the
								// same instance.
								dialog = dia.getHintDialog(context,
										new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												dialog.dismiss();
											}
										}, retMsg, false);
								dialog.show();
							}

						} else {
							dialog = dia.getHintDialog(context,
									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											dialog.dismiss();
										}
									}, retMsg, false);
							dialog.show();
						}
						// 失败
					} else {
						dialog = dia.getHintDialog(context,
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								}, retMsg, false);
						dialog.show();
					}
				}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// 通联支付结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1356 with non-null data is handled; other results are ignored.
		if (requestCode == 1356 && data != null) {
			String payRes = null;
			try {
				JSONObject jsonDate = new JSONObject(data.getExtras().getString(
						"result"));
				// payRes is assigned first, so a missing payAmount, payTime or payOrderId still
				// throws but leaves the result already read.
				payRes = jsonDate.getString("allinpay_pay_res");
				jsonDate.getString("payAmount");
				jsonDate.getString("payTime");
				jsonDate.getString("payOrderId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Any other value, including null after a parse error, is reported as a failed
			// recharge and the screen stays open.
			if (payRes != null && payRes.equals("allinpay_pay_success")) {
				AppTools.getToast(context, "充值成功");
				finish();
			} else {
				AppTools.getToast(context, "充值失败");
			}
		}
	}
}
