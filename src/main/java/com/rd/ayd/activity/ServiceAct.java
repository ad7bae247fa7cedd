/*
 * Shows the service agreement screen. It reads an integer "type" from the launching intent and
 * posts it to the service URL. It then shows the server's res_msg as a toast. The back arrow just
 * finishes the activity.
 */
package com.rd.ayd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.CommonParam;

/**
 * 服务协议
 */
public class ServiceAct extends MyActivity {
	private Context context = this;
	private TextView tv_title;
	private ImageView iv_back;
	private TextView tv_content;
	private int type = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service);

		// A missing extra gives 1, the same as the field's initial value.
		type = getIntent().getIntExtra("type", 1);

		initView();
		request();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		iv_back = (ImageView) findViewById(R.id.include_iv_left);
		iv_back.setImageResource(R.drawable.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_content= (TextView) findViewById(R.id.service_tv_content);
	}
	/**
	 * With no network it shows only a toast and does not retry. Otherwise the single "type"
	 * parameter is sent as its decimal string, for example 2 becomes "2".
	 */
	private void request() {
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
		}else{
			initArray();
			param.add("type");
			value.add(type+"");
			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_SERVICE, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The debug tag is the localized register string, not the name of this screen.
					AppTools.debug(getString(R.string.register), result);
					try {
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result, CommonParam.class);
						// The toast shows the server message whatever res_code is returned.
						AppTools.getToast(context, json.getRes_msg());
						if (json.getRes_code().equals("1")) {
						}
					} catch (Exception e) {
						// Malformed JSON, or a null res_code, comes here and shows the network
						// error toast.
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, true);
		}
	}

}
