/*
 * Fills the plan's purchase list, one row per PurchaseParam. Each row shows the buyer's username,
 * the amount formatted by AppTools.textMoney plus the yuan unit, and the addtime formatted by
 * timestampToDate2. Rows reuse a ViewHolder stored in the view's tag, and the context is kept only
 * to read the unit string.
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
import com.rd.ayd.vo.PurchaseParam;

import java.util.List;

/**
 * Subscriptions of the treasure plan: user, amount in yuan and the time of the purchase.
 */
public class PurchaseListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<PurchaseParam> listItems;

	public PurchaseListAdapter(Context context, List<PurchaseParam> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_purchase, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.purchase_tv_name);
			viewHolder.tv_account = (TextView) convertView
					.findViewById(R.id.purchase_tv_acount);
			// The purchase time is shown in the purchase_tv_interest view of the row layout.
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.purchase_tv_interest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PurchaseParam purchase = listItems.get(position);
		viewHolder.tv_name.setText(purchase.getUsername());
		// Example: if textMoney returns "1,000.00", the cell shows that text followed directly by
		// the unit_yuan string.
		viewHolder.tv_account.setText(AppTools.textMoney(purchase.getPurchase_account())
				+ context.getString(R.string.unit_yuan));
		viewHolder.tv_time.setText(AppTools.timestampToDate2(purchase.getAddtime()));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_account;
		TextView tv_time;
	}
}
