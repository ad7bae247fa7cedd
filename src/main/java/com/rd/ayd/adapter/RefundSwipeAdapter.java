/*
 * Backs a repayment list in which each row is a horizontal scroll view that can be swiped left to
 * reveal a repay button. getView binds each RecordRefundParam to a recycled ListItemView holder
 * and sets status text and icons. It also decides from the status whether the button may show, and
 * records every bound holder in views. MyOnTouchListener turns a long enough swipe into a full
 * scroll and first closes every other row through closeRight. MyOnHorizontalScrollListener toggles
 * the button's visibility from the scroll offset. The button asks for confirmation and then calls
 * requestToRepayment, which fills the host activity's shared param/value lists, posts the request
 * and reacts to the res_code in the JSON reply.
 */
package com.rd.ayd.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.activity.RecordRefundAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.popup.GetDialog;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.view.MyHorizontalScrollView;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.RecordRefundParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 还款页面的listview Adapter
 */
@SuppressLint("ShowToast")
public class RefundSwipeAdapter extends BaseAdapter {

	// 右侧按钮宽度,创建条目时取自布局
	private int rightWidth = 10000;

	/**
	 * Inflater taken from the activity, not from context; it builds each new row in getView.
	 */
	private LayoutInflater listContainer;// 视图容器
	private RecordRefundAct recordRefundAct;
	private List<RecordRefundParam> listItems;
	/**
	 * Context used for string resources, toasts and dialogs; it can differ from recordRefundAct.
	 */
	private Context context;

	// 存储已创建的条目,用于统一关闭右侧菜单
	private List<ListItemView> views = new ArrayList<ListItemView>();
	/**
	 * Builds the confirm, progress and overdue dialogs; hintDialog keeps the confirm dialog so its
	 * own OK handler can dismiss it.
	 */
	private GetDialog dia = new GetDialog();
	private Dialog hintDialog = null;
	private Dialog overdueDialog = null;

	/**
	 * Keeps the caller's list rather than a copy, so the caller changes rows by editing that list
	 * and then calling notifyDataSetChanged.
	 */
	public RefundSwipeAdapter(Context context, RecordRefundAct recordRefundAct, List<RecordRefundParam> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(recordRefundAct);
		this.listItems = listItems;
		this.recordRefundAct = recordRefundAct;
	}

	public List<RecordRefundParam> getlist() {
		return listItems;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// Only new rows get the touch and scroll listeners, and both are tied to this holder,
			// so a recycled view keeps them when it is bound to another position.
			convertView = listContainer.inflate(R.layout.listitem_refund, null);
			listItemView.ll_content = (LinearLayout) convertView.findViewById(R.id.item_content);
			// Makes the content exactly BaseParam.mWinwidth wide, so the bottom_tv button lies
			// past the visible area and only a horizontal scroll brings it into view.
			listItemView.ll_content.getLayoutParams().width = BaseParam.mWinwidth;
			listItemView.bottom_tv = (TextView) convertView.findViewById(R.id.item_bottom_tv);
			// Replaces the 10000 default with the button's layout width each time a row is
			// inflated; onScrollChanged compares the scroll offset against this value.
			rightWidth = listItemView.bottom_tv.getLayoutParams().width;
			listItemView.hsrv = (MyHorizontalScrollView) convertView.findViewById(R.id.item_hsrv);
			listItemView.hsrv.setOnTouchListener(new MyOnTouchListener(listItemView));
			listItemView.hsrv.setOnScrollListener(new MyOnHorizontalScrollListener(listItemView));

			listItemView.title = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunTitle);
			listItemView.mBackEdit = (TextView) convertView.findViewById(R.id.example_row_b_action_3);

			listItemView.backView = (View) convertView.findViewById(R.id.back);

			listItemView.time = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefuntime);
			listItemView.money = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunMoney);

			listItemView.lixi = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunLixi);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusZhi);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusImage);

			listItemView.statusJiantou = (ImageView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusJiantou);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Uses toString() on the name, amount and interest, so each needs a non-null value for
		// every row.
		listItemView.title.setText(listItems.get(position).getBorrow_name().toString());
		listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getRepayment_time()));
		listItemView.money.setText(listItems.get(position).getRepayment_account().toString());
		listItemView.lixi.setText(getResources().getString(R.string.interest) + listItems.get(position).getInterest().toString() + getResources().getString(R.string.unit_yuan));

		// The listener is attached again on every bind and captures the final position, so after
		// recycling it repays the record now shown in the row.
		listItemView.mBackEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mView) {
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						// The dialog is dismissed before the request starts, so the progress
						// dialog in requestToRepayment is not shown under it.
						requestToRepayment(listItems.get(position));
					}
				}, recordRefundAct.getString(R.string.plan_btn_text), false);
				hintDialog.show();
			}
		});
		// Only status "0" sets isScroll to true, which makes the scroll listener hide the button
		// as INVISIBLE rather than GONE. A status other than "0", "1" or "2" leaves the text,
		// icons and isScroll from the row this view showed before.
		if (listItems.get(position).getStatus().toString().equals("0")) {
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[0]);
			listItemView.statusImage.setBackgroundResource(R.drawable.log_status_waiting);
			listItemView.statusJiantou.setBackgroundResource(R.drawable.repayment_item_right);
			listItemView.isScroll = true;
		} else if (listItems.get(position).getStatus().toString().equals("1")) {
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[1]);
			listItemView.statusImage.setBackgroundResource(R.drawable.log_status_succeed);
			listItemView.statusJiantou.setBackgroundResource(R.drawable.yh);
			listItemView.isScroll = false;
		} else if (listItems.get(position).getStatus().toString().equals("2")) {
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[2]);
			listItemView.statusImage.setBackgroundResource(R.drawable.log_status_waiting);
			// A resource id of 0 removes the arrow background entirely for status "2".
			listItemView.statusJiantou.setBackgroundResource(0);
			listItemView.isScroll = false;
		}
		// Every bind appends the holder, so a recycled holder can appear more than once. A second
		// closeRight on it does nothing, because isOpen is already false after the first.
		views.add(listItemView);
		return convertView;
	}

	private Resources getResources() {
		return context.getResources();
	}

	/**
	 * Scrolls each recorded row that is open back to its start; the touch listener calls this
	 * before opening a row, so only one row stays open.
	 */
	public void closeRight() {
		for (ListItemView view : views) {
			view.closeRight();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Empties the holder list after the rebind request, and the getView calls that follow fill
		// it again.
		views.clear();
	}

	protected class MyOnHorizontalScrollListener implements MyHorizontalScrollView.OnHorizontalScrollListener {

		ListItemView holder;

		public MyOnHorizontalScrollListener(ListItemView itemView) {
			this.holder = itemView;
		}

		Boolean isback = false;

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The button is VISIBLE only when the offset equals rightWidth exactly, that is, when
			// the row is fully scrolled open; at any other offset it is hidden.
			if (l == rightWidth) {
				holder.mBackEdit.setVisibility(View.VISIBLE);
			} else {
				if (holder.isScroll) {
					holder.mBackEdit.setVisibility(View.INVISIBLE);
				} else {
					holder.mBackEdit.setVisibility(View.GONE);
				}
			}
		}
	}

	protected class MyOnTouchListener implements View.OnTouchListener {
		ListItemView holder;

		public MyOnTouchListener(ListItemView itemView) {
			this.holder = itemView;
		}

		/**
		 * A press clears the previous gesture's upX, so the check below compares a press only with
		 * its own release.
		 */
		float downX = 0;
		float upX = 0;

		Boolean isLeft = true;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Records the x of the press and the release; a move event changes neither, so the
			// check below first passes on the release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				upX = 0;
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				break;
			}
			// The check is skipped while either value is 0, so a gesture that starts or ends at x
			// = 0 is never treated as a swipe.
			if (downX != 0 && upX != 0) {
				// Finger moving left (down 300, up 200, difference 100) means open the row; moving
				// right means close it.
				if (downX - upX > 0) {
					isLeft = false;
				} else {
					isLeft = true;
				}
				// Swipes of 50 pixels or less are ignored. With down 300 and up 200 the difference
				// is 100, so the row is scrolled: closeRight shuts every open row, then this row
				// scrolls fully right and is marked open.
				if (Math.abs(downX - upX) > 50) {
					// Posted to run after the scroll view has finished handling the release, so
					// the full scroll is not undone by its own handling of the touch.
					holder.hsrv.post(new Runnable() {

						@Override
						public void run() {
							if (isLeft) {
								holder.hsrv.fullScroll(View.FOCUS_LEFT);
								holder.isOpen = false;
							} else {
								closeRight();
								holder.hsrv.fullScroll(View.FOCUS_RIGHT);
								holder.isOpen = true;
							}
						}
					});
				}
			}
			// Returns false so the scroll view still receives and handles every touch event
			// itself.
			return false;
		}
	}

	/**
	 * Holds a row's views plus two flags: isScroll chooses how the button is hidden, and isOpen
	 * records whether the row is scrolled open.
	 */
	public final class ListItemView { // 自定义控件集合

		public TextView title;
		public TextView bottom_tv;
		public LinearLayout ll_content;
		public MyHorizontalScrollView hsrv;
		public TextView time;
		public TextView money;

		public TextView lixi;
		public TextView statusZhi;
		public ImageView statusImage;
		public ImageView statusJiantou;
		public TextView mBackEdit;
		public View backView;
		public boolean isScroll = false;

		public boolean isOpen = false;

		/**
		 * Scrolls back only when isOpen is set, so a row the user opened by dragging, without the
		 * swipe logic, is not closed here.
		 */
		public void closeRight() {
			if (isOpen) {
				hsrv.fullScroll(View.FOCUS_LEFT);
				isOpen = false;
			}
		}

	}

	private void requestToRepayment(final RecordRefundParam repayvo) {
		// initArray is called first, before anything is added to the activity's param and value
		// lists, which other requests of that activity also use.
		recordRefundAct.initArray();
		if (!AppTools.hasInternet(recordRefundAct)) {
			// With no connection only a toast appears; no progress dialog is shown and no request
			// is sent.
			Toast.makeText(context, recordRefundAct.getString(R.string.network_err), 3000).show();
		} else {
			recordRefundAct.param.add("oauth_token");
			recordRefundAct.value.add(recordRefundAct.myApp.getLandParam().getOauth_token());
			recordRefundAct.param.add("uid");
			recordRefundAct.value.add(recordRefundAct.myApp.getLandParam().getUid());
			recordRefundAct.param.add("id");
			recordRefundAct.value.add(String.valueOf(repayvo.getId()));
			// The progress dialog is stored on the activity, and the response handler dismisses it
			// before reading the reply.
			recordRefundAct.progressDialog = dia.getLoginDialog(context, recordRefundAct.getString(R.string.dialog_msg));
			recordRefundAct.progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_TOREPAYMENT, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					System.out.println(result + "还款状态");
					if (recordRefundAct.progressDialog.isShowing()) {
						recordRefundAct.progressDialog.dismiss();
					}

					AppTools.debug("torepayment", "result " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						// optInt gives 0 when res_code is missing, so a reply without it is
						// handled as code 0 and shows res_msg.
						int resCode = rootObject.optInt("res_code");
						if (resCode == 0) {
							String resMsg = rootObject.getString("res_msg");
							// If res_msg is present but fails checkStringNoNull, a generic HTTP
							// error toast is shown instead of the message.
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, recordRefundAct.getString(R.string.http_err), 3000).show();
							} else {
								Toast.makeText(context, resMsg, 3000).show();
							}
						} else if (resCode == 1) {
							Toast.makeText(context, rootObject.getString("res_msg"), 3000).show();
							// On code 1 the message is shown and the activity runs its request
							// again.
							recordRefundAct.request();
						} else if (resCode == 3) {
							// Code 3 asks the activity to refresh, then sends this same repayment
							// again from the refresh callback, which builds the parameter lists
							// anew.
							recordRefundAct.requestRefresh(recordRefundAct, new MyActivity.RefreshListener() {
								@Override
								public void refreshListener() {
									requestToRepayment(repayvo);
								}
							});
						} else if (resCode == 4) {
							dia.getOverdueDialog(context).show();
						} else if (resCode == 5) {
							// Codes other than 0, 1, 3, 4 and 5 get no response in the UI.
							Toast.makeText(context, recordRefundAct.getString(R.string.no_data), 3000).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, recordRefundAct.getString(R.string.http_err), 3000).show();
					}
				}
			}, recordRefundAct.param, recordRefundAct.value, true, false);

		}
	}
}
