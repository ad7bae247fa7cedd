/*
 * Lets the user submit real-name verification: a name, an ID number and front and back photos of
 * the ID card, sent with the session token and uid. If the stored status already says verified,
 * the saved name and number are shown and the form and submit button are hidden. Text watchers
 * enable the submit button only while the name has 2 to 5 characters and the number has 15 or 18,
 * and a tap then runs stricter AppTools checks before request uploads the fields. Photos are
 * picked through the system gallery, and onActivityResult stores each file path by request code. A
 * reply code of 1 marks the shared status as verified and closes the screen.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/*****************************************************************************
 * 实名认证界面
 * 
 */
@SuppressLint("ShowToast")
public class RealNameAct extends MyActivity {
	private Context context = this;
	private ImageView backBtn, iv_front, iv_verso;
	private TextView title, name, cardId;
	private EditText etUserName, etNumber;
	private LinearLayout prompt, unauthorized, certified;
	private Button certification;
	private String TAG = "RealNameAct";
	//限制处理
	private boolean nameCheck = false;
	private boolean numberCheck = false;
	//上传的两张照片的SD索引路径
	private String pathFront = "";
	private String pathVerso = "";
	//照片选择时的回调标识
	private static final int FLAG_CHOOSE_IMG_FRONT = 5;
	private static final int FLAG_CHOOSE_IMG_VERSO = 6;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_real_name);
		initView();
	}

	private void initView() {
		certification = (Button) findViewById(R.id.real_btn_submit);
		title = (TextView) findViewById(R.id.include_tv_title);
		name = (TextView) findViewById(R.id.real_tv_name);
		cardId = (TextView) findViewById(R.id.real_tv_nmb);
		prompt = (LinearLayout) findViewById(R.id.real_tv_prompt);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		etUserName = (EditText) findViewById(R.id.real_et_name);
		etNumber = (EditText) findViewById(R.id.real_et_nmb);
		unauthorized = (LinearLayout) findViewById(R.id.real_ll_unauthorized);
		certified = (LinearLayout) findViewById(R.id.real_ll_certified);
		iv_front = (ImageView) findViewById(R.id.real_iv_front);
		iv_verso = (ImageView) findViewById(R.id.real_iv_verso);

		setData();
		title.setText(getString(R.string.real_name));
		backBtn.setImageResource(R.drawable.back);

		iv_front.setOnClickListener(new MyListener());
		iv_verso.setOnClickListener(new MyListener());
		// Starts inactive; showBtn enables it once both watchers report valid lengths.
		certification.setClickable(false);
		certification.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		
		etUserName.addTextChangedListener(new NameMyTextWatcher());
		etNumber.addTextChangedListener(new NumberMyTextWatcher());
	}

	private void setData() {
		// A name_status of 1 means verified: a read-only block with the saved name and card number
		// replaces the input form.
		if (BaseParam.REALINFOPARAM.getName_status() == 1) {
			certified.setVisibility(View.VISIBLE);
			unauthorized.setVisibility(View.GONE);
			name.setText(BaseParam.REALINFOPARAM.getRealname());
			cardId.setText(BaseParam.REALINFOPARAM.getCard_id());
			certification.setVisibility(View.GONE);
			prompt.setVisibility(View.GONE);
		} else {
			unauthorized.setVisibility(View.VISIBLE);
			certified.setVisibility(View.GONE);
			prompt.setVisibility(View.VISIBLE);
		}
	}

	private void request() {
		// Without a network connection nothing is sent and only an error toast shows.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("realname");
			value.add(etUserName.getText().toString());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("card_id");
			value.add(etNumber.getText().toString());
			param.add("card_pic_f");
			value.add(pathFront);
			param.add("card_pic_o");
			value.add(pathVerso);
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			// Every reply first dismisses the progress dialog. Then res_code 1 sets the shared
			// status to 1, so a later visit to this screen shows the verified view, and a parse
			// error shows the generic HTTP error toast.
			HttpApi.generalRequestToImage(BaseParam.URL_ADD_REAL_INFO , new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String str) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					System.out.println(TAG + str);
					try {
						JSONObject json = new JSONObject(str);
						int code = json.optInt("res_code");
						if (code == 1) {
							BaseParam.REALINFOPARAM.setName_status(1);
							AppTools.getToast(context,getString(R.string.hint_real_name_success));
							finish();
						} else {
							AppTools.getToast(context,json.getString("res_msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context,getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value);
		}
	}

	// 判断button是否可点击
	private void showBtn() {
		// When both flags hold, the button turns white and clickable; otherwise it turns dark
		// green and ignores clicks.
		if (nameCheck && numberCheck) {
			if (nameCheck) {
				certification.setTextColor(getResources().getColor(
						R.color.app_white));
				certification.setClickable(true);
				certification.setOnClickListener(new MyListener());
			}
		} else {
			certification.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			certification.setClickable(false);
		}
	}
	
	/**
	 * 调用第三方相册选取照片的回调方法
	 * @param requestCode	标识返回结果类型
	 * @param resultCode	标识操作结果
	 * @param data			缓存数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without data are ignored, so the earlier path for that slot
		// stays in place.
		if (resultCode == RESULT_OK && data != null) {
			String path = "";
			Uri uri = data.getData();
			// A URI with an authority is resolved to a file path through the content resolver's
			// DATA column; one without an authority is taken as a file path directly.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null, null, null);
				// A provider without the DATA column, or with no row, gives no path either.
				if (null == cursor || cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1 || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					Toast.makeText(context, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				Log.i(TAG, "path1=" + path);
			} else {
				Log.i(TAG, "path2=" + uri.getPath());
				path = uri.getPath();
			}
			
			// The picked path goes to the slot named by requestCode, and the bitmap from
			// AppTools.getimage becomes that slot's background preview.
			Bitmap bitmap = AppTools.getimage(path);
			if (requestCode == FLAG_CHOOSE_IMG_FRONT) {
				pathFront = path;
				iv_front.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else if (requestCode == FLAG_CHOOSE_IMG_VERSO) {
				pathVerso = path;
				iv_verso.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} 
		}
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//正面照
			case R.id.real_iv_front:
				Intent intent = new Intent();
				// Asks any gallery app that handles PICK for an image; the result arrives in
				// onActivityResult with this request code.
				intent.setAction("android.intent.action.PICK");
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_CHOOSE_IMG_FRONT);
				break;
			//背面照
			case R.id.real_iv_verso:
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.PICK");
				intent1.setType("image/*");
				startActivityForResult(intent1, FLAG_CHOOSE_IMG_VERSO);
				break;
			// 提交按钮
			case R.id.real_btn_submit:
				// These AppTools checks run on tap, beyond the length-only checks the watchers
				// make, and stop at the first failure with its hint.
				if (!AppTools.checkRealName(etUserName.getText().toString())) {
					AppTools.getToast(context,getString(R.string.hint_input_real_name));
					break;
				}
				if (!AppTools.checkIdCard(etNumber.getText().toString())) {
					AppTools.getToast(context,getString(R.string.hint_input_real_card));
					break;
				}
				request();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}

	private class NameMyTextWatcher implements TextWatcher {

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
			// Example: a 2-character name sets the flag, and a 6-character one clears it.
			if (s.toString().length() >= 2 && s.toString().length() <= 5) {
				nameCheck = true;
			} else {
				nameCheck = false;
			}
			showBtn();
		}

	}

	private class NumberMyTextWatcher implements TextWatcher {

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
			// Only lengths 15 and 18 count, so 16 or 17 clears the flag.
			if (s.toString().length() == 15 || s.toString().length() == 18) {
				numberCheck = true;
			} else {
				numberCheck = false;
			}
			showBtn();
		}

	}

}
