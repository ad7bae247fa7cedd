/*
 * Auto-bid page in a WebView: it builds the start URL from the login token, the uid and, when the
 * launching intent carries a non-zero "id", that id, then loads it with JavaScript enabled. Links
 * on the same host as the start URL stay in the WebView, while other links go to the system as a
 * view intent. The page can call back through the "webReturn" script object. That call and the OK
 * of a page alert both step the WebView back one page, and the back key also walks history before
 * leaving.
 */
package com.rd.ayd.activity.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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

/**
 * 投标管理
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebTender extends MyActivity {
	// 网页视图
	private WebView mWebView;
	// 控件
	private ImageView backIv;
	private TextView titleTv;
	/**
	 * Created with the activity on the main thread, so posts to it run on the UI thread, where the
	 * WebView may be touched.
	 */
	Handler mHandler = new Handler();

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);

		// 找控件
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);
		// 设置
		titleTv.setText("自动投标");
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 0);
		initWeb();

		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// An id of 0, which is also what a missing extra gives, leaves the parameter out of the
		// URL.
		if (id != 0) {
			param.add("id");
			value.add(String.valueOf(id));
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		final String startUrl = HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW,
				param, value);
		mWebView.loadUrl(startUrl);
		// Exposes a WebReturn to page scripts under the name webReturn; its @JavascriptInterface
		// method is what script can call.
		mWebView.addJavascriptInterface(new WebReturn(), "webReturn");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameHost(startUrl, url)) {
					view.loadUrl(url);
				} else {
					// When no installed app handles the link, ActivityNotFoundException is caught
					// and the click has no effect.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				// Both branches return true, so the WebView never loads a link by itself.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WebTender.this);
				builder.setTitle("\ufffd\ufffd\u02be\ufffd\u053b\ufffd\ufffd\ufffd");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
								// Here OK does not close the activity; it returns the WebView to
								// the previous page.
								mWebView.goBack();
							}
						});

				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			};
		});
	}

	/**
	 * Compares hosts case-insensitively, and only for http or https targets; the two schemes need
	 * not match. Example: an https start URL on host Abc and an http link on host abc give true,
	 * while a tel: link has no http(s) scheme and gives false. Null input or a start URL without a
	 * host gives false.
	 */
	private static boolean isSameHost(String baseUrl, String url) {
		if (baseUrl == null || url == null) {
			return false;
		}
		Uri base = Uri.parse(baseUrl);
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (scheme == null
				|| !(scheme.equalsIgnoreCase("http") || scheme
						.equalsIgnoreCase("https"))) {
			return false;
		}
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 供js调用的Java对象
	 */
	class WebReturn {

		@JavascriptInterface
		public void webReturn(final String status, final String remsg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					System.out.println("status" + status);
					System.out.println("remsg" + remsg);
					mWebView.goBack();
				}
			});
		}
	}
}
