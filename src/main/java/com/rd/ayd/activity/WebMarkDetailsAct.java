/*
 * Hosts a single WebView screen with JavaScript on and UTF-8 as the default text encoding. The
 * intent's extras set the title, the address and the wide-page mode. Links followed in the page
 * stay in the same view, and the Back key steps back through the pages visited before it closes
 * the screen.
 */
package com.rd.ayd.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;

/**
 * A titled web page: extra "title" goes to the bar and extra "url" is loaded. Extra "size" 1
 * marks a wide page, which is fitted to the screen and can be zoomed.
 */
public class WebMarkDetailsAct extends MyActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		ImageView backBtn = (ImageView) findViewById(R.id.include_iv_left);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setImageResource(R.drawable.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(getIntent().getStringExtra("title"));

		webView = (WebView) findViewById(R.id.include_web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		if (getIntent().getIntExtra("size", 0) == 1) {
			// With a wide viewport and overview mode, a page wider than the screen starts zoomed
			// out to fit. Zoom controls are enabled only for these pages, since a missing "size"
			// extra reads as 0.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
		}
		// Links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url extra the view stays empty, showing only the title bar.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
