/*
 * Pages through a set of images passed in by the caller. onCreate reads the string array
 * "imgarray" from the "bundle" extra and builds one ImageView per entry. Each view is loaded
 * through the app's own ImageLoader from BaseParam.URL plus the entry. The views go into a
 * MyPagerAdapter. A Volley queue lives from onCreate to onDestroy. The back arrow clears the app
 * loader's cache before closing.
 */
package com.rd.ayd.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.rd.ayd.R;
import com.rd.ayd.adapter.MyPagerAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.MemoryCache;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAct extends MyActivity {
	private Context context = this;
	private ViewPager vp;
	private RelativeLayout bgLl;
	private TextView titleTv;
	private ImageView backIv;

	private List<View> views = new ArrayList<View>();
	private String[] imgarray;
	private String type;
	/**
	 * Created in onCreate and stopped in onDestroy, so it lives exactly as long as the activity.
	 */
	RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_viewpager);
		mRequestQueue = Volley.newRequestQueue(context);
		initViews();
		// The caller must supply both the "bundle" extra and its "imgarray" array; getBundleExtra
		// returns null when the extra is absent, and the next line would then throw.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		imgarray = bundle.getStringArray("imgarray");	
		// Pages keep the array's order, so page i shows imgarray[i].
		for (int i = 0; i < imgarray.length; i++) {
				views.add(getView(imgarray[i]));
		}
		
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		vp.setAdapter(adapter);
	}

		private void initViews() {	
		vp = (ViewPager) findViewById(R.id.view_tabPager);
		// Width fills the parent, and height is taken from BaseParam.mWinwidth.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				BaseParam.mWinwidth);
		vp.setLayoutParams(params);
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("图片浏览");
		backIv.setOnClickListener(new MyListener());
	}
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				// The shared loader's cache is cleared before leaving, so images loaded here are
				// not kept for later screens.
				com.rd.ayd.tools.ImageLoader.getInstances(context).clearCache();
				finish();
				break;
			}
		}
	}

	/**
	 * The path is appended directly to BaseParam.URL with no separator added, so "img/a.jpg"
	 * becomes BaseParam.URL + "img/a.jpg".
	 */
	private ImageView getView(String url) {
		ImageView iv = new ImageView(context);
		com.rd.ayd.tools.ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+url,iv, true);
		return iv;
	}
	/**
	 * A Volley ImageCache adapter that stores and reads bitmaps in the static MemoryCache.cache,
	 * keyed by the cache key Volley passes in.
	 */
	ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

		@Override
		public void putBitmap(String key, Bitmap value) {
			MemoryCache.cache.put(key, value);

		}

		@Override
		public Bitmap getBitmap(String key) {

			return MemoryCache.cache.get(key);

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestQueue.stop();
	}
}
