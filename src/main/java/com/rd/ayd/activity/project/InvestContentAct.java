/*
 * Displays a block of HTML text passed in the intent extra "content", under a title chosen by the
 * extra "type". onCreate reads both extras before initView, which renders the HTML into tv_content
 * and loads its images through MyImageGetter.
 */
package com.rd.ayd.activity.project;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.adapter.MyImageGetter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.view.MyScrollView;
import com.rd.ayd.vo.BaseParam;

/**
 * 借款详情项目内容
 * 
 */
public class InvestContentAct extends MyActivity {
	private Context context = this;
	// 头布局
	private ImageView include_iv_left;
	private TextView include_tv_title;

	private MyScrollView content_scroll;
	private TextView tv_content;
	private String content;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_content);
		// Both extras are read before initView because initView uses them at once; nothing
		// refreshes them later.
		content = getIntent().getStringExtra("content");
		type = getIntent().getStringExtra("type");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		// Only the exact string "content" picks the borrow-detail title; any other value,
		// including a missing extra (null), falls to the borrower-detail title.
		if("content".equals(type)){
			include_tv_title.setText(R.string.project_tv_borrow_detail);
		}else{
			include_tv_title.setText(R.string.project_tv_borrower_detail);
		}

		content_scroll = (MyScrollView) findViewById(R.id.content_scroll);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Images are limited to 90% of BaseParam.mWinwidth, truncated to int: for a width of 1080
		// the limit is 972.
		tv_content.setText(Html.fromHtml(content, new MyImageGetter(context, tv_content, (int) (BaseParam.mWinwidth * 0.9)), null));
		content_scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
			}
		});
	}

}
