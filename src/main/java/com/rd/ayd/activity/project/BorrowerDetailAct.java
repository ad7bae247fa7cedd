/*
 * Shows the borrower-detail screen: onCreate inflates act_borrower_detail, then initView wires the
 * shared header and looks up the borrowing-count and amount text views by their borrower_ ids. The
 * header gets a back arrow that calls onBackPressed and a fixed title. No data is loaded or
 * written into those views here, so they show whatever the layout itself defines.
 */
package com.rd.ayd.activity.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;

/**
 * 借款人详情
 * 
 */
public class BorrowerDetailAct extends MyActivity {
	// 头布局
	private ImageView include_iv_left;
	/**
	 * Header title view; initView sets it from a string resource, so it does not depend on
	 * incoming data.
	 */
	private TextView include_tv_title;
	/**
	 * The text views from here down each hold one figure of the borrower's record: counts of
	 * borrows by outcome, then invested, recovered and repayment amounts. Each is bound once in
	 * initView.
	 */
	private TextView tv_borrow_success;
	private TextView tv_borrow_liu;
	private TextView tv_borrow_for_repayment;
	private TextView tv_borrow_repaymented;
	private TextView tv_borrow_repaymented_before;
	private TextView tv_borrow_repaymented_late;
	private TextView tv_borrow_30_repaymented_b;
	private TextView tv_borrow_30_repaymented_l;
	private TextView tv_borrow_not_repaymented;
	private TextView tv_borrow_bid_amount;
	private TextView tv_borrow_recovered_amount;
	private TextView tv_borrow_recovering_amount;
	private TextView tv_borrow_amount;
	private TextView tv_borrow_repaymented_amount;
	private TextView tv_borrow_repaymenting_amount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initView, because findViewById searches the content view
		// and would return null beforehand, making the first setOnClickListener throw.
		setContentView(R.layout.act_borrower_detail);
		initView();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		// The back arrow behaves like the system back key, so leaving the screen goes through any
		// onBackPressed handling in MyActivity.
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		include_iv_left.setImageResource(R.drawable.back);
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setText(R.string.project_tv_borrower_detail);

		// Each field maps to a layout id with the borrower_ prefix; renaming an id in
		// act_borrower_detail requires changing the matching line here.
		tv_borrow_success = (TextView) findViewById(R.id.borrower_tv_borrow_success);
		tv_borrow_liu = (TextView) findViewById(R.id.borrower_tv_borrow_liu);
		tv_borrow_for_repayment  =  (TextView) findViewById(R.id.borrower_tv_borrow_for_repayment);
		tv_borrow_repaymented  =  (TextView) findViewById(R.id.borrower_tv_borrow_repaymented);
		tv_borrow_repaymented_before     =    (TextView) findViewById(R.id.borrower_tv_borrow_repaymented_before);
		tv_borrow_repaymented_late    =     (TextView) findViewById(R.id.borrower_tv_borrow_repaymented_late);
		tv_borrow_30_repaymented_b     =     (TextView) findViewById(R.id.borrower_tv_borrow_30_repaymented_b);
		tv_borrow_30_repaymented_l      =    (TextView) findViewById(R.id.borrower_tv_borrow_30_repaymented_l);
		tv_borrow_not_repaymented       =   (TextView) findViewById(R.id.borrower_tv_borrow_not_repaymented);
		tv_borrow_bid_amount       =   (TextView) findViewById(R.id.borrower_tv_borrow_bid_amount);
		tv_borrow_recovered_amount       =   (TextView) findViewById(R.id.borrower_tv_borrow_recovered_amount);
		tv_borrow_recovering_amount       =   (TextView) findViewById(R.id.borrower_tv_borrow_recovering_amount);
		tv_borrow_amount       =   (TextView) findViewById(R.id.borrower_tv_borrow_amount);
		tv_borrow_repaymented_amount       =   (TextView) findViewById(R.id.borrower_tv_borrow_repaymented_amount);
		tv_borrow_repaymenting_amount       =   (TextView) findViewById(R.id.borrower_tv_borrow_repaymenting_amount);
	}
	
	
}
