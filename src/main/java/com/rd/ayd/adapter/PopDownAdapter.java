/*
 * Lists plain strings in rows of the list_item layout. Each row gets a new ViewHolder whose
 * list_item_tv field is bound through the xUtils ViewInject annotation, and loadData writes the
 * row's string into it.
 */
package com.rd.ayd.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.ayd.R;

public class PopDownAdapter extends BaseXutilsAdapter<String> {

	private Context context;

	public PopDownAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.list_item;
	}

	@Override
	public BaseViewHolderInject<String> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<String> {

		@ViewInject(R.id.list_item_tv)
		TextView list_item_tv;

		@Override
		public void loadData(String data, int position) {

			list_item_tv.setText(data);

		}

	}

}
