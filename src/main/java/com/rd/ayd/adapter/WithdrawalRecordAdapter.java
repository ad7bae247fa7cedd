/*
 * Shows withdrawal records: total, credited amount, fee, time, a bank label and a status. The bank
 * label is the bank name, cut short when it contains R.string.bank, followed by the last four
 * characters of the account. The status string is parsed to an int and used as an index into both
 * the state_withdrawal_record string array and BaseParam.withdrawal_status_pic.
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
import com.rd.ayd.vo.WithdrawalRecordParam;

import java.util.List;

/**
 * 提现页面的listview Adapter
 */
public class WithdrawalRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;// 视图容器
	private List<WithdrawalRecordParam> listItems;

	/**
	 * Keeps the caller's list itself; context supplies the string resources used for units and
	 * labels.
	 */
	public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordParam> listItems) {
		this.context = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			//获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_withdrawal_record, null);
			//获取控件对象
			listItemView.withdrawMoney = (TextView) convertView.findViewById(R.id.list_tv_withdrawMoney);
			listItemView.daozhangMoney = (TextView) convertView.findViewById(R.id.list_tv_withdrawdaozhangMoney);
			listItemView.serviceMoney = (TextView) convertView.findViewById(R.id.list_tv_withdrawserviceMoney);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_withdrawtime);
			listItemView.withdrawBank = (TextView) convertView.findViewById(R.id.list_tv_withdrawBank);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.list_tv_withdrawstatusZhi);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.list_tv_withdrawstatusImage);
			//设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (listItems.size() > 0) {
			// Total and fee get the unit suffix, but the credited amount is shown bare.
			listItemView.withdrawMoney.setText(listItems.get(position).getTotal().toString() + getResources().getString(R.string.unit_yuan));
			listItemView.daozhangMoney.setText(listItems.get(position).getCredited().toString());
			listItemView.serviceMoney.setText(listItems.get(position).getFee().toString() + getResources().getString(R.string.unit_yuan));
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
			// The name is cut only when R.string.bank is found after its first character (indexOf
			// > 0). A match at position 0, or no match, keeps the full name.
			if (listItems.get(position).getBank_name().toString().indexOf(getResources().getString(R.string.bank)) > 0) {
				// The cut ends at the first occurrence of "银行", so the name must contain that text
				// whenever the check above passes.
				String bank = listItems.get(position).getBank_name().toString().substring(0, listItems.get(position).getBank_name().toString().indexOf("银行"));
				listItemView.withdrawBank.setText(bank + "(" + getResources().getString(R.string.tail_number)
						+ listItems.get(position).getAccount().toString().substring(listItems.get(position).getAccount().length() - 4, listItems.get(position).getAccount().length()) + ")");
			} else {
				String bank = listItems.get(position).getBank_name().toString();
				listItemView.withdrawBank.setText(bank + "(" + getResources().getString(R.string.tail_number)
						+ listItems.get(position).getAccount().toString().substring(listItems.get(position).getAccount().length() - 4, listItems.get(position).getAccount().length()) + ")");
			}
			// Integer.valueOf needs a numeric status string; the value must be a valid index for
			// both the status text array and the picture array.
			int state = Integer.valueOf(listItems.get(position).getStatus());

			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal_record)[state]);
			listItemView.statusImage.setBackgroundResource(BaseParam.withdrawal_status_pic[state]);
		}
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView withdrawMoney;
		public TextView daozhangMoney;
		public TextView serviceMoney;
		public TextView time;
		public TextView withdrawBank;
		public TextView statusZhi;
		public ImageView statusImage;
	}

	/**
	 * Reads resources through the context given to the constructor.
	 */
	private Resources getResources() {
		return context.getResources();
	}
}
