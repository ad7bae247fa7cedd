/*
 * Recharge page in a WebView: it builds the recharge URL from the login token, the uid and the
 * "money" extra, then loads it with JavaScript enabled. Every link navigation is kept inside the
 * same WebView. A JavaScript alert from the page becomes a non-cancelable dialog whose OK confirms
 * the alert and closes the screen. The back key walks the WebView history before leaving.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

/*支付充值网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebRecharge extends MyActivity {

	//网页视图
	private WebView mWebView;
	//控件
	private ImageView backIv;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		Intent intent=getIntent();
		//找控件
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		titleTv=(TextView)findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);
		//设置
		titleTv.setText("\ufffd\ufffd\u05b5");
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initWeb();

		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		// getStringExtra yields null when the launcher passed no "money" extra.
		value.add(intent.getStringExtra("money"));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(HttpApi.setWebUrl(BaseParam.INVEST_TORECHARGE,
				param, value));
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every clicked link, whatever its host,
			// in this WebView instead of another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebRecharge.this);
				builder.setTitle("\ufffd\ufffd\u02be\ufffd\u053b\ufffd\ufffd\ufffd");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// confirm() releases the page's blocked alert() call before
								// finish() closes the activity.
								result.confirm();
								finish();
							}
						});

				// Without cancel, OK is the only way out of the dialog, and OK always ends the
				// screen.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			};
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first, and the default handling runs only when none is
		// left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
