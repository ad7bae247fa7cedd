/*
 * Shows the debt-transfer listings in a recycled list. Each row gets the title, transfer price,
 * face value, a computed yield and the end time. The whole row is made clickable through an
 * OpenAssignment listener carrying the item id. A click starts AssignmentContentAct with that id
 * under the "id" extra.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.project.AssignmentContentAct;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.AssignmentParam;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 功能描述:债权转让列表
 *
 */
public class AssignmentAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<AssignmentParam> listItems;
	private Context context;

	public AssignmentAdapter(Context context, List<AssignmentParam> listItems) {
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only for a freshly inflated row and cached in ViewHolder as its tag.
		// Recycled rows reuse the cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_trans_area, null);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.tv_title = (TextView) convertView.findViewById(R.id.assignment_tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.assignment_tv_price);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.assignment_tv_rate);
			holder.tv_rate_mad = (TextView) convertView.findViewById(R.id.project_area_tv_rate_mad);
			holder.tv_all = (TextView) convertView.findViewById(R.id.assignment_tv_all);
			holder.tv_leave_time = (TextView) convertView.findViewById(R.id.assignment_tv_leave_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssignmentParam param = listItems.get(position);
		holder.tv_title.setText(param.getName());
		holder.tv_price.setText(AppTools.textMoney("" + param.getCredit_price())
				+ context.getResources().getString(R.string.unit_yuan));
		// The yield is the gap between face value and price as a percentage of the price, rounded
		// half-up to two places. A ratio of 12.3456 is shown as "12.35" followed by the percent
		// string.
		holder.tv_rate.setText(new BigDecimal(
				(param.getCredit_value() - param.getCredit_price()) / param.getCredit_price() * 100).setScale(2,
				RoundingMode.HALF_UP).toPlainString()
				+ context.getResources().getString(R.string.home_percent));
		holder.tv_all.setText(AppTools.textMoney("" + param.getCredit_value())
				+ context.getResources().getString(R.string.unit_yuan));
		holder.tv_leave_time.setText(AppTools.timestampToDate5(param.getBuy_end_time()));
		/* 打开转让标的 */
		OpenAssignment open = new OpenAssignment();
		open.setId(param.getId());
		holder.ll_all.setOnClickListener(open);
		return convertView;
	}

	/**
	 * Click handler that holds one item id, set by setId before it is attached, and opens the
	 * detail screen with it.
	 */
	class OpenAssignment implements View.OnClickListener {
		private long id;

		public void setId(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, AssignmentContentAct.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}

	/**
	 * Cached row views, stored as the tag of each inflated row.
	 */
	private class ViewHolder {
		LinearLayout ll_all;
		TextView tv_title;
		TextView tv_price;
		TextView tv_rate_mad;
		TextView tv_rate;
		TextView tv_leave_time;
		TextView tv_all;
	}
}
