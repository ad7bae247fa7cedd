/*
 * Lists the transfers a user has put up. Each row shows the name, the buy amount, the sell fee,
 * the add time and a status label. Row views are cached in a ViewHolder tag on first inflation and
 * refilled from the AssignmentParam on every bind. The status label gets a fixed background color
 * and text chosen by the numeric status.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.AssignmentParam;

import java.util.List;

/**
 * 功能描述:转让中
 *
 */
public class AssignmentInAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<AssignmentParam> listItems;
	private Context context;

	public AssignmentInAdapter(Context context, List<AssignmentParam> listItems) {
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
		// Only a freshly inflated row runs the findViewById lookups; a recycled row reads its
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_assignment_in, null);
			holder.tv_assignment_title = (TextView) convertView.findViewById(R.id.assignment_tv_title);
			holder.tv_assignment_status = (TextView) convertView.findViewById(R.id.assignment_tv_status);
			holder.tv_assignment_amount = (TextView) convertView.findViewById(R.id.assignment_tv_amount);
			holder.tv_assignment_time = (TextView) convertView.findViewById(R.id.assignment_tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.assignment_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AssignmentParam param = listItems.get(position);

		holder.tv_assignment_title.setText(param.getName());
		holder.tv_assignment_amount.setText(AppTools.textMoney(String.valueOf(param.getBuy_account()))
				+ context.getResources().getString(R.string.unit_yuan));
		// The view bound as the status field shows the sell fee followed by the yuan unit, not the
		// status.
		holder.tv_assignment_status.setText(param.getSell_fee() + context.getResources().getString(R.string.unit_yuan));
		// The background is reset on every bind so recycled rows all share the same color
		// regardless of status.
		holder.tv_status.setBackgroundColor(Color.parseColor("#FB741A"));
		// Status codes 0, 1, 2 and 3 each select a fixed Chinese label.
		if (param.getStatus() == 1) {
			holder.tv_status.setText("已成交");
		} else if (param.getStatus() == 0) {
			holder.tv_status.setText("未成交");
		} else if (param.getStatus() == 2) {
			holder.tv_status.setText("撤回");
		} else if (param.getStatus() == 3) {
			holder.tv_status.setText("转让成功");
		} else if (param.getStatus() == 2) {
			holder.tv_status.setText("复审未通过");
		}

		// The add time is formatted with the plain timestampToDate pattern, unlike the other
		// adapters here.
		holder.tv_assignment_time.setText(AppTools.timestampToDate(param.getAddtime()));
		return convertView;
	}

	/**
	 * Cached row views, stored as the row tag.
	 */
	private class ViewHolder {
		TextView tv_assignment_title;
		TextView tv_assignment_time;
		TextView tv_assignment_amount;
		TextView tv_assignment_status;
		TextView tv_status;
	}
}
