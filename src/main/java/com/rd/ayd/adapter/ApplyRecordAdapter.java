/*
 * Binds each loan application record to a recycled list row. The row's views are found once and
 * cached in a ListItemView stored as the row's tag. On every bind the fields are refilled from the
 * record at that position. The status code picks the label, the time label and the icon from
 * parallel resource arrays. Status "1" also shows an extra panel with the risk-reserve and scale
 * percentages.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.BorrowingRecordParam;

import java.util.List;

/**
 * 功能描述:申请记录
 *
 */
public class ApplyRecordAdapter extends BaseAdapter{
	/**
	 * Inflater created once in the constructor and reused for every new row.
	 */
	private LayoutInflater listContainer;
	/**
	 * The caller's list is kept as given, so the count and every row read from it directly.
	 */
	private List<BorrowingRecordParam> listItems;
	private Context context;
	public ApplyRecordAdapter(Context context,List<BorrowingRecordParam> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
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
		// When convertView is null, a row is inflated and its views are looked up once. Otherwise
		// the cached holder is taken from the tag, which avoids repeated findViewById calls while
		// scrolling.
		ListItemView  listItemView;
		if (convertView == null) {
			listItemView = new ListItemView(); 
			convertView = listContainer.inflate(R.layout.list_borrowing_record, null);
			listItemView.accoount = (TextView) convertView.findViewById(R.id.list_borrow_tv_account);
			listItemView.stateTv = (TextView) convertView.findViewById(R.id.list_borrow_tv_state);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_borrow_tv_title);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_borrow_tv_time);
			listItemView.rate = (TextView) convertView.findViewById(R.id.list_borrow_tv_rate);
			listItemView.schedule = (TextView) convertView.findViewById(R.id.list_borrow_tv_schedule);
			listItemView.scheduleRate = (TextView) convertView.findViewById(R.id.list_borrow_tv_ratio);
			listItemView.deposit = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty);
			listItemView.depositRatio = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty_cash);
			listItemView.addTime = (TextView) convertView.findViewById(R.id.list_borrow_tv_addtime);
			listItemView.stateIv=(ImageView) convertView.findViewById(R.id.list_borrow_iv_state);
			listItemView.prgBar=(ProgressBar) convertView.findViewById(R.id.list_borrow_progress_bar);		
			listItemView.timeKind = (TextView) convertView.findViewById(R.id.list_borrow_tv_time_kind);		
			listItemView.hidden = (LinearLayout) convertView.findViewById(R.id.list_borrow_ll_hidden);		
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}	
		listItemView.accoount.setText(listItems.get(position).getAccount());
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.rate.setText(listItems.get(position).getApr()+"%");
		// Verify time arrives as a string and is parsed to a long before formatting, so a
		// non-numeric value throws here.
		listItemView.addTime.setText(AppTools.timestampToDate3((Long.valueOf(listItems.get(position).getVerify_time()))));	
		// Scale is a percentage scaled by 100 against a maximum of 10000, so two decimal places
		// survive the int cast. For example, scale "45.67" gives progress 4567 of 10000.
		int progress=(int) (Double.valueOf(listItems.get(position).getScale())*100);
		listItemView.prgBar.setMax(10000);
		listItemView.prgBar.setProgress(progress);
		// isday equal to 1 shows the limit in days; any other value shows it in months.
		if(listItems.get(position).getIsday()==1){
			listItemView.time.setText(listItems.get(position).getTime_limit_day()+getResources().getString(R.string.unit_day));
		}else{
			listItemView.time.setText(listItems.get(position).getTime_limit()+getResources().getString(R.string.unit_month));
		}
		// Status is parsed and shifted to a zero-based index into all three resource arrays, so
		// status "1" reads element 0. Status 0 or a value past the array length would throw.
		int state = (Integer.valueOf(listItems.get(position).getStatus())-1);
		listItemView.stateTv.setText(getResources().getStringArray(R.array.state_apply_record)[state]);
		listItemView.timeKind.setText(getResources().getStringArray(R.array.state_apply_record_time)[state]);
		listItemView.stateIv.setBackgroundResource(BaseParam.apply_status_pic[state]);
		// Visibility is set in both branches because rows are recycled. A row last used for status
		// "1" would otherwise keep its extra panel visible.
		if(listItems.get(position).getStatus().equals("1")){
			listItemView.hidden.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setText(listItems.get(position).getRiskreserve()+"%");
			listItemView.scheduleRate.setText(listItems.get(position).getScale()+"%");
			listItemView.deposit.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setVisibility(View.VISIBLE);
		}else{
			listItemView.deposit.setVisibility(View.GONE);
			listItemView.depositRatio.setVisibility(View.GONE);
			listItemView.hidden.setVisibility(View.GONE);
		}
		return convertView;
	}
	private Resources getResources() {
		return context.getResources();
	}
	/**
	 * Holder of the row's views, stored as the row tag so recycled rows skip the lookups.
	 */
	public final class ListItemView {   
		public TextView accoount;
		public TextView title;
		public TextView schedule;
		public TextView scheduleRate;
		public TextView time;
		public TextView rate;
		public TextView deposit;
		public TextView depositRatio;
		public TextView addTime;
		public TextView stateTv;
		public LinearLayout hidden;
		public TextView timeKind;
		public ImageView stateIv;
		public ProgressBar prgBar;
	}   
}
