/*
 * Binds each receivable repayment record to a list_receivable_record row. getView inflates the
 * layout when no row is recycled, keeps its views in a ListItemView tag, then fills the title,
 * repayment time, capital, interest and status from the item at that position. Labels come from
 * the context's resources through a private getResources helper.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.ReceivableRecordParam;

import java.util.List;

/**
 * 应收账单Adapter
 */ 
public class ReceivableRecordAdapter extends BaseAdapter{
   
	private LayoutInflater listContainer;
	private List<ReceivableRecordParam> listItems;
	private Context context;
	
	public ReceivableRecordAdapter(Context context, List<ReceivableRecordParam> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row; otherwise the holder saved in its tag is reused.
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_receivable_record, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_tv_names);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_receivabletime);
			listItemView.money = (TextView) convertView.findViewById(R.id.list_tv_receivablemoney);
			listItemView.lixi = (TextView) convertView.findViewById(R.id.list_tv_receivablelixi);
			listItemView.statuszhi = (TextView) convertView.findViewById(R.id.list_tv_receivablestatuszhi);
			listItemView.statusimage = (ImageView) convertView.findViewById(R.id.list_tv_receivablestatusimage);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// The title joins borrow_name and order with no separator, the time is repay_time
		// formatted by AppTools.timestampToDate3, and the interest is wrapped in the interest
		// label and the yuan unit.
		if(listItems.size()>0){
			listItemView.title.setText(listItems.get(position).getBorrow_name().toString()+listItems.get(position).getOrder().toString());
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getRepay_time()));
			listItemView.money.setText(listItems.get(position).getCapital().toString());
			listItemView.lixi.setText(getResources().getString(R.string.interest)+listItems.get(position).getInterest().toString()+getResources().getString(R.string.unit_yuan));
			// Status 0 shows the waiting drawable with element 0 of state_recharge; any other
			// status shows the succeed drawable with element 1.
			if (listItems.get(position).getStatus() == 0) {
    			listItemView.statusimage.setBackgroundResource(R.drawable.log_status_waiting);
    			listItemView.statuszhi.setText(getResources().getStringArray(R.array.state_recharge)[0]);
    		}else {
    			listItemView.statusimage.setBackgroundResource(R.drawable.log_status_succeed);
    			listItemView.statuszhi.setText(getResources().getStringArray(R.array.state_recharge)[1]);
			}
		}
		return convertView;
	}
	
	/**
	 * Shorthand for the context's resources, used for labels and the status array.
	 */
	private Resources getResources() {
		return context.getResources();
	}
	
	public final class ListItemView{
		//项目标题
		public TextView title;
		//还款时间
		public TextView time;
		//本金
		public TextView money;
		//利息
		public TextView lixi;
		//状态值
		public TextView statuszhi;
		//状态图片
		public ImageView statusimage;
		
	}
	
}
