/*
 * Lists the user's bank cards in a choice dialog. Each row is one text made of the bank name, the
 * tail_number string resource and the account's last four characters. The context is kept to read
 * that resource, and rows reuse a ViewHolder from the view's tag.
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
 * The user's bank cards in the withdraw card dialog: bank name, "tail number" and the last 4
 * characters of the account.
 */
public class ChooseBankCard extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<BankListParam> listItems;

	public ChooseBankCard(Context context, List<BankListParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_dialog_bank, null);
			viewHolder.tv_bank = (TextView) convertView
					.findViewById(R.id.list_dialog_tv_bank);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BankListParam card = listItems.get(position);
		// Example: name "X Bank" with an account ending in "7890" yields "X Bank", then the
		// tail_number text, then "7890", because substring starts at length minus 4.
		String account = card.getBank_account();
		// The account must have at least 4 characters, as in WithdrawaAct's choice.
		viewHolder.tv_bank.setText(card.getBank_name()
				+ context.getString(R.string.tail_number)
				+ account.substring(account.length() - 4));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_bank;
	}
}
