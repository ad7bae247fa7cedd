/*
 * Binds FinancingSucceParam records to rows of the list_financing_succe layout, reusing recycled
 * rows through a ListItemView kept in the view's tag. For each row, getView sets the title, a term
 * in months or days, the amount, and an apr split into a large integer part and a small fractional
 * part with a percent sign.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.vo.FinancingSucceParam;

import java.util.List;

public class FinancingSucceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private List<FinancingSucceParam> listItems;// 数据集合

	private Resources getResources() {
		return context.getResources();
	}

	public FinancingSucceAdapter(Context context,
			List<FinancingSucceParam> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 初始化视图容器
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
		// Ids equal positions, so they change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only a fresh row is inflated and searched for its five text views. A recycled row brings
		// its ListItemView back from the tag, and each of those five views is rewritten below for
		// the current record.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			listItemView = new ListItemView();
			// 获取控件对象
			convertView = listContainer.inflate(R.layout.list_financing_succe,
					null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.financing_success_tv_title);
			listItemView.rate = (TextView) convertView
					.findViewById(R.id.financing_success_tv_rate);
			listItemView.rateSmall = (TextView) convertView
					.findViewById(R.id.financing_success_tv_small_rate);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.financing_success_tv_time);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.financing_success_tv_money);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字
		listItemView.title.setText(listItems.get(position).getTitle());

		// isday 0 means the term is in months, read from time_limit. Any other value means days,
		// read from time_limit_day.
		if (listItems.get(position).getIsday() == 0) {
			listItemView.time.setText(listItems.get(position)
					.getTime_limit() + getResources().getString(R.string.unit_month2));
		} else {
			listItemView.time.setText(listItems.get(position)
					.getTime_limit_day() + getResources().getString(R.string.unit_day));
		}

		listItemView.money.setText(listItems.get(position).getAccount());

		// 设置百分比
		if (!(listItems.get(position).getApr().length() > 2)) {
			listItemView.rate.setText(listItems.get(position).getApr());
			listItemView.rateSmall.setText("");
		} else {
			String[] aprParts = listItems.get(position).getApr().split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText("." + aprParts[1] + "%");
		}

		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView rate;
		public TextView rateSmall;
		public TextView time;
		public TextView money;
	}

}
