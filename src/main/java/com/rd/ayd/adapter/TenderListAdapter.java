/*
 * Fills a loan's bid record list, one row per TenderParam. Each row shows the investor's username,
 * the bid amount through AppTools.textMoney plus the yuan unit, and the addtime through
 * timestampToDate2. Rows reuse a ViewHolder held in the view's tag, and the context is kept only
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
import com.rd.ayd.vo.TenderParam;

import java.util.List;

/**
 * Bid records of a loan: investor, amount in yuan and the time of the bid.
 */
public class TenderListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<TenderParam> listItems;

	public TenderListAdapter(Context context, List<TenderParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_bid, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.bid_tv_bid_name);
			viewHolder.tv_account = (TextView) convertView
					.findViewById(R.id.bid_tv_bid_acount);
			// The bid time is shown in the bid_tv_bid_interest view of the list_bid layout.
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.bid_tv_bid_interest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TenderParam tender = listItems.get(position);
		viewHolder.tv_name.setText(tender.getUsername());
		// The amount text and the unit are joined with no space, so the unit string must carry any
		// spacing it needs.
		viewHolder.tv_account.setText(AppTools.textMoney(tender.getAccount())
				+ context.getString(R.string.unit_yuan));
		viewHolder.tv_time.setText(AppTools.timestampToDate2(tender.getAddtime()));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_account;
		TextView tv_time;
	}
}
