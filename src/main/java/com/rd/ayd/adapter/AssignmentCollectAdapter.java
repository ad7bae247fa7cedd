/*
 * Lists the payment schedule of a transferred claim. Each row shows the period number, the
 * principal due, the interest plus reward, and the due date. Views are inflated and looked up once
 * per new row and cached in a ViewHolder tag, then refilled from the value object on every bind.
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
import com.rd.ayd.vo.AssignmentCollectVo;

import java.util.List;

/**
 * 功能描述:转让收款
 *
 */
public class AssignmentCollectAdapter extends BaseAdapter {

	private Context context;
	private List<AssignmentCollectVo> list;

	public AssignmentCollectAdapter(Context context, List<AssignmentCollectVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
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
			// No inflater is kept as a field, so one is obtained from the context each time a new
			// row is needed.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_assignment_collect, null);
			holder.tv_order = (TextView) convertView.findViewById(R.id.assignmentcollect_tv_order);
			holder.tv_money = (TextView) convertView.findViewById(R.id.assignmentcollect_tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.assignmentcollect_tv_time);
			holder.tv_interest = (TextView) convertView.findViewById(R.id.assignmentcollect_tv_interest);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssignmentCollectVo vo = list.get(position);
		// Interest and repayment award are each rounded to two places and joined with "+". For
		// example, "12.50+1.00" is followed by the yuan unit.
		holder.tv_interest.setText(AppTools.savePointTwo(vo.getWait_interest()) + "+" + AppTools.savePointTwo(vo.getWait_repay_award()) + context.getString(R.string.unit_yuan));
		holder.tv_money.setText(AppTools.savePointTwo(vo.getWait_capital()) + context.getString(R.string.unit_yuan));
		// The wait limit is shown shifted by one, so a value of 0 is displayed as period 1.
		holder.tv_order.setText((int) (vo.getWait_limit() + 1) + "");
		holder.tv_time.setText(AppTools.timestampToDate5(vo.getWait_repay_time()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_order;
		TextView tv_money;
		TextView tv_time;
		TextView tv_interest;
	}
}
