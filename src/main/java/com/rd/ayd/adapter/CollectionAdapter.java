/*
 * Shows a repayment schedule, one row per period. Each row has the period number, principal and
 * interest, total, award and repay date. Row views are inflated once, cached in a ListItemView tag
 * and refilled on every bind. The repay date falls back to the raw value when it cannot be
 * formatted as a timestamp.
 */
package com.rd.ayd.adapter;

import android.content.Context;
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
 * 功能描述:回款计划
 *
 */
public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<AssignmentParam> listItems;
	private Context context;

	public CollectionAdapter(Context context, List<AssignmentParam> listItems) {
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
		ListItemView listItemView;
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_collection, null);
			listItemView.tv_order = (TextView) convertView.findViewById(R.id.collection_tv_order);
			listItemView.tv_capital_interest = (TextView) convertView.findViewById(R.id.collection_tv_capital_interest);
			listItemView.tv_sum = (TextView) convertView.findViewById(R.id.collection_tv_sum);
			listItemView.tv_award = (TextView) convertView.findViewById(R.id.collection_tv_award);
			listItemView.tv_repay_time = (TextView) convertView.findViewById(R.id.collection_tv_repay_time);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		AssignmentParam collection = listItems.get(position);
		// The wait limit time is shown plus one, so a stored 0 becomes period 1.
		listItemView.tv_order.setText(String.valueOf(collection.getWait_limit_time() + 1));
		// Principal is rounded to two places and money-formatted, then joined to the unformatted
		// interest with "/". Each amount is followed by the yuan unit.
		listItemView.tv_capital_interest.setText(AppTools.textMoney("" + AppTools.savePointTwo(collection.getCapital()))
				+ context.getResources().getString(R.string.unit_yuan) + "/" + collection.getInterest()
				+ context.getResources().getString(R.string.unit_yuan));
		listItemView.tv_sum.setText(AppTools.savePointTwo(collection.getTotal()) + context.getResources().getString(R.string.unit_yuan));
		listItemView.tv_award.setText(collection.getRepay_award() + context.getResources().getString(R.string.unit_yuan));
		// The repay time is parsed as a long and formatted. If parsing or formatting throws, for
		// example on a non-numeric string, the raw value is shown instead.
		try {
			listItemView.tv_repay_time.setText(AppTools.timestampToDate3((Long.valueOf(collection.getRepay_time()))));
		} catch (Exception e) {
			listItemView.tv_repay_time.setText(collection.getRepay_time());
		}
		return convertView;
	}

	/**
	 * Holder for the row views, stored as the row tag so recycled rows skip the lookups.
	 */
	public final class ListItemView {
		public TextView tv_order;/* 期序 */
		public TextView tv_capital_interest;/* 本金/利息 */
		public TextView tv_sum;/* 合计 */
		public TextView tv_award;/* 奖励 */
		public TextView tv_repay_time;/* 还款日 */
	}
}
