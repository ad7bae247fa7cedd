/*
 * Base for lists whose rows are bound by holder objects: subclasses name the layout and supply a
 * holder for each position, and this class inflates, injects, caches and reuses them. A recycled
 * row keeps the holder found in its tag. Every call ends with loadData on the current item, so a
 * holder must overwrite everything it shows.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are bound by a BaseViewHolderInject: a new row is inflated from
 * getConvertViewId, its holder comes from getNewHolder and gets its @ViewInject fields from xUtils.
 */
public abstract class BaseXutilsAdapter<T> extends BaseAdapter {

	private LayoutInflater listContainer;
	/**
	 * Starts empty, so getCount is zero until setData is called.
	 */
	private List<T> listItems = new ArrayList<T>();

	public BaseXutilsAdapter(Context context) {
		listContainer = LayoutInflater.from(context);
	}

	/** Shows the given list (kept, not copied) and redraws. */
	public void setData(List<T> listItems) {
		this.listItems = listItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public T getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolderInject<T> holder;
		if (convertView == null) {
			convertView = listContainer.inflate(getConvertViewId(position), null);
			holder = getNewHolder(position);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// The tag is set to a holder when the row is inflated just above, so this cast holds
			// for every row made by this method.
			holder = (BaseViewHolderInject<T>) convertView.getTag();
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}

	/** Layout of the row at this position. */
	public abstract int getConvertViewId(int position);

	/** A new holder for a row at this position. */
	public abstract BaseViewHolderInject<T> getNewHolder(int position);
}
