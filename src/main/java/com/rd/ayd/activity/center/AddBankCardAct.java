/*
 * Lets a signed-in user add a bank card. At start it loads the bank list, the province list and
 * the user's real-name details, and shows the name and ID number once they arrive. The user picks
 * a bank from a bottom list dialog and a province, city and district in a three-column area
 * dialog, types the card number and branch, and submits. Each request calls initArray, then adds
 * matching name and value entries to the inherited param and value lists, then calls
 * HttpApi.generalRequest. Picking an area is chained: a province click loads cities, a city click
 * loads districts, and a district click fills in the area text.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.adapter.DialogListAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AreaParam;
import com.rd.ayd.vo.BankParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RealInfoParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AddBankCardAct extends MyActivity {
	/**
	 * Kept so the anonymous listeners and the inner adapter can pass the activity as a Context.
	 */
	private Context context = this;
	private String TAG = "AddBankCardAct";

	private ImageView backBtn;
	private TextView title, bank;
	private EditText cardId, bank_et_branch;
	private Button step;
	/**
	 * code is the id of the chosen bank. It stays null until a row in the bank dialog is tapped,
	 * and requestAdd sends it as bank_code.
	 */
	private String cardNo, code, bankName;

	private LinearLayout open_card_area, open_card_bank, ll_all;
	private RelativeLayout rl_area;
	private TextView tv_area, tv_real_name, tv_card_no;
	private DialogListAdapter listViewAdapter;
	private ListView listView;
	private Dialog dialog;
	/**
	 * The bank dialog's adapter wraps this same list, so setData refills it in place instead of
	 * replacing it.
	 */
	private List<BankParam> listItems;
	private Dialog overdueDialog = null;
	/**
	 * isRequest: bank list loaded; isRealInfo: identity info loaded; isRequestArea: the province
	 * list has been parsed.
	 */
	private boolean isRequest = false, isRealInfo = false, isRequestArea = false;

	private Dialog areaDialog = null;
	private ListView pListView, cListView, aListView;
	private BaseAdapter pAdapter, cAdapter, aAdapter;
	/**
	 * type is the level being loaded: 0 province, 1 city, 2 district. The codes are 0 until
	 * chosen, and the lower levels' codes go back to 0 when a higher level is chosen again.
	 */
	private int type = 0, pro_code = 0, city_code = 0, area_code = 0;
	/**
	 * Names of the chosen province, city and district, joined into tv_area when a district is
	 * picked.
	 */
	private String pro = "", city = "", area = "";
	/**
	 * Each list backs one AreaAdapter. Responses clear and refill them in place, so the adapters
	 * keep pointing at the live data.
	 */
	private List<AreaParam> provinceList = new ArrayList<AreaParam>(), cityList = new ArrayList<AreaParam>(),
			areaList = new ArrayList<AreaParam>();
	/**
	 * Values for the "type" query parameter of the area-list request.
	 */
	private static final String REQUEST_TYPE_PROVINCE = "p", REQUEST_TYPE_CITY = "c", REQUEST_TYPE_AREA = "a";
	private View v_divide;

	/**
	 * initList must run before requestBank, and initAreaDialog before requestArea, because their
	 * responses notify adapters those methods create. With type still 0, requestArea fetches
	 * provinces. requestRealInfo(false) runs without a progress dialog.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_card);
		initView();
		initList();
		requestBank();
		initAreaDialog();
		requestArea();
		requestRealInfo(false);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		open_card_area = (LinearLayout) findViewById(R.id.bank_ll_open_card_area);
		open_card_bank = (LinearLayout) findViewById(R.id.bank_ll_open_card_bank);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		bank = (TextView) findViewById(R.id.bank_tv_add_bank);
		cardId = (EditText) findViewById(R.id.bank_et_card_id);
		bank_et_branch = (EditText) findViewById(R.id.bank_et_branch);
		tv_area = (TextView) findViewById(R.id.bank_tv_area);
		tv_real_name = (TextView) findViewById(R.id.add_bank_tv_real_name);
		tv_card_no = (TextView) findViewById(R.id.add_bank_tv_card_no);
		ll_all = (LinearLayout) findViewById(R.id.add_bank_ll_all);
		step = (Button) findViewById(R.id.bank_btn_step);
		// The button starts inert. MyTextWatcher attaches its click listener and makes it
		// clickable only when the card number has a valid length.
		step.setClickable(false);
		title.setText(getString(R.string.add_bank_card));

		backBtn.setImageResource(R.drawable.back);
		cardId.addTextChangedListener(new MyTextWatcher());

		open_card_area.setOnClickListener(new MyListener());
		open_card_bank.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	/**
	 * Reads from the static BaseParam.REALINFOPARAM, so it must run only after that field is
	 * assigned, as requestRealInfo does.
	 */
	private void setView() {
		ll_all.setVisibility(View.VISIBLE);
		tv_real_name.setText(BaseParam.REALINFOPARAM.getRealname());
		tv_card_no.setText(BaseParam.REALINFOPARAM.getCard_id());
	}

	/**
	 * 请求实名信息
	 * 
	 * @param isShow 是否显示加载框
	 */
	private void requestRealInfo(boolean isShow) {
		// Sends only the token and uid of the logged-in user.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		// The callback dismisses progressDialog whenever it is showing, whether or not this call
		// created it.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				System.out.println(getString(R.string.personal_center) + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or null real_info key throws JSONException, which is caught, so the
					// name and id rows stay hidden.
					JSONObject object = jsonObject.getJSONObject("real_info");
					Gson gson = new Gson();
					RealInfoParam param = gson.fromJson(object.toString(),
							RealInfoParam.class);
					// Stored in the shared static field first, because setView reads it from
					// there.
					BaseParam.REALINFOPARAM = param;
					setView();
					isRealInfo = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, param, value, true, true);
	}

	private void initList() {
		// Built once and reused, anchored to the bottom of the screen and as wide as
		// BaseParam.mWinwidth.
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth;
		lp.height = 600;
		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);

		// The tapped row's name is shown in the bank field, and its id becomes code for the add
		// request.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bankName = listItems.get(position).getName();
				bank.setText(bankName);
				code = listItems.get(position).getId();
				dialog.cancel();
			}
		});
	}

	private void requestBank() {
		// Without a connection no request is sent and isRequest stays false, so the next tap on
		// the bank row tries again.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			HttpApi.generalRequest(BaseParam.URL_INIT_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							System.out.println("" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								System.out.println("result" + result);
								// optInt gives 0 when res_code is missing. That leads to the
								// res_msg branch, where a missing res_msg throws and ends in the
								// http_err toast. Codes not listed here do nothing.
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("bank_list");
									List<BankParam> params = new ArrayList<BankParam>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray
												.getJSONObject(i);
										Gson gson = new Gson();
										BankParam param = gson.fromJson(
												object.toString(),
												BankParam.class);
										params.add(param);
									}
									// After this, tapping the bank row opens the dialog instead of
									// requesting again.
									isRequest = true;
									setData(params);
								} else if (resCode == 3) {
									// Code 3 runs requestRefresh and then repeats requestBank from
									// its callback.
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													requestBank();
												}
											});
								} else if (resCode == 4) {
									dia.getOverdueDialog(context).show();
								} else if (resCode == 0) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3000).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}
						}
					}, param, value, true, false);
		}
	}

	/**
	 * 请求成功之后设置数据
	 * @param params 列表数据
	 */
	private void setData(List<BankParam> params) {
		// Copies into the existing list because listViewAdapter holds that reference.
		listItems.clear();
		for (BankParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Area codes are sent as strings and are "0" for any level not chosen. For example, after
	 * picking only a province, pro_code carries its id while city_code and area_code are "0".
	 */
	private void requestAdd() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("bank_code");
			value.add(code);
			param.add("bank_account");
			value.add(cardId.getText().toString());
			param.add("branch");
			value.add(bank_et_branch.getText().toString());
			param.add("pro_code");
			value.add(String.valueOf(pro_code));
			param.add("city_code");
			value.add(String.valueOf(city_code));
			param.add("area_code");
			value.add(String.valueOf(area_code));

			// The progress dialog is always shown here. The callback dismisses it before handling
			// the reply.
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							System.out.println(result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								// On success the activity finishes and then shows the server's
								// res_msg. Code 3 refreshes and retries requestAdd, code 4 shows
								// the overdue dialog, and any other code shows res_msg.
								if (resCode == 1) {
									finish();
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
								} else if (resCode == 3) {
									requestRefresh(context,
											new MyActivity.RefreshListener() {

												@Override
												public void refreshListener() {
													requestAdd();
												}
											});
								} else if (resCode == 4) {
									dia.getOverdueDialog(context).show();
								} else {
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
								}
							} catch (Exception e) {
								// Any failure, including unparsable JSON or a missing res_msg,
								// ends in the network error toast.
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}

	private void initAreaDialog() {
		areaDialog = new Dialog(context,
				R.style.pic_choose_dialog_progress);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_area, null);
		pListView = (ListView) view.findViewById(R.id.list_erea_p);
		cListView = (ListView) view.findViewById(R.id.list_erea_c);
		aListView = (ListView) view.findViewById(R.id.list_erea_a);
		v_divide = view.findViewById(R.id.dialog_area_divide);

		// Each adapter wraps one of the fixed lists declared above.
		pAdapter = new AreaAdapter(provinceList);
		cAdapter = new AreaAdapter(cityList);
		aAdapter = new AreaAdapter(areaList);

		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the tapped row keeps status 1, which AreaAdapter draws highlighted.
				for (AreaParam areaParam : provinceList) {
					areaParam.setStatus(0);
				}
				provinceList.get(position).setStatus(1);
				// The province id is parsed as an int. The city and district codes and the shown
				// text are cleared because earlier picks belonged to another province, and type 1
				// makes requestArea ask for this province's cities.
				pro_code = Integer
						.parseInt(provinceList.get(position).getId());
				pro = provinceList.get(position).getName();
				city_code = 0;
				area_code = 0;
				type = 1;
				tv_area.setText("");
				pAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same pattern one level down: type 2 makes requestArea fetch districts for this
				// city_code, and area_code is cleared.
				for (AreaParam areaParam : cityList) {
					areaParam.setStatus(0);
				}
				cityList.get(position).setStatus(1);
				city_code = Integer.parseInt(cityList.get(position).getId());
				city = cityList.get(position).getName();
				area_code = 0;
				type = 2;
				tv_area.setText("");
				cAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A district click sends no request and leaves type at 2. It writes the three
				// names joined with no separator and closes the dialog.
				for (AreaParam areaParam : areaList) {
					areaParam.setStatus(0);
				}
				areaList.get(position).setStatus(1);
				area_code = Integer.parseInt(areaList.get(position).getId());
				area = areaList.get(position).getName();
				aAdapter.notifyDataSetChanged();
				tv_area.setText(pro + city + area);
				areaDialog.dismiss();
			}
		});
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		aListView.setAdapter(aAdapter);

		// Full width and wrapped height, anchored at the bottom, with a pop-up animation. A touch
		// outside closes it.
		Window window = areaDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		areaDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 请求省市区列表，分别根据type参数区分，省：type=p,市：type=c,区:type=a
	 */
	private void requestArea() {
		initArray();
		// type 0 sends only type=p. type 1 adds the province id, and type 2 adds the city id.
		if (type == 0) {
			param.add("type");
			value.add(REQUEST_TYPE_PROVINCE);// 省为p,市为c,区/县为a
		} else if (type == 1) {
			param.add("type");
			value.add(REQUEST_TYPE_CITY);// 省为p,市为c,区/县为a
			param.add("id");
			value.add(String.valueOf(pro_code));// 获取市列表所用的省id
		} else if (type == 2) {
			param.add("type");
			value.add(REQUEST_TYPE_AREA);// 省为p,市为c,区/县为a
			param.add("id");
			value.add(String.valueOf(city_code));// 获取区/县列表所用的市id
		}
		// The reply is read as the level asked for, even if another level is picked meanwhile.
		final int level = type;
		HttpApi.generalRequest(BaseParam.URL_API_AREALIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, "result AREALIST" + result);
						try {
							JSONObject rootObject = new JSONObject(result);
							Gson gson = new Gson();
							if (level == 0) {
								JSONArray array = rootObject
										.getJSONArray("province_list");
								provinceList.clear();
								for (int i = 0; i < array.length(); i++) {
									AreaParam vo = gson.fromJson(array
											.getString(i), AreaParam.class);
									provinceList.add(vo);
								}
								pAdapter.notifyDataSetChanged();
								// Once the provinces are in, opening the area picker no longer
								// re-requests them.
								isRequestArea = true;
							} else if (level == 1) {
								JSONArray array = rootObject
										.getJSONArray("city_list");
								// Clearing areaList as well keeps districts of an earlier city
								// from showing under a new one. The divider appears once a city
								// list has loaded.
								cityList.clear();
								areaList.clear();
								for (int i = 0; i < array.length(); i++) {
									AreaParam vo = gson.fromJson(array
											.getString(i), AreaParam.class);
									cityList.add(vo);
								}
								cAdapter.notifyDataSetChanged();
								aAdapter.notifyDataSetChanged();
								v_divide.setVisibility(View.VISIBLE);
							} else {
								// Any level other than 0 or 1, which here means 2, fills the
								// district column.
								JSONArray array = rootObject
										.getJSONArray("area_list");
								areaList.clear();
								for (int i = 0; i < array.length(); i++) {
									AreaParam vo = gson.fromJson(array
											.getString(i), AreaParam.class);
									areaList.add(vo);
								}
								aAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// Only JSON parse errors are caught here, and they show the network
							// error toast.
							Toast.makeText(context,getString(R.string.network_err),
									3000).show();
						}
					}
				}, param, value, true, true);
	}

	/**
	 * Shows the name of each AreaParam in its list, with the row's background set by its status.
	 */
	protected class AreaAdapter extends BaseAdapter {
		private class ViewHolder {
			TextView tv_name;
			LinearLayout ll_item;
		}

		protected List<AreaParam> list;

		private AreaAdapter(List<AreaParam> list) {
			super();
			this.list = list;
		}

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
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given. Its ViewHolder is kept in
			// the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.listitem_area,
						null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.itemlist_area_tv);
				holder.ll_item = (LinearLayout) convertView
						.findViewById(R.id.itemlist_area_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				holder.tv_name.setText(list.get(position).getName());
				// Both branches set a colour because a recycled row may still have the previous
				// row's highlight.
				if (list.get(position).getStatus() == 1) {
					holder.ll_item.setBackgroundColor(getResources().getColor(
							R.color.tab_tv_press));
				} else {
					holder.ll_item.setBackgroundColor(getResources().getColor(
							R.color.app_white));
				}
			}
			return convertView;
		}
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener class serves every clickable view, and each instance dispatches on the
			// view's id.
			switch (v.getId()) {
			case R.id.bank_ll_open_card_bank:
				// When the bank list is not loaded yet, this tap only starts the request. The
				// dialog opens on a later tap.
				if (!isRequest) {
					requestBank();
				} else {
					dialog.show();
				}
				break;
			case R.id.bank_ll_open_card_area:
				// The dialog opens at once. If provinces have not been parsed yet, they are
				// requested and fill the open list when they arrive.
				areaDialog.show();
				if (!isRequestArea) {
					requestArea();
				}
				break;
			case R.id.bank_btn_step:
				// A bank must be chosen before the card number is read and the add request is
				// sent.
				if (code == null) {
					AppTools.getToast(context,
							getString(R.string.hint_add_deposit_bank));
				} else {
					cardNo = cardId.getText().toString();
					if (cardNo == null) {
						AppTools.getToast(context,
								getString(R.string.hint_add_deposit_bank_card));
					} else {
						requestAdd();
					}
				}
				break;
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Only lengths 16 and 19 enable the button. For example, an 18-character entry leaves
			// it inert with dark-green text. Each match attaches a fresh MyListener, replacing the
			// previous one.
			if (s.toString().length() == 16 || s.toString().length() == 19) {
				step.setOnClickListener(new MyListener());
				step.setTextColor(getResources().getColor(R.color.app_white));
				step.setClickable(true);
			} else {
				step.setClickable(false);
				step.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
