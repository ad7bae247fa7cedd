/*
 * Shows AssignmentParam records in rows of the list_invest layout and opens InvestDetailAct when a
 * row is tapped. getView reuses recycled rows through a ViewHolder in the view's tag and fills in
 * the title, date, amount and interest. It then attaches a fresh OpenAssignment listener that
 * holds that row's record. On a click, the listener copies the record's ids, amounts, status and
 * formatted dates into the Intent as string-keyed extras.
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

public class InvestListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<AssignmentParam> listItems;

	public InvestListAdapter(Context context, List<AssignmentParam> listItems) {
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
		// A row is inflated only when no recycled view is passed in; otherwise its ViewHolder
		// comes back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_invest, null);
			viewHolder.ll_invest = (LinearLayout) convertView
					.findViewById(R.id.ll_invest);
			viewHolder.tv_invest_title = (TextView) convertView
					.findViewById(R.id.invest_tv_invest_title);
			viewHolder.tv_invest_amount = (TextView) convertView
					.findViewById(R.id.invest_tv_invest_amount);
			viewHolder.tv_invest_interest = (TextView) convertView
					.findViewById(R.id.invest_tv_invest_interest);
			viewHolder.tv_invest_time = (TextView) convertView
					.findViewById(R.id.invest_tv_invest_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置文字
		final AssignmentParam assignment = listItems.get(position);

		viewHolder.tv_invest_title.setText(assignment.getBorrow_name());
		viewHolder.tv_invest_time.setText(AppTools.timestampToDate2(assignment.getAddtime()));
		viewHolder.tv_invest_amount.setText(AppTools.textMoney(assignment.getAccount()) + context.getResources().getString(R.string.unit_yuan));
		// Interest is printed through a Double, so a whole value such as 12 shows as "12.0" before
		// the unit string.
		viewHolder.tv_invest_interest.setText(Double.valueOf(assignment.getInterest()) + context.getResources().getString(R.string.unit_yuan));
		// A new listener is set on every bind so that a recycled row opens the record now at this
		// position, not the one it first showed.
		OpenAssignment open = new OpenAssignment();
		open.setAssignment(assignment);
		viewHolder.ll_invest.setOnClickListener(open);

		return convertView;
	}

	class OpenAssignment implements View.OnClickListener {

		private AssignmentParam assignment;

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, InvestDetailAct.class);

			// Each value goes under a fixed string key. The two dates are already formatted with
			// timestampToDate2, and type is set to "invest".
			intent.putExtra("borrowid", assignment.getBorrow_id());
			intent.putExtra("id", assignment.getId());
			intent.putExtra("account", assignment.getAccount());
			intent.putExtra("repayaccount", assignment.getRepay_account());
			intent.putExtra("status", assignment.getAssign_status());
			intent.putExtra("time", AppTools.timestampToDate2(assignment.getAddtime()));
			intent.putExtra("endtime",  AppTools.timestampToDate2(assignment.getEnd_time()));
			intent.putExtra("type","invest");
			context.startActivity(intent);
		}

		public void setAssignment(AssignmentParam assignment) {
			this.assignment = assignment;
		}
	}

	private class ViewHolder {
		LinearLayout ll_invest;
		TextView tv_invest_title;
		TextView tv_invest_amount;
		TextView tv_invest_time;
		TextView tv_invest_interest;
	}
}
