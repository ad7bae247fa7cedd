/*
 * Lets the user withdraw usable money to one of their bank cards. The card list ("banklist") and
 * the usable amount ("usemoney") arrive as intent extras. setData lists the cards in a bottom
 * dialog built by initList and preselects the first one; picking an item changes the shared
 * bankName, bankNumber and bankId. The step button checks the card, amount and pay password, then
 * request posts them with the login token. A successful reply opens a details screen and finishes
 * the activity.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.adapter.PopDownAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BankParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class WithdrawaAct extends MyActivity {

	private Context context = this;
	private String TAG = WithdrawaAct.class.getSimpleName();
	private Dialog overdueDialog = null;
	private Dialog hintDialog = null;
	/**
	 * 0 means no card is chosen, and MyListener refuses to proceed while it stays 0.
	 */
	private int bankId=0;
	private TextView tv_bank_name,title,tv_bank_num,tv_withdraw_can,tv_withdraw_fee;
	private EditText et_money,et_pwd;
	private LinearLayout ll_bank,chooseBank,cash_fee_ll;
	private ImageView backBtn;
	private Button steps;
	private Dialog dialog;
	private ListView listView;
	private PopDownAdapter popDownAdapter;
	private String bankName="";
	private String bankNumber="";
	private boolean isAssets = false;
	private String money,pwd;
	/**
	 * Kept as text and parsed only when the entered amount is compared against it.
	 */
	private String useMoney = "0";// 可用金额
	private List<BankParam> bankList = new ArrayList<BankParam>();
	private List<String> listItems;
	private List<BankParam> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal);
		initView();
		list = (List<BankParam>) getIntent().getSerializableExtra("banklist");
		useMoney = getIntent().getStringExtra("usemoney");
		// initList must run before setData, because setData sets an adapter on the listView that
		// initList creates.
		initList();
		setData(list);
		// Held statically so the success branch of request can finish the activity through
		// BaseParam.WITHDRAWALACT.
		BaseParam.WITHDRAWALACT = this;
	}

	private void initView() {
		ll_bank = (LinearLayout) findViewById(R.id.withdraw_ll_bank);
		steps = (Button) findViewById(R.id.withdrawal_btn_steps);
		et_money = (EditText) findViewById(R.id.withdraw_et_money);
		et_pwd = (EditText) findViewById(R.id.withdraw_et_pwd);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		backBtn.setImageResource(R.drawable.back);
		tv_bank_name = (TextView) findViewById(R.id.withdraw_tv_bank_name);
		tv_bank_num = (TextView) findViewById(R.id.withdraw_tv_bank_num);
		title.setText(getString(R.string.withdrawal));
		tv_withdraw_can = (TextView) findViewById(R.id.withdraw_tv_withdraw_can);
		tv_withdraw_can.setText(getString(R.string.unit_yuan));
		cash_fee_ll = (LinearLayout) findViewById(R.id.cash_fee_ll);
		tv_withdraw_fee = (TextView) findViewById(R.id.withdraw_tv_withdraw_fee);
		steps.setClickable(false);
		backBtn.setOnClickListener(new MyListener());
		steps.setOnClickListener(new MyListener());
		steps.setClickable(false);

		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled, with white text, only while the amount field is
				// non-empty. Once the field is emptied it reverts to not clickable with dark green
				// text.
				if (s.toString().length() > 0) {
					steps.setClickable(true);
					steps.setTextColor(getResources().getColor(
							R.color.app_white));
				} else {
					steps.setClickable(false);
					steps.setTextColor(getResources().getColor(
							R.color.btn_font_dark_green));
				}
			}
		});

		ll_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});

	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.withdrawal_btn_steps:
				if(bankId==0){
					AppTools.getToast(context, "请选择银行卡");
					return;
				}
				
				money = et_money.getText().toString();
				
				// The text is parsed only after AppTools.checkPoint accepts it, so a rejected
				// input never reaches parseDouble.
				if(!AppTools.checkPoint(money)){
					AppTools.getToast(context, getString(R.string.hint_input_money_error));
					return;
				}
				
				double amount = Double.parseDouble(money);
				
				// The check is strictly greater, so withdrawing the full usable amount is allowed.
				// With useMoney "100", an input of 100 passes and 100.01 is refused.
				if (amount>Double.parseDouble(useMoney)) {
					AppTools.getToast(context, getString(R.string.hint_input_money_error3));
					return;
				} 
				
				pwd = et_pwd.getText().toString();
				if(pwd.length()>0){
					request();
				}else{
					AppTools.getToast(context, getString(R.string.hint_pay_pwd));
				}
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}
	
	/**
	 * Expects at least one card, since list.get(0) preselects the first, and accounts of at least
	 * four characters for the substring calls. For example, account "6222020012345678" becomes the
	 * item "<bank name>5678" and the display "**** **** ****5678".
	 */
	private void setData(List<BankParam> list){
		tv_withdraw_can.setText(AppTools.textMoney(useMoney) + getString(R.string.unit_yuan));//可提现数据
		listItems = new ArrayList<String>();
		// bankList mirrors list in the same order, so a position clicked in the dialog maps
		// straight to its card.
		bankList.clear();//先清除集合
		for (int i = 0; i < list.size(); i++) {
			BankParam param = list.get(i);
			bankList.add(param);
			String account = param.getBank_account();
			listItems.add(param.getBankname()+account.substring(account.length()-4,account.length()));
		}
		popDownAdapter = new PopDownAdapter(context);
		popDownAdapter.setData(listItems);
		listView.setAdapter(popDownAdapter);
		BankParam param = list.get(0);
		bankName = param.getBankname();
		tv_bank_name.setText(bankName);
		bankNumber = param.getBank_account();
		tv_bank_num.setText("**** **** ****" + bankNumber.substring(bankNumber.length()-4, bankNumber.length()));
		bankId = param.getBank_id();
	}
	
	/**
	 * Rebuilds the parameters from the current money, pwd and bankId fields on every call.
	 */
	private void request(){
		
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			return;
		}

		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		value.add(money);
		param.add("paypassword");
		value.add(pwd);
		param.add("bank_id");
		value.add(String.valueOf(bankId));


		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {

						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println("result" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								Intent intent = new Intent();
								intent.putExtra("bankName", bankName);
								intent.putExtra("money", money);
								intent.putExtra("bankNumber", bankNumber);
								intent.setClass(context, com.rd.ayd.activity.assests.WithdrawalDetailsAct.class);
								startActivity(intent);
								if (BaseParam.WITHDRAWALACT != null)
									BaseParam.WITHDRAWALACT.finish();
								finish();
							} else if (resCode == 3) {
								// Code 3 asks MyActivity to refresh. The callback then runs
								// request again with the same form values.
								requestRefresh(context,
										new MyActivity.RefreshListener() {
											@Override
											public void refreshListener() {
												request();
											}
										});
							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}
						} catch (Exception e) {
							AppTools.getToast(context,
									getString(R.string.network_err));
							e.printStackTrace();
						}

					}
				}, param, value, true, false);
	}

	/**
	 * Builds the bottom-anchored card picker at window width and 600 high. Its adapter starts
	 * empty, and setData replaces it with one that holds the card labels.
	 */
	private void initList() {
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = BaseParam.mWinwidth; // 宽度
		lp.height = 600; // 高度

		listView = (ListView) dialog.findViewById(R.id.listview);
		popDownAdapter = new PopDownAdapter(context);
		listView.setAdapter(popDownAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A selection overwrites all three card fields together, so the request always
				// sends the name, number and id of one card.
				bankName = bankList.get(position).getBankname();
				tv_bank_name.setText(bankName);
				bankNumber = bankList.get(position).getBank_account();
				tv_bank_num.setText("**** **** ****"
						+ bankNumber.substring(bankNumber.length() - 4,
								bankNumber.length()));
				bankId = bankList.get(position).getBank_id();
				dialog.cancel();
			}
		});
	}
}
