/*
 * Fills each row of the project list from an InvestListParam. getView inflates list_project_area
 * only when there is no row to recycle and caches the child views in a ViewHolder stored as the
 * row's tag. It then sets the title, rate, award, amount, term, status badge, progress and flag
 * icons for the item at that position. Each row's ll_all gets its own OpenProject listener
 * carrying the item's id and scale; on click it opens ProjectDetailAct when the shared
 * MyApplication reports isLand, and LoginAct otherwise. Rows are reused, so every view whose
 * visibility depends on the item is set explicitly in each branch.
 */
package com.rd.ayd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.project.ProjectDetailAct;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.InvestListParam;
import com.rd.ayd.wheelProgress.lib.ProgressWheelSmall;

import java.util.List;

/**
 * 项目列表页面 数据适配器
 * 
 */
public class ProjectAreaAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<InvestListParam> listItems;
	private Context context;
	/**
	 * Shared application object; only its isLand flag is read, and only at click time inside
	 * OpenProject.
	 */
	private MyApplication myApp;

	public ProjectAreaAdapter(Context context, List<InvestListParam> listItems,MyApplication myApp) {
		this.listContainer = LayoutInflater.from(context);
		this.context = context;
		this.listItems = listItems;
		this.myApp=myApp;
	}

	@Override
	public int getCount() {
		// A null list reports no rows.
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// each child view is looked up once; later calls take the holder from the tag and skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_project_area, null);
			holder.iv_pwd = (ImageView) convertView.findViewById(R.id.project_area_ismb);
			holder.iv_award = (ImageView) convertView.findViewById(R.id.project_area_iv_award);
			holder.iv_full = (ImageView) convertView.findViewById(R.id.project_area_full);
			holder.iv_day = (ImageView) convertView.findViewById(R.id.project_area_iv_ying);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.iv_an = (ImageView) convertView.findViewById(R.id.project_area_iv_an);
			holder.iv_xin = (ImageView) convertView.findViewById(R.id.project_area_iv_xin);
			holder.tv_title = (TextView) convertView.findViewById(R.id.project_area_tv_title);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.project_area_tv_rate);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.project_area_tv_sign);
			holder.tv_rate_mad = (TextView) convertView.findViewById(R.id.project_area_tv_rate_mad);
			holder.tv_all = (TextView) convertView.findViewById(R.id.project_area_tv_all);
			holder.tv_time = (TextView) convertView.findViewById(R.id.project_area_tv_time);
			holder.tv_time_title = (TextView) convertView.findViewById(R.id.project_area_tv_time_title);
			holder.progressWheel = (ProgressWheelSmall) convertView.findViewById(R.id.project_area_progressWheel);
			holder.tv_status = (TextView) convertView.findViewById(R.id.project_tv_status);
			holder.iv_isnew = (ImageView) convertView.findViewById(R.id.projectlist_iv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InvestListParam invest = listItems.get(position);
		holder.tv_title.setText(invest.getTitle());
		// The annual rate is the raw apr value followed by the home_percent string.
		holder.tv_rate.setText(invest.getApr() + context.getResources().getString(R.string.home_percent));
		// 复用的行可能已隐藏奖励，先恢复显示
		holder.tv_sign.setVisibility(View.VISIBLE);
		holder.tv_rate_mad.setVisibility(View.VISIBLE);
		// Award kind "bl" shows award_account with the percent string and "gd" with the yuan unit;
		// any other value, including null, hides both award views.
		if ("bl".equals(invest.getAward())) {
			holder.tv_rate_mad.setText(invest.getAward_account() + context.getResources().getString(R.string.home_percent));
		} else if ("gd".equals(invest.getAward())) {
			holder.tv_rate_mad.setText(invest.getAward_account() + context.getResources().getString(R.string.unit_yuan));
		} else {
			holder.tv_sign.setVisibility(View.GONE);
			holder.tv_rate_mad.setVisibility(View.GONE);
		}

		// The total amount is formatted by AppTools.textMoney before the yuan unit is appended.
		holder.tv_all.setText(AppTools.textMoney(invest.getAccount()) + context.getResources().getString(R.string.unit_yuan));

		// Isday 1 shows time_limit_day with the day unit; any other value shows time_limit in
		// months. The same flag drives iv_day further down.
		if (invest.getIsday() == 1) {
			holder.tv_time.setText(invest.getTime_limit_day() + context.getResources().getString(R.string.unit_day));
		} else {
			holder.tv_time.setText(invest.getTime_limit() + context.getResources().getString(R.string.unit_month));
		}
		// Status 8 and 6 replace the progress wheel and percentage with a badge in iv_full; type
		// 110 gets the circulation drawables and every other type the repayment ones. All other
		// statuses show the wheel and percentage and hide the badge.
		if (invest.getStatus() == 8) {
			if (invest.getType() == 110) {
				holder.iv_full.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.status_circulation_stop));
			} else {
				holder.iv_full.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.status_repayed));
			}
			holder.iv_full.setVisibility(View.VISIBLE);
			holder.progressWheel.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.GONE);
		} else if (invest.getStatus() == 6) {
			if (invest.getType() == 110) {
				holder.iv_full.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.status_circulation));
			} else {
				holder.iv_full.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.status_repayment));
			}
			holder.iv_full.setVisibility(View.VISIBLE);
			holder.progressWheel.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.GONE);
		} else {
			// 进度
			holder.tv_status.setText((int) (invest.getScales() * 100) + "%");
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.iv_full.setVisibility(View.GONE);
			holder.progressWheel.setVisibility(View.VISIBLE);
		}

		// Scales is a fraction; multiplying by 100 and casting truncates, so 0.456 gives 45, both
		// for the wheel here and for the percentage text above. The wheel's progress is set even
		// when status 8 or 6 has hidden it.
		holder.progressWheel.setProgress((int) (invest.getScales() * 100));
		// Types 101 to 112 show a category image in iv_an and make iv_isnew INVISIBLE, which keeps
		// its space. Type 117 shows iv_isnew and makes iv_an GONE. Any other type shows neither
		// image, as a new row does.
		if (invest.getType() == 101) {
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(R.drawable.second);
		} else if (invest.getType() == 102) {
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(R.drawable.credit);
		} else if (invest.getType() == 103) {
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(R.drawable.mortgage);
		} else if (invest.getType() == 104) {
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(R.drawable.jing);
		} else if (invest.getType() == 110) {
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(R.drawable.flow);
		} else if (invest.getType() == 112) {
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(R.drawable.dan);
		}else if (invest.getType() == 117) {
			holder.iv_isnew.setVisibility(View.VISIBLE);
			holder.iv_an.setVisibility(View.GONE);
		} else {
			// Types not matched above keep iv_an visible but clear its background with resource 0,
			// and hide iv_isnew while keeping its space.
			holder.iv_isnew.setVisibility(View.INVISIBLE);
			holder.iv_an.setVisibility(View.VISIBLE);
			holder.iv_an.setBackgroundResource(0);
		}
		// Flags is_new, is_mb and jiangli each toggle one icon; for is_new and is_mb only 1 shows
		// it, while jiangli shows iv_award for any nonzero value.
		if (invest.getIs_new() == 1) {
			holder.iv_xin.setVisibility(View.VISIBLE);
		} else {
			holder.iv_xin.setVisibility(View.GONE);
		}
		if (invest.getIsday() == 1) {
			holder.iv_day.setVisibility(View.VISIBLE);
		} else {
			holder.iv_day.setVisibility(View.GONE);
		}
		// A fresh listener per bind replaces the one left on a reused row, so a click opens the
		// item the row currently shows.
		OpenProject open = new OpenProject();
		open.setId(invest.getId());
		open.setScale(invest.getScale());
		holder.ll_all.setOnClickListener(open);
		if (invest.getIs_mb() == 1) {
			holder.iv_pwd.setVisibility(View.VISIBLE);
		} else {
			holder.iv_pwd.setVisibility(View.GONE);
		}
		if(invest.getJiangli() == 0){
			holder.iv_award.setVisibility(View.GONE);
		}else{
			holder.iv_award.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 已登录时跳转到项目详情，否则跳转到登录
	 * 
	 */
	class OpenProject implements View.OnClickListener {

		/**
		 * Id and scale are copied from the item at bind time and sent as the "id" (long) and
		 * "scale" (String) extras.
		 */
		private long id;
		private String scale;
		
		public void setId(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {
			// Login state is read when the row is clicked, not when it was bound, so a login after
			// binding changes where the click goes without rebinding.
			if(myApp.isLand){
				Intent intent = new Intent(context, ProjectDetailAct.class);
				intent.putExtra("id", id);
				intent.putExtra("scale", scale);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, LoginAct.class);
				context.startActivity(intent);
			}
		}

		public void setScale(String scale) {
			this.scale = scale;
		}

	}

	/**
	 * Holds the child views of one inflated row; it is stored as the row's tag and read back when
	 * the row is reused.
	 */
	private class ViewHolder {
		private LinearLayout ll_all;
		/**
		 * 密码
		 */
		ImageView iv_pwd;
		/**
		 * 奖励标志
		 */
		ImageView iv_award;
		/**
		 * 标题
		 */
		TextView tv_title;
		/**
		 * 新手标标志
		 */
		ImageView iv_xin;
		/**
		 * 周期单位标志
		 */
		ImageView iv_day;

		/**
		 * 年收益率
		 */
		TextView tv_rate;
		/**
		 * 奖励
		 */
		TextView tv_sign;
		/**
		 * 奖励金额
		 */
		TextView tv_rate_mad;
		/**
		 * 总额
		 */
		TextView tv_all;
		/**
		 * 期限
		 */
		TextView tv_time;
		/**
		 * 期限标题
		 */
		TextView tv_time_title;
		/**
		 * 项目图标
		 */
		ImageView iv_an;
		/**
		 * 还款状态标志
		 */
		ImageView iv_full;
		/**
		 * 进度条
		 */
		ProgressWheelSmall progressWheel;
		/**
		 * 百分比进度
		 */
		TextView tv_status;
		
		/**
		 * Shown only for type 117; every other type makes it INVISIBLE.
		 */
		ImageView iv_isnew;

	}
}
