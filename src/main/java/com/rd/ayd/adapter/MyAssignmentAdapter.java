/*
 * Shows AssignmentParam records in rows of the list_assignment layout. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag. It writes the name, then the credit value and
 * credit price as money text followed by the unit string. It adds a status label chosen from the
 * numeric status, and the add time formatted with timestampToDate.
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
import com.rd.ayd.activity.project.InvestDetailAct;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.AssignmentParam;

import java.util.List;

public class MyAssignmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<AssignmentParam> listItems;

	public MyAssignmentAdapter(Context context, List<AssignmentParam> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.context = context;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its five text views are looked up once. A recycled row gets
		// its ViewHolder back from the tag, so the values written below replace those of the
		// record it showed before.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_assignment, null);
			viewHolder.tv_assignment_title = (TextView) convertView.findViewById(R.id.assignment_tv_title);
			viewHolder.tv_assignment_status = (TextView) convertView.findViewById(R.id.assignment_tv_status);
			viewHolder.tv_assignment_amount = (TextView) convertView.findViewById(R.id.assignment_tv_amount);
			viewHolder.tv_assignment_interest = (TextView) convertView.findViewById(R.id.assignment_tv_interest);
			viewHolder.tv_assignment_time = (TextView) convertView.findViewById(R.id.assignment_tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AssignmentParam assignment = listItems.get(position);

		viewHolder.tv_assignment_title.setText(assignment.getName());
		// credit_value and credit_price are turned into strings by concatenating an empty string
		// before textMoney formats them.
		viewHolder.tv_assignment_amount.setText(AppTools.textMoney(assignment.getCredit_value() + "") + context.getResources().getString(R.string.unit_yuan));
		viewHolder.tv_assignment_interest.setText(AppTools.textMoney(assignment.getCredit_price() + "") + context.getResources().getString(R.string.unit_yuan));
		// The status view is made visible on each bind, whatever the status code.
		viewHolder.tv_assignment_status.setVisibility(View.VISIBLE);
		// Status codes 0 to 5 each map to one fixed label. A code outside that range sets no text,
		// so the view keeps what the layout or a previously bound record left in it.
		if (assignment.getStatus() == 1) {
			viewHolder.tv_assignment_status.setText("审核通过");
		} else if (assignment.getStatus() == 0) {
			viewHolder.tv_assignment_status.setText("审核中");
		} else if (assignment.getStatus() == 2) {
			viewHolder.tv_assignment_status.setText("审核未通过");
		} else if (assignment.getStatus() == 3) {
			viewHolder.tv_assignment_status.setText("转让成功");
		} else if (assignment.getStatus() == 4) {
			viewHolder.tv_assignment_status.setText("复审未通过");
		} else if (assignment.getStatus() == 5) {
			viewHolder.tv_assignment_status.setText("已撤回");
		}
		// This list formats the add time with timestampToDate, while InvestListAdapter uses
		// timestampToDate2.
		viewHolder.tv_assignment_time.setText(AppTools.timestampToDate(assignment.getAddtime()));

		return convertView;
	}

	class OpenAssignment implements View.OnClickListener {

		private AssignmentParam assignment;

		@Override
		public void onClick(View view) {
			Intent intent=new Intent(context, InvestDetailAct.class);

			intent.putExtra("borrowid",assignment.getBorrow_id());
			intent.putExtra("id",assignment.getId());
			intent.putExtra("account",assignment.getAccount());
			intent.putExtra("repayaccount",assignment.getRepay_account());
			intent.putExtra("status", assignment.getAssign_status());
			intent.putExtra("time", AppTools.timestampToDate(assignment.getAddtime()));
			context.startActivity(intent);
		}

		public void setAssignment(AssignmentParam assignment) {
			this.assignment = assignment;
		}
	}

	private class ViewHolder {
		LinearLayout ll_all;
		TextView tv_assignment_title;
		TextView tv_assignment_status;
		TextView tv_assignment_amount;
		TextView tv_assignment_time;
		TextView tv_assignment_interest;
	}
}
