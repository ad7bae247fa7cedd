/*
 * Fills a list of notices, one row per AnnouncementParam, showing its name and its addtime turned
 * into a date by AppTools. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.ayd.R;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.vo.AnnouncementParam;

import java.util.List;

/**
 * Notices: title and the date of addtime (a string of seconds).
 */
public class AnnouncementAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<AnnouncementParam> listItems;

	public AnnouncementAdapter(Context context, List<AnnouncementParam> listItems) {
		this.listContainer = LayoutInflater.from(context);
		// The list is kept by reference; changes to it appear after notifyDataSetChanged is called
		// on this adapter.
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
			convertView = listContainer.inflate(R.layout.list_announcement, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.announcement_tv_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.announcement_tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AnnouncementParam notice = listItems.get(position);
		viewHolder.tv_title.setText(notice.getName());
		// Long.valueOf requires addtime to be a decimal number string; a null or non-numeric value
		// throws while the row is being bound.
		viewHolder.tv_time.setText(AppTools.timestampToDate(Long.valueOf(notice.getAddtime())));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
