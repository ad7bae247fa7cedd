/*
 * Lets the user buy part or all of a transferable claim opened from the detail screen, which
 * passes the id, title, remaining amount and is_mb flag. onResume calls requestBasic to load the
 * account's available balance into usemoney. The Click listener checks the entered amount against
 * usemoney and other and requires a trade password. It then stores the amount in dialogMoney and
 * opens the confirm dialog built by initDialog. Confirming calls requestAssignment, which posts
 * the purchase with the password passed through AppTools.passwordBase64, plus the directed
 * password when isMb, and closes the screen on success.
 */
package com.rd.ayd.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.tools.HttpApi.HttpRequestListener;
import com.rd.ayd.vo.AssetDetailsParam;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 债权转让:购买债权
 */
public class AssignmentInvestAct extends MyActivity {

	private Context context = this;// 上下文

	// 标题栏
	private TextView tv_title;
	private ImageView iv_back;

	// 中部信息
	private TextView tv_borrow_name, tv_usemoney, tv_all, tv_other;
	private EditText et_money, et_pwd;

	// 点击购买按钮
	private Button btn_invest;
	private Dialog toInvestDialog; // 确认投资对话框
	private TextView dialog_money;

	/**
	 * Stays 0 until requestBasic succeeds, so before that any amount above zero is rejected as
	 * exceeding the balance.
	 */
	private double usemoney = 0;//账户余额
	/**
	 * Set once from the intent extra and never refreshed here, so it reflects the detail screen's
	 * last load.
	 */
	private double other = 0;//剩余可投金额
	/**
	 * Holds the raw entered text, which is shown in the dialog and sent unchanged as buy_account.
	 */
	private String dialogMoney;//投资金额
	private long id = 0; // 债权编号
	private String title; // 借款标题
	/**
	 * Read from et_pwd only at the moment the buy button passes the amount checks.
	 */
	private String pwd = "";// 交易密码

	private Dialog overdueDialog; // 登录过期对话框
	private boolean isMb; // 是否需要定向密码
	private EditText dialog_dxpwd;
	/**
	 * Filled from the dialog only when isMb is set, and sent as pwd only in that case.
	 */
	private String dxpwd;
	private Dialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assignment_invest);
		id = getIntent().getLongExtra("id", 0);
		title = getIntent().getStringExtra("title");
		other = getIntent().getDoubleExtra("other", 0);
		// is_mb arrives as an int, and only the value 1 turns on the directed-password field and
		// parameter.
		isMb = getIntent().getIntExtra("is_mb", 0) == 1;
		initView();
		// initDialog only builds the Dialog object. Its onCreate, which inflates the layout and
		// assigns dialog_money and dialog_dxpwd, runs on the first show.
		initDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestBasic();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("立即购买");
		iv_back = (ImageView) findViewById(R.id.include_iv_left);
		iv_back.setImageResource(R.drawable.back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_borrow_name = (TextView) findViewById(R.id.assignmentinvest_tv_title);
		tv_borrow_name.setText(title);
		tv_usemoney = (TextView) findViewById(R.id.assignmentinvest_tv_usemoney);
		et_money = (EditText) findViewById(R.id.assignmentinvest_et_money);
		et_pwd = (EditText) findViewById(R.id.assignmentinvest_et_paypwd);
		tv_other = (TextView) findViewById(R.id.assignmentinvest_tv_other);
		tv_other.setText(other + getString(R.string.unit_yuan));
		tv_all = (TextView) findViewById(R.id.assignmentinvest_tv_all);
		btn_invest = (Button) findViewById(R.id.assignmentinvest_btn_invest);

		Click click = new Click();
		tv_all.setOnClickListener(click);
		btn_invest.setOnClickListener(click);

	}

	private void requestBasic() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());

			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					System.out.println("AssignmentInvest" + result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						// 获取请求状态码
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							Gson gson = new Gson();
							AssetDetailsParam assetDetailsParam = gson.fromJson(result, AssetDetailsParam.class);
							// acc_usemoney is parsed with Double.valueOf. A non-numeric value
							// throws and is caught below, which shows the network error toast.
							usemoney = Double.valueOf(assetDetailsParam.getAcc_usemoney());
							tv_usemoney.setText(AppTools.savePointTwo(usemoney)+ getString(R.string.unit_yuan));
						} else if (resCode == 3) {
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestBasic();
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
									Toast.makeText(context,getString(R.string.no_data), 3000).show();
								} else if (resCode == 0) {
									Toast.makeText(context,getString(R.string.http_err), 3000).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							Toast.makeText(context,getString(R.string.http_err), 3000).show();
						}
					}
			}, param, value, true, true);
		}
	}

	// 确认购买dialog
	private void initDialog() {
		toInvestDialog = new Dialog(context, R.style.dialog_style) {
			RelativeLayout layout;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_toinvest, null);
				dialog_dxpwd = (EditText) layout.findViewById(R.id.dialog_toinvest_et_dxpwd);
				dialog_money = (TextView) layout.findViewById(R.id.dialog_toinvest_tv_money);
				// 设置ui
				if (isMb) {
					dialog_dxpwd.setVisibility(View.VISIBLE);
				} else {
					dialog_dxpwd.setVisibility(View.GONE);
				}
				// The confirm button reads isMb each time it is clicked, so the dialog and the
				// request use the same flag.
				layout.findViewById(R.id.dialog_toinvest_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With isMb, the dialog stays open until a non-empty directed password is
						// entered. Without it, confirming sends the request at once.
						if (isMb) {
							dxpwd = dialog_dxpwd.getText().toString();
							if (!AppTools.checkStringNoNull(dxpwd)) {
								AppTools.getToast(context, "定向密码不能为空");
							} else {
								requestAssignment();
								toInvestDialog.dismiss();
							}
						} else {
							requestAssignment();
							toInvestDialog.dismiss();
						}
					}
				});
				setContentView(layout);
			}
			@Override
			public void show() {
				super.show();
				// super.show triggers onCreate on first use, so dialog_money exists only after
				// that call. Setting the text here also refreshes it with the newest amount on
				// every later show.
				dialog_money.setText(dialogMoney);
			}
		};
	}

	/**
	 * 购买债权请求
	 */
	private void requestAssignment() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),3000).show();
		} else {
			initArray();
			param.add("oauth_token");// 用户令牌
			value.add(myApp.getLandParam().getOauth_token());

			param.add("uid");// 用户id
			value.add(myApp.getLandParam().getUid());

			param.add("id");// 债权id
			value.add(id + "");

			param.add("buy_account");// 购买金额
			value.add(dialogMoney);

			param.add("pay_password");// 交易密码
			// The trade password is not sent as typed; AppTools.passwordBase64 transforms it
			// first.
			value.add(AppTools.passwordBase64(pwd));
			
			if (isMb) {
				param.add("pwd");
				value.add(dxpwd);
			}

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_BUY_ASSIGNMENT, new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					System.out.println("AssignmentInvest" + result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						// 获取请求状态码
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							AppTools.getToast(context, "购买债权成功");
							// On success this screen finishes, and the detail screen's onResume
							// then reloads the claim.
							finish();
						} else if (resCode == 3) {
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									// The retry rebuilds the parameters from the current fields,
									// so the same dialogMoney, pwd and dxpwd are sent again.
									requestAssignment();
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
							Toast.makeText(context, getString(R.string.no_data),3000).show();
						} else if (resCode == 0) {
							// Here code 0 shows the server's res_msg, whereas requestBasic shows a
							// fixed error string.
							Toast.makeText(context, jsonObject.getString("res_msg") ,3000).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context,getString(R.string.http_err), 3000).show();
					}
				}

			}, param, value, true, true);
		}
	}

	class Click implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.assignmentinvest_tv_all:
				// Fills the field with the whole remaining amount as Double's text form, e.g.
				// 600.0.
				et_money.setText(other + "");
				break;
			case R.id.assignmentinvest_btn_invest:

				String money = et_money.getText().toString();
				// This check only requires at least one digit; the text is then parsed with
				// Double.valueOf for the limit checks below.
				if (money != null && money.matches(".*\\d.*")) {// 含数字才算填了金额
					// The balance is checked before the remaining amount, so an amount over both
					// gets the balance message. For example, balance 500, remaining 600 and an
					// entry of 700 give the balance toast.
					if (Double.valueOf(money) > usemoney) {
						AppTools.getToast(context, "购买金额不能大于账户可用余额");
					} else {
						if (Double.valueOf(money) > other) {
							AppTools.getToast(context, "购买金额不能大于剩余可投金额");
						} else {
							pwd = et_pwd.getText().toString();
							if (pwd != null && !"".equals(pwd)) {
								// The amount is stored only after every check passes, so the
								// dialog and requestAssignment always see a value that was
								// checked.
								dialogMoney = money;
								toInvestDialog.show();
							} else {
								AppTools.getToast(context, "交易密码不能为空");
							}
						}
					}
				} else {
					AppTools.getToast(context, "购买金额不能为空");
				}
				break;

			default:
				break;
			}
		}
		}
	}
