/*
 * Lists investments that are still collecting payments. Each row shows the borrow name, rate,
 * amount, interest and tender time. On first inflation the row's views are cached in a ViewHolder
 * tag, and every bind refills them from the AssignmentParam at that position.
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
 * 功能描述:收款中
 *
 */
public class CollectingAdapter extends BaseAdapter {

	private Context context;
	private List<AssignmentParam> list;

	public CollectingAdapter(Context context, List<AssignmentParam> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// An inflater is obtained from the context for each new row, since none is stored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collecting, null);
			holder.tv_account = (TextView) convertView.findViewById(R.id.collecting_tv_account);
			holder.tv_apr = (TextView) convertView.findViewById(R.id.collecting_tv_apr);
			holder.tv_interest = (TextView) convertView.findViewById(R.id.collecting_tv_interest);
			holder.tv_time = (TextView) convertView.findViewById(R.id.collecting_tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.collecting_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssignmentParam param = list.get(position);
		holder.tv_title.setText(param.getBorrow_name());
		holder.tv_apr.setText(param.getApr() + "%");// 投标利率
		// Amount and interest are both rounded to two decimal places through savePointTwo.
		holder.tv_account.setText(AppTools.savePointTwo(param.getAnum()));
		holder.tv_interest.setText(AppTools.savePointTwo(param.getInter()));
		// The tender time is formatted by timestampToDate3 and prefixed with a fixed label.
		holder.tv_time.setText("投标时间：" + AppTools.timestampToDate3(param.getTender_time()));
		return convertView;
	}

	/**
	 * Cached row views, stored as the row tag.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_apr;
		TextView tv_account;
		TextView tv_interest;
		TextView tv_time;
	}
}
