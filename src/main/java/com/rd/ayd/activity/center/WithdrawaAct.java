/*
 * Withdrawal screen: it shows the available balance held in BaseParam.USER_ACC_USEMONEY, loads the
 * user's bound cards into a bottom dialog for picking one, and enables the next button once an
 * amount is typed. onCreate builds the views, then the dialog and its list, then requests the card
 * list. The first tap on next only fetches the asset info, which refreshes the balance and sets
 * isAssets. Later taps check the chosen card and the amount, then pass money, bankId, bankName and
 * bankNumber to PayPasswordAct.
 */
package com.rd.ayd.activity.center;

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

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.adapter.ChooseBankCard;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AssetDetailsParam;
import com.rd.ayd.vo.BankListParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 */
@SuppressLint("ShowToast")
public class WithdrawaAct extends MyActivity {
	private Button steps;
	private TextView bankCard, balance, title;
	private EditText inputMoney;

	private List<BankListParam> listItems;
	private ChooseBankCard listViewAdapter;
	private ListView listView;
	private Dialog dialog;
	private LinearLayout chooseBank;
	private ImageView backBtn;

	// 实例化一个上下文
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * bankId, bankName and bankNumber describe the picked card; they keep these defaults until a
	 * row in the picker is clicked.
	 */
	private int bankId = 0;
	private String bankName = "";
	private String bankNumber = "";
	/**
	 * Set only by a fetch with res_code 1; while false, the next button fetches instead of going
	 * on.
	 */
	private boolean isAssets = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal);
		initView();
		// initList must run before setData, which clears and fills the listItems and adapter that
		// initList creates.
		initList();
		setData();
		BaseParam.WITHDRAWALACT = this;
	}

	private void initView() {
		steps = (Button) this.findViewById(R.id.withdrawal_btn_steps);
		title = (TextView) this.findViewById(R.id.include_tv_title);
		backBtn = (ImageView) this.findViewById(R.id.include_iv_left);
		backBtn.setImageResource(R.drawable.back);
		balance = (TextView) this.findViewById(R.id.withdrawal_tv_money);
		chooseBank = (LinearLayout) this.findViewById(R.id.withdraw_ll_bank);
		inputMoney = (EditText) this.findViewById(R.id.withdraw_et_money);
		bankCard = (TextView) this.findViewById(R.id.withdraw_tv_bank_name);

		title.setText(getString(R.string.withdrawal));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		// Shows the stored balance at once; a successful requestAssetsInfo rewrites it with the
		// server value.
		balance.setText(getString(R.string.withdrawal_balance)
				+ BaseParam.USER_ACC_USEMONEY + getString(R.string.unit_yuan));
		steps.setClickable(false);

		backBtn.setOnClickListener(new MyListener());
		chooseBank.setOnClickListener(new MyListener());
		steps.setOnClickListener(new MyListener());
		// Repeated after setOnClickListener, which makes a view clickable again, so the button
		// stays inactive until an amount is typed.
		steps.setClickable(false);
		inputMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 检查金额输入是否符合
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
	}

	/*
	 * 从网络获取账户资产信息
	 */
	private void requestAssetsInfo(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							// With BaseParam.localData set, the server reply is replaced by the
							// account.json asset before parsing.
							if (BaseParam.localData){
								result = getFromAssets("account.json");
							}
							try {
								System.out.println(result);
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								// res_code 1 parses the whole reply into AssetDetailsParam,
								// updates the shared balance and its label, and marks the assets
								// as loaded. Code 3 refreshes the token and retries, code 4 shows
								// the overdue dialog, code 0 shows res_msg, and any other code
								// does nothing.
								if (resCode == 1) {
									Gson gson = new Gson();
									AssetDetailsParam json = gson.fromJson(
											result, AssetDetailsParam.class);
									BaseParam.USER_ACC_USEMONEY = json
											.getAcc_usemoney();
									balance.setText(getString(R.string.withdrawal_balance)
											+ BaseParam.USER_ACC_USEMONEY
											+ getString(R.string.unit_yuan));
									isAssets = true;
								} else if (resCode == 3) {
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													requestAssetsInfo(false);
												}
											});
								} else if (resCode == 4) {
									dia.getOverdueDialog(context).show();
								} else if (resCode == 0) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"), 3000)
											.show();
								}
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}

						}
					}, param, value, true, true);
		}
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// The card picker is anchored to the bottom of the screen; its layout params get
		// BaseParam.mWinwidth as width and 400 as height.
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth;
		lp.height = 400;
		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankListParam>();
		// The adapter is built on listItems itself, so rows change by editing that list and
		// calling notifyDataSetChanged.
		listViewAdapter = new ChooseBankCard(context, listItems);
		listView.setAdapter(listViewAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				bankNumber = listItems.get(position).getBank_account();
				bankName = listItems.get(position).getBank_name();
				bankId = listItems.get(position).getId();
				System.out.println(bankId + "bankId");
				String bank_name = listItems.get(position).getBank_name();
				String bank_account = listItems.get(position).getBank_account();
				// Last four characters of the account. Example: account 6222020012345678 gives
				// 5678.
				String tailNumber = bank_account.substring(listItems.get(
						position).getBank_account().length() - 4);
				// A name longer than 6 characters is cut to its first 6 and followed by "** ",
				// then the tail-number label and the four digits. Shorter names are shown whole.
				if (listItems.get(position).getBank_name().length() > 6) {
					bankCard.setText(bank_name.substring(0, 6) + "** "
							+ getString(R.string.tail_number) + tailNumber);
				} else
					bankCard.setText(bank_name
							+ getString(R.string.tail_number) + tailNumber);
				// Closes the picker only after the label and the three card fields are set.
				dialog.cancel();
			}
		});
	}

	private void setData() {
		// The card list is emptied and the adapter redrawn, then filled with the bound cards.
		listItems.clear();
		listViewAdapter.notifyDataSetChanged();
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					// Each bank_list entry is turned into a BankListParam by Gson. A reply that is
					// not JSON or lacks bank_list only prints the stack trace, and the list stays
					// as cleared.
					JSONArray cards = new JSONObject(result).getJSONArray("bank_list");
					for (int i = 0; i < cards.length(); i++) {
						listItems.add(new Gson().fromJson(cards.getJSONObject(i).toString(),
								BankListParam.class));
					}
					// One notify after the loop redraws all added cards together.
					listViewAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, true);
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.withdrawal_btn_steps:
				// A tap with no asset info only starts the fetch, so the user must tap again to go
				// on. A failed fetch leaves isAssets false, so the next tap fetches once more.
				if (!isAssets) {
					requestAssetsInfo(true);
				} else {
					// A label text of exactly 5 characters shows the add-card hint instead of
					// going on.
					if (bankCard.getText().toString().length() == 5) {
						AppTools.getToast(context,
								getString(R.string.hint_add_bank_card2));
					} else if (!AppTools.checkPoint(inputMoney.getText()
							.toString())) {
						AppTools.getToast(context,
								getString(R.string.hint_input_money_error));
					} else {
						Intent intent = new Intent();
						intent.putExtra("money", inputMoney.getText()
								.toString());
						// bankId travels as a String extra, not as an int.
						intent.putExtra("bankId", String.valueOf(bankId));
						intent.putExtra("bankName", bankName);
						intent.putExtra("bankNumber", bankNumber);
						intent.setClass(WithdrawaAct.this, PayPasswordAct.class);
						startActivity(intent);
					}
				}
				break;

			case R.id.withdraw_ll_bank:
				dialog.show();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}
}
