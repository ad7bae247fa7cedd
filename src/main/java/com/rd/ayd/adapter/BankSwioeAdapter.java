/*
 * Backs a swipeable list of bound bank cards. Each row shows the bank name, a masked card number
 * and the memo without its bank-name prefix. Each row has an action button that opens
 * UnbundlingBankCardAct for that card. The SwipeListView passed to the constructor is kept so the
 * button can close any opened swipe rows after starting the screen.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.center.UnbundlingBankCardAct;
import com.rd.ayd.swipelistview.SwipeListView;
import com.rd.ayd.vo.BankListParam;

import java.util.List;

/**
 * 功能描述:银行卡列表
 *
 */
public class BankSwioeAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<BankListParam> listItems;
	private Context context;
	/**
	 * Held only so a button click can close the swiped-open rows.
	 */
	private SwipeListView mSwipeListView;
	public BankSwioeAdapter(Context context,List<BankListParam> listItems,SwipeListView mSwipeListView) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.mSwipeListView=mSwipeListView;
		this.listItems = listItems;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ListItemView  listItemView;
		// New rows are inflated and their views cached in a ListItemView tag; recycled rows reuse
		// that tag.
		if (convertView == null) {
			listItemView = new ListItemView(); 
			convertView = listContainer.inflate(R.layout.list_swipe_bank, null);
			listItemView.name=(TextView) convertView.findViewById(R.id.bank_row_tv_name);
			listItemView.cardId=(TextView) convertView.findViewById(R.id.bank_row_tv_card_id);
			listItemView.memo=(TextView) convertView.findViewById(R.id.bank_row_tv_memo);
			listItemView.mBackEdit=(Button) convertView.findViewById(R.id.bank_row_b_action_3);	
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}	
		listItemView.name.setText(listItems.get(position).getBank_name());
		// Only the last four characters of the account are kept after a fixed mask. An account
		// shorter than four characters makes substring throw.
		listItemView.cardId.setText("**** **** **** "+(listItems.get(position).getBank_account().substring((listItems.get(position).getBank_account().length()-4))));
		// Drops as many leading memo characters as the bank name is long. A 4-character name and a
		// 10-character memo leave the last 6 characters. The memo must be at least as long as the
		// name.
		listItemView.memo.setText(listItems.get(position).getMemo().substring(listItems.get(position).getBank_name().length()));
		// A listener is attached on every bind and captures the final position, so a recycled row
		// acts on the card it now shows. The card id and position go to the unbind screen as
		// extras.
		listItemView.mBackEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, UnbundlingBankCardAct.class);
				intent.putExtra("id", listItems.get(position).getId());
				intent.putExtra("position", position);
				context.startActivity(intent);
				mSwipeListView.closeOpenedItems(); 
			}
		});
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
		public TextView cardId;
		public TextView memo;
		public Button mBackEdit;
		public Button mBackDelete;
	}
}
