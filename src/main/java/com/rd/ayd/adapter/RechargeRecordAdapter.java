/*
 * Binds each recharge record to a list_recharge_record row, reusing the ListItemView stored as a
 * recycled row's tag. The title is picked from state_withdrawal_way by the record's type, and the
 * time is addtime formatted by AppTools.timestampToDate3. The status picks an image from
 * BaseParam.status and a label from state_withdrawal.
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
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RechargeRecordParam;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter{

	private LayoutInflater listContainer;
	private List<RechargeRecordParam> listItems;
	private Context context;
	public RechargeRecordAdapter(Context context, List<RechargeRecordParam> listItems) {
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
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_recharge_record, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_tv_rechargeTitle);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_rechargetime);
			listItemView.money = (TextView) convertView.findViewById(R.id.list_tv_rechargeMoney);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.list_tv_rechargestatusZhi);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.list_tv_rechargestatusImage);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		if(listItems.size()>0){
			// Type is a string holding a 1-based index: "2" parses to 2 and selects element 1. A
			// non-numeric type makes parseInt throw NumberFormatException.
			listItemView.title.setText(getResources().getStringArray(R.array.state_withdrawal_way)[(Integer.parseInt(listItems.get(position).getType()))-1]);
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
			listItemView.money.setText(listItems.get(position).getMoney().toString());
			int status = listItems.get(position).getStatus();
    		// Only status 1 is told apart from the rest. Status 1 uses index 1 of both
    		// BaseParam.status and state_withdrawal, and every other status uses index 3 of both,
    		// so the image and label always come from the same index.
    		if(status == 1){
    			listItemView.statusImage.setBackgroundResource(BaseParam.status[1]);
    			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal)[1]);
    		}else {
    			listItemView.statusImage.setBackgroundResource(BaseParam.status[3]);
    			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal)[3]);
			}
		}
		return convertView;
	}
	
	/**
	 * Shorthand for the context's resources, used for the type and status string arrays.
	 */
	private Resources getResources() {
		return context.getResources();
	}
	
	public final class ListItemView{
		//充值标题
		public TextView title;
		//充值时间
		public TextView time;
		//充值金额
		public TextView money;
		//状态值
		public TextView statusZhi;
		//状态图片
		public ImageView statusImage;
		
	}
	
}
