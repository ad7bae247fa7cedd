/*
 * Fills a bottom choice dialog with one text row per BankParam, showing only its name. The item's
 * position is its id, so callers map a click back to the list by index. Rows reuse a ViewHolder
 * stored in the view's tag.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.vo.BankParam;

import java.util.List;

/**
 * Names of banks (or borrow types) in the bottom choice dialog, one per row.
 */
public class DialogListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<BankParam> listItems;

	public DialogListAdapter(Context context, List<BankParam> listItems) {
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
			// Uses the same list_dialog_bank row layout as ChooseBankCard, so both dialogs look
			// alike.
			convertView = listContainer.inflate(R.layout.list_dialog_bank, null);
			viewHolder.tv_bank = (TextView) convertView
					.findViewById(R.id.list_dialog_tv_bank);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only getName is shown; any other BankParam data is left for the caller to read through
		// getItem.
		viewHolder.tv_bank.setText(listItems.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_bank;
	}
}
