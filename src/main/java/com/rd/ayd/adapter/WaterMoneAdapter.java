/*
 * Shows money-flow records, each with a date, a time, an amount and a type, all taken from a
 * record's addtime, money and type. Rows are recycled through a ListItemView holder. Background
 * colours alternate by position, and the divider under the last row is hidden.
 */
package com.rd.ayd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.WaterMoneyParam;

import java.util.List;

/**
 * 资金流水页面的listview Adapter
 */
public class WaterMoneAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 视图容器
	private List<WaterMoneyParam> listItems;

	/**
	 * Keeps the caller's list itself; a change to it takes effect when the list view rebinds.
	 */
	public WaterMoneAdapter(Context context, List<WaterMoneyParam> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	// 返回多少行
	@Override
	public int getCount() {
		return listItems.size();
	}

	// 返回指定位置的数据
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(
					R.layout.list_water_money, null);
			// 获取控件对象
			listItemView.date = (TextView) convertView
					.findViewById(R.id.listitem_tv_time1);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.listitem_tv_time2);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.listitem_tv_money);
			listItemView.type = (TextView) convertView
					.findViewById(R.id.listitem_tv_type);
			listItemView.layout = (LinearLayout) convertView
					.findViewById(R.id.listview_bg);
			listItemView.endDivide = (TextView) convertView
					.findViewById(R.id.listitem_tv_enddivide);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// When the list is empty no text or colours are set.
		if (listItems.size() > 0) {
			// The same addtime is formatted twice, as a date for one field and as a time of day
			// for the other.
			listItemView.date.setText(AppTools.timestampToDate4(listItems
					.get(position).getAddtime()));
			listItemView.time.setText(AppTools.timestampToTime(listItems.get(
					position).getAddtime()));
			listItemView.money.setText(listItems.get(position).getMoney());
			listItemView.type.setText(listItems.get(position).getType());
			// Even positions get the tinted background and odd ones white. With three rows,
			// positions 0 and 2 are tinted.
			if (position % 2 == 0) {
				listItemView.layout
						.setBackgroundResource(R.color.list_water_money_bg);
			} else {
				listItemView.layout.setBackgroundResource(android.R.color.white);
			}
			// Only the last row hides its divider, as INVISIBLE so it keeps its space. With three
			// rows that is position 2; the others set it VISIBLE again because views are recycled.
			if (position == listItems.size() - 1) {
				listItemView.endDivide.setVisibility(View.INVISIBLE);
			} else {
				listItemView.endDivide.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView date;
		public TextView time;
		public TextView money;
		public TextView type;
		public LinearLayout layout;
		public TextView endDivide;
	}
}
