/*
 * Shows the user's invite link and lets them copy it. onCreate binds the views, then requests the
 * invite URL using the logged-in token and uid. The response callback stores invite_url and
 * displays it after the share text, and the copy button puts the same text on the clipboard. Until
 * that response parses, inviteUrl stays null and copying does nothing.
 */
package com.rd.ayd.activity.more;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ShareAct extends MyActivity {
	/** 返回键*/
	private ImageView backBtn;
	private TextView include_tv_title;
	private Context context = this;
	private Button btn_copy;
	/**
	 * Set only when the invite request parses successfully. Until then the copy button does
	 * nothing.
	 */
	private String inviteUrl;
	private TextView share_tv_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share);
		initView();
		requestInviteUrl();
	}
	
	private void initView(){
		btn_copy=(Button)findViewById(R.id.share_btn_copy);
		btn_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (inviteUrl == null) {
					return;
				}
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				// The copied text is the share_content string, then the fixed site prefix, then
				// the relative inviteUrl, which matches what the response handler shows in
				// share_tv_share.
				ClipData clip = ClipData.newPlainText(null,getString(R.string.share_content)+"https://www.example"+inviteUrl);
				clipboard.setPrimaryClip(clip);
				if (clipboard.hasPrimaryClip()) {
				    clipboard.getPrimaryClip().getItemAt(0).getText();
				}
				AppTools.getToast(context, "复制成功");
			}
		});
		backBtn=(ImageView)findViewById(R.id.include_iv_left);
		include_tv_title=(TextView)findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		include_tv_title.setText(getString(R.string.share_title));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	/**
	 *  请求分享连接
	 */
	private void requestInviteUrl() {
		
		initArray();
		// Each name is added together with its value, so param and value stay aligned by index.
		// getLandParam() is dereferenced directly, so this screen expects a logged-in user.
		param.add("oauth_token");value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");value.add(myApp.getLandParam().getUid());

		progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		
		HttpApi.generalRequest(BaseParam.URL_ACCOUNT_INVENT, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {
				
				// The dialog is dismissed before parsing, so it closes whether parsing then
				// succeeds or fails.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				AppTools.debug("share","result "+result );
				
				
				try {
					JSONObject rootObject = new JSONObject(result);
					// If the result is not JSON or lacks invite_url, the exception skips this
					// assignment: inviteUrl stays null and only the error toast is shown.
					inviteUrl = rootObject.getString("invite_url");
					share_tv_share=(TextView)findViewById(R.id.share_tv_share);
					share_tv_share.setText(getString(R.string.share_content)+"https://www.example"+inviteUrl);
			
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err),Toast.LENGTH_LONG).show();
				}
				
			}
		}, param, value, true, true);
	}
}
