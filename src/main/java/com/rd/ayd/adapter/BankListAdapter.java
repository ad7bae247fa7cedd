/*
 * Fills the bound-card list, one row per BankListParam, with the bank name and a masked number
 * made of a fixed prefix and the account's last four characters. Rows reuse a ViewHolder stored in
 * the view's tag, so lookups happen only when a row is inflated.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.vo.BankListParam;

import java.util.List;

/**
 * The user's bound bank cards: bank name and the card number with only its last 4 characters
 * shown.
 */
public class BankListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<BankListParam> listItems;

	public BankListAdapter(Context context, List<BankListParam> listItems) {
		this.listContainer = LayoutInflater.from(context);
		// The caller's list is kept as it is; this adapter never copies it or changes it.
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
			convertView = listContainer.inflate(R.layout.listitem_banklist, null);
			viewHolder.tv_bankname = (TextView) convertView
					.findViewById(R.id.listitem_bankname);
			viewHolder.tv_bankid = (TextView) convertView
					.findViewById(R.id.listitem_bankid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BankListParam card = listItems.get(position);
		// Example: an account "6222021234567890" has length 16, so substring(12) gives "7890" and
		// the row reads "**** **** **** 7890"; the prefix stays the same whatever the real length.
		String account = card.getBank_account();
		viewHolder.tv_bankname.setText(card.getBank_name());
		// The account must have at least 4 characters, as in BankSwioeAdapter.
		viewHolder.tv_bankid.setText("**** **** **** "
				+ account.substring(account.length() - 4));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_bankname;
		TextView tv_bankid;
	}
}
