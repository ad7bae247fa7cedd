/*
 * Binds InvestListParam records to rows of the list_financing layout. getView inflates a row only
 * when no recycled view is passed in, caching its child views in a ListItemView stored as the
 * view's tag. It then writes the title, the amount and a split apr, and sizes a progress bar and
 * its percentage label from the record's scale. The adapter stores the list it was given rather
 * than a copy, so it reads the caller's list on every call.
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
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.InvestListParam;

import java.util.List;

public class FinancingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private List<InvestListParam> listItems;// 数据集合

	private Resources getResources() {
		return context.getResources();
	}

	public FinancingAdapter(Context context, List<InvestListParam> listItems) {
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
		// The row id is just the position, so it does not follow a record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflating and finding the child views happens only for a new row. A recycled row reuses
		// the ListItemView from its tag, so the text set below replaces what a previous record
		// left there.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			listItemView = new ListItemView();
			// 获取控件对象
			convertView = listContainer
					.inflate(R.layout.list_financing, null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.financing_tv_title);
			listItemView.location = (TextView) convertView
					.findViewById(R.id.financing_tv_location);
			listItemView.progBa = (ImageView) convertView
					.findViewById(R.id.list_probar_ratio);
			listItemView.rate = (TextView) convertView
					.findViewById(R.id.financing_tv_rate);
			listItemView.rateSmall = (TextView) convertView
					.findViewById(R.id.financing_tv_rate_small);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.financing_tv_time);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.financing_tv_money);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.money.setText(listItems.get(position).getAccount());

		// An apr of two characters or fewer is shown whole and the small view is emptied. A longer
		// apr must contain a dot: "12.50" shows "12" large and ".50%" small.
		if (!(listItems.get(position).getApr().length() > 2)) {
			listItemView.rate.setText(listItems.get(position).getApr());
			listItemView.rateSmall.setText("");
		} else {
			String[] aprParts = listItems.get(position).getApr().split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText("." + aprParts[1] + "%");
		}

		// The label shows the scale truncated toward zero, so a scale of "45.8" reads 45%.
		int ratio = (int) Double.parseDouble(listItems.get(position).getScale());
		listItemView.location.setText(ratio + "%");

		double scale = Double.valueOf(listItems.get(position).getScale());
		// Example with BaseParam.mWinwidth 1080 and scale 50: width is 540, so the bar gets a
		// right margin of 1080 - 540 = 540. labelLeft below is 1080 × 46 / 100 = 496.
		int width = (int) (BaseParam.mWinwidth * scale / 100);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		barParams.setMargins(0, 0, BaseParam.mWinwidth - width, 0);
		listItemView.progBa.setLayoutParams(barParams);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int labelLeft = (int) (BaseParam.mWinwidth * (scale - 4) / 100);

		// 设置百分比     大于96时显示在右边   小于4时显示在左边，其他显示在中间
		if (!(scale <= 4) && !(scale >= 96)) {
			labelParams.setMargins(labelLeft, 0, 0, 0);
		} else if (scale <= 4) {
			labelParams.setMargins(0, 0, 0, 0);
		} else {
			labelParams.setMargins(BaseParam.mWinwidth - 56, 0, 0, 0);
		}

		listItemView.location.setLayoutParams(labelParams);

		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public ImageView progBa;
		public TextView title;
		public TextView location;
		public TextView rate;
		public TextView rateSmall;
		public TextView time;
		public TextView money;
	}

}
