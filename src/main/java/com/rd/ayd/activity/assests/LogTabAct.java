/*
 * Shows the fund, recharge and withdraw record screens as tabs of a TabActivity, chosen from a
 * drop-down menu under the title bar. onCreate builds the bar, then the popup, then the intents,
 * and finally the tabs, which depend on those intents. Clicking the title toggles a PopupWindow
 * listing the strings from BaseParam.pup_loglist. Picking item n sets the title to that string,
 * switches to tab n and stores n in selected, which the menu adapter uses to mark the chosen row.
 * Tabs are added as fund, recharge, withdraw, matching the icons the menu assigns to positions 0,
 * 1 and 2.
 */
package com.rd.ayd.activity.assests;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金记录，充值记录，提现记录
 */
public class LogTabAct extends TabActivity {
	private Intent mRechageIntent;
	private Intent mWithdrawIntent;
	private Intent mFundIntent;// 资金记录
	private Intent mRepaymentIntent;
	private TabHost tabHost;

	private ImageView include_iv_left;
	private TextView include_tv_title;

	private PopupWindow popupMenu;
	private ListView popupMenuList;

	/**
	 * Index of the chosen menu item; it starts at 0 to match the initial tab and title.
	 */
	private int selected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_act_log);

		initBarView();
		initPopupwindow();
		prepareIntent();
		// Must follow prepareIntent, since the tab specs take those intents as content.
		setupIntent();
	  
	}

	private void prepareIntent() {
		mRechageIntent = new Intent(this, LogRechageAct.class);
		mWithdrawIntent = new Intent(this, LogWithdrawAct.class);
		mFundIntent = new Intent(this, LogFundAct.class);
		mRepaymentIntent = new Intent(this, LogRepaymentAct.class);
	}

	private void setupIntent() {
		tabHost = getTabHost();
		// Called before any addTab so the host can accept tabs.
		tabHost.setup();

		TabHost.TabSpec rechage_tab = tabHost
				.newTabSpec(getString(R.string.fragment_log_recheage))
				.setIndicator(getString(R.string.fragment_log_recheage))
				.setContent(mRechageIntent);
		TabHost.TabSpec withdraw_tab = tabHost
				.newTabSpec(getString(R.string.fragment_log_withdraw))
				.setIndicator(getString(R.string.fragment_log_withdraw))
				.setContent(mWithdrawIntent);
		TabHost.TabSpec fund_tab = tabHost
				.newTabSpec(getString(R.string.fragment_log_fund))
				.setIndicator(getString(R.string.fragment_log_fund))
				.setContent(mFundIntent);

		// Insertion order fixes the tab indices, 0 fund, 1 recharge and 2 withdraw, which
		// setCurrentTab(position) in the menu relies on.
		tabHost.addTab(fund_tab);
		tabHost.addTab(rechage_tab);
		tabHost.addTab(withdraw_tab);
		

		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				switch (tabHost.getCurrentTab()) {
				default:
					break;
				}
			}
		});

	}

	private void initBarView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		// The back icon goes through onBackPressed rather than finish.
		include_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
		include_iv_left.setImageResource(R.drawable.back);

		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		
		// Puts the down arrow at the right end of the title to hint that it opens a menu.
		include_tv_title.setCompoundDrawablesWithIntrinsicBounds(null,
				null,
				getResources().getDrawable(
						R.drawable.log_bar_arrow_down), null);
		include_tv_title.setCompoundDrawablePadding(10);
		// Size 0 with mode UNSPECIFIED, so the title is measured at its
		// content size.
		include_tv_title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Starts on entry 0, matching tab 0 and the initial value of selected.
		include_tv_title.setText(getString(BaseParam.pup_loglist[0]));

		// popupMenu is only read on click, after initPopupwindow has created it in onCreate.
		include_tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!popupMenu.isShowing()) {
					popupMenu.showAsDropDown(include_tv_title);
				}else {
					popupMenu.dismiss();
				}
			}
		});
	}

	/**
	 * Closes this activity; nothing in this class calls it.
	 */
	public void onClick(View v) {
		finish();
	}

	private void initPopupwindow() {
		View view = LayoutInflater.from(LogTabAct.this).inflate(
				R.layout.popupmenu_log, null);
		PopupMenuAdapter adapter = new PopupMenuAdapter(LogTabAct.this,
				getData());
		
		popupMenuList = (ListView) view.findViewById(R.id.popupmenuList);
		popupMenuList.setAdapter(adapter);
		// The clicked position drives the title, the current tab and the highlight all at once.
		popupMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 
				include_tv_title.setText(getString(BaseParam.pup_loglist[position]));
				tabHost.setCurrentTab(position);
				
				selected = position;
				popupMenu.dismiss(); 
			}
		});
		
		// The popup spans the full width and is focusable, so it takes focus while shown.
		popupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupMenu.setAnimationStyle(android.R.style.Animation_Dialog); 
        popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
        popupMenu.update(); 
        popupMenu.setTouchable(true); 
        popupMenu.setFocusable(true);
        // With the background drawable set, touching outside the popup dismisses it.
        popupMenu.setOutsideTouchable(true);
 
	}

	/**
	 * Resolves each resource id in pup_loglist to its string, in the same order the title lookups
	 * use.
	 */
	private List<String> getData() {
		List<String> list = new ArrayList<String>();
		for (Integer id : BaseParam.pup_loglist) {
			list.add(getString(id));
		}
		return list;
	}

	/**
	 * Renders menu rows from oList, using the outer selected field to choose the highlighted row.
	 */
	class PopupMenuAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private List<String> oList;

		public PopupMenuAdapter(Context context, List<String> oList) {
			listContainer = LayoutInflater.from(context);
			this.oList = oList;
		}

		@Override
		public int getCount() {
			return oList.size();
		}

		@Override
		public Object getItem(int position) {
			return oList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_left,iv_right;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A row is inflated only when no recycled view is supplied, and its three children are
			// cached in a ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(
						R.layout.popupmenu_item, null);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.popup_menu_tv_name);
				holder.iv_left = (ImageView) convertView
						.findViewById(R.id.popup_menu_iv_left);
				holder.iv_right = (ImageView) convertView
						.findViewById(R.id.popup_menu_iv_right);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the row equal to selected shows the right icon; every other row hides it, so
			// recycled rows lose a stale mark.
			if (position== selected) {
				holder.iv_right.setVisibility(View.VISIBLE);
			}else {
				holder.iv_right.setVisibility(View.GONE);
			}
			holder.tv_name.setText(oList.get(position));
			
			// Icons follow list position: 0 fund, 1 recharge, 2 withdraw and 3 refund.
			if (position == 0) {
				holder.iv_left
						.setBackgroundResource(R.drawable.log_pup_fund);
			} else if (position == 1) {
				holder.iv_left
						.setBackgroundResource(R.drawable.log_pup_rechage);
			} else if (position == 2) {
				holder.iv_left
						.setBackgroundResource(R.drawable.log_pup_withdraw);
			} else if (position == 3) {
				holder.iv_left
						.setBackgroundResource(R.drawable.log_pup_refund);
			}

			return convertView;
		}

	}

}
