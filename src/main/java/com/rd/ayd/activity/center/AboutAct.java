/*
 * Displays the about screen. It shows the version from BaseParam.versionName, a phone number that
 * opens the dialer with the number filled in when tapped, and the site address as a tappable link.
 * initView sets the title, version and back button; the phone and link views are set up after it
 * in onCreate.
 */
package com.rd.ayd.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.vo.BaseParam;

public class AboutAct extends Activity {

	private TextView title;
	private ImageView backBtn;
	private TextView version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		
		initView();
		
		TextView tv_phone = (TextView) findViewById(R.id.about_tv_phone);
		tv_phone.setText(getString(R.string.app_phone));
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and the user still
				// places the call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.app_phone))));
			}
		});
		
		TextView tv_url = (TextView) findViewById(R.id.about_tv_url);
		// LinkMovementMethod is what makes the anchor produced by Html.fromHtml react to taps;
		// without it the link is drawn but does nothing.
		tv_url.setMovementMethod(LinkMovementMethod.getInstance());
		tv_url.setText(Html.fromHtml("<a href='http://"+getString(R.string.app_url)+"'>"+getString(R.string.app_url)+"</a>"));
	}
	
	private void initView() {
		title = (TextView)findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		version = (TextView) findViewById(R.id.app_version_number);

		version.setText("Version "+ BaseParam.versionName);
		title.setText(getString(R.string.about));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
	
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
