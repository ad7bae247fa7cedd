/*
 * Lists AqbVo products, showing each one's title, rate with a percent suffix and a subscribe
 * status label. Tapping a row goes to the investment screen for that product id when myApp.isLand
 * is true, and to the login screen otherwise. Rows are recycled through a ViewHolder stored as the
 * view tag.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.project.AqcToinvestAct;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.vo.AqbVo;
import com.rd.ayd.wheelProgress.lib.ProgressWheelSmall;

import java.util.List;

public class TreasureAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private List<AqbVo> listItems;
	private Context context;
	private MyApplication myApp;

	/**
	 * Keeps the caller's list itself; myApp is read at click time, so its isLand flag decides
	 * where each tap goes.
	 */
	public TreasureAdapter(Context context, List<AqbVo> listItems, MyApplication myApp) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.myApp = myApp;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_treasure, null);

			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.tv_title = (TextView) convertView.findViewById(R.id.treasure_tv_title);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.treasure_tv_rate);
			holder.tv_all = (TextView) convertView.findViewById(R.id.treasure_tv_all);
			holder.tv_time = (TextView) convertView.findViewById(R.id.treasure_tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.treasure_tv_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AqbVo param = listItems.get(position);
		holder.tv_title.setText(param.getTitle_());
		// The rate is shown as the value followed by the home_percent string, for example a rate
		// of 8 followed by that suffix.
		holder.tv_rate.setText(param.getRate_() + context.getResources().getString(R.string.home_percent));
		// 设定按钮进入详情页
		OpenTreasure openTreasure = new OpenTreasure();
		openTreasure.setId(param.getId());
		holder.ll_all.setOnClickListener(openTreasure);

		// Status 1 shows the subscribe-now label and status 2 the stopped label; any other status
		// keeps the text from the row this view showed before.
		if (param.getStatus_() == 1) {
			holder.tv_status.setText("立即申购");
		} else if (param.getStatus_() == 2) {
			holder.tv_status.setText("停止申购");
		}

		return convertView;
	}

	/**
	 * Carries the product id given by setId. Since id is a long, an unset listener would send 0.
	 */
	class OpenTreasure implements View.OnClickListener {

		private long id;

		public void setId(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			if (myApp.isLand) {
				Intent intent = new Intent(context, AqcToinvestAct.class);
				// The id goes out as a long extra named "id".
				intent.putExtra("id", id);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, LoginAct.class);
				context.startActivity(intent);
			}
		}

	}

	private class ViewHolder {

		LinearLayout ll_all;
		TextView tv_title;
		TextView tv_rate;
		TextView tv_time;
		TextView tv_all;
		TextView tv_status;
		ImageView iv_tresure;
		ProgressWheelSmall progressWheel;

	}

}
