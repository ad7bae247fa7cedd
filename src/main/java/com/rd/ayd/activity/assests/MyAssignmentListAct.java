/*
 * Shows two paged lists of debt-assignment records that come from the same endpoint, one sent with
 * type "sell" and one with type "buy", and a dropdown under the title switches which list is
 * visible. Each list has its own page counter, backing list and adapter. Pulling down resets that
 * list to page 1 and reloads it, while pulling up asks for the next page and appends the results.
 * onResume reloads the sell list from page 1 each time, but the buy list is only fetched the first
 * time its popup entry is chosen. Both responses go through the same res_code branching and are
 * parsed with Gson into AssignmentParam.
 */
package com.rd.ayd.activity.assests;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.AssignmentInAdapter;
import com.rd.ayd.adapter.MyAssignmentAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.tools.HttpApi.HttpRequestListener;
import com.rd.ayd.vo.AssignmentParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 债权转让记录
 */
public class MyAssignmentListAct extends MyActivity {
	/**
	 * The activity itself, kept so anonymous listeners can pass it where a Context is needed.
	 */
	private Context context = this;
	private PopupWindow popupMenu;
	private ImageView include_iv_left;
	private TextView include_tv_title;
	/**
	 * listView holds the "sell" records and listViewIn the "buy" records, and the popup menu keeps
	 * only one of them visible.
	 */
	private PullToRefreshListView listView,listViewIn;
	/**
	 * These lists are handed to the adapters and changed in place before notifyDataSetChanged, so
	 * they must not be reassigned.
	 */
	private List<AssignmentParam> listItems = new ArrayList<AssignmentParam>();
	private List<AssignmentParam> listItemsIn = new ArrayList<AssignmentParam>();
	private MyAssignmentAdapter adapter;
	private AssignmentInAdapter adapterIn;
	private Dialog overdueDialog;
	/**
	 * One-based page numbers, one per list, sent as the "page" parameter.
	 */
	private int page = 1, pageIn = 1;
	private String TAG="MyAssignmentListAct";
	/**
	 * Flags that record whether the popup has already loaded each list.
	 */
	private boolean transfer=false,in=false;
	private RelativeLayout rl_transfer,rl_in;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assignment_list);
		// initView must run before bindEvent, which attaches listeners to the list views that
		// initView looks up, while popupMenu is only read when the title is clicked.
		initView();
		initPopupwindow();
		bindEvent();
	}

	private void initView() {
		include_iv_left = (ImageView) findViewById(R.id.include_iv_left);
		include_iv_left.setImageResource(R.drawable.back);
		// The sell list counts as loaded because onResume always requests it, so the popup does
		// not fetch it a second time.
		transfer=true;
		include_tv_title = (TextView) findViewById(R.id.include_tv_title);
		include_tv_title.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				getResources().getDrawable(R.drawable.log_bar_arrow_down),
				null);
		include_tv_title.setCompoundDrawablePadding(10);
		include_tv_title.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		include_tv_title.setText(BaseParam.pup_assignlist[0]);
		include_tv_title.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Clicking the title toggles the dropdown, anchored below the title.
				if (popupMenu.isShowing()) {
					popupMenu.dismiss();
				} else {
					popupMenu.showAsDropDown(include_tv_title);
				}
			}
		});
		
		rl_transfer = (RelativeLayout) findViewById(R.id.assignment_rl_transfer);
		rl_in=(RelativeLayout) findViewById(R.id.assignment_rl_in);
		adapter = new MyAssignmentAdapter(context, listItems);
		listView = (PullToRefreshListView) findViewById(R.id.assignment_listview);
		// BOTH turns on pull-down and pull-up, which bindEvent maps to reload and next page.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		
		adapterIn=new AssignmentInAdapter(context, listItemsIn);
		listViewIn = (PullToRefreshListView) findViewById(R.id.assignment_listview_in);
		listViewIn.setMode(Mode.BOTH);
		listViewIn.setAdapter(adapterIn);
		// The buy list stays hidden until it is chosen in the popup.
		listViewIn.setVisibility(View.GONE);
	}

	private void bindEvent() {
		include_iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Restarting at page 1 makes setData clear the old items before adding the new
				// ones.
				page = 1;
				request(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Moves to the next page, for example from 2 to 3, and setData appends because the
				// page is no longer 1.
				page++;
				request(false);
			}
		});
		listViewIn.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIn = 1;
				requestIn(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageIn++;
				requestIn(false);
			}
		});
	}
	
	/*转出*/
	private void request(boolean isShow) {
		// param and value are parallel lists, so each name added to param must be followed by its
		// value in value, in the same order.
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("type");
		// "sell" selects the transferred-out records, and requestIn sends "buy" to the same
		// endpoint.
		value.add("sell");

		// Only onResume and the popup pass true, while the pull gestures pass false because the
		// pull-to-refresh view shows its own indicator.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest("account/my_assignment.html",
				new HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(TAG+result);
						try {
							// The dialog and the refresh animation are closed before parsing, so
							// they still close if the JSON is malformed.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							System.out.println("result:" + result);

							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("information_list");
								// Each array element is converted on its own with Gson into an
								// AssignmentParam.
								List<AssignmentParam> params = new ArrayList<AssignmentParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									AssignmentParam param = gson.fromJson(
											object.toString(),
											AssignmentParam.class);
									params.add(param);
								}
								setData(params);
							} else if (resCode == 3) {
								// For code 3, requestRefresh receives a callback that repeats the
								// request without a dialog, keeping the current page.
								requestRefresh(context,
										new RefreshListener() {

											@Override
											public void refreshListener() {
												request(false);
											}
										});

							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 5) {
								Toast.makeText(context,
										getString(R.string.no_data), 3000).show();
							} else if(resCode==0){
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}
						} catch (Exception e) {
							// Parse failures are only printed, and the list keeps its previous
							// items.
							e.printStackTrace();
						}
					}
				}, param, value, true, true);
	}

	/**
	 * 填充数据
	 * 
	 * @param params
	 */
	private void setData(List<AssignmentParam> params) {
		// An empty result still falls through, so on page 1 it also empties the list.
		if (params.size() == 0) {
			AppTools.getToast(context, getString(R.string.no_data));
		}
		// Page 1 replaces the items and later pages append, so a first page of 10 followed by a
		// second of 10 shows 20.
		if (page == 1) {
			listItems.clear();
		}
		for (AssignmentParam assignmentParam : params) {
			listItems.add(assignmentParam);
		}
		adapter.notifyDataSetChanged();
	}
	
	/*转入*/
	private void requestIn(boolean isShow) {
		// Same flow as request, but with pageIn, the "buy" type, listViewIn and setDataIn.
		initArray();
		param.add("page");
		value.add(String.valueOf(pageIn));
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("type");
		value.add("buy");

		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest("account/my_assignment.html",
				new HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(TAG+result);
						try {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (listViewIn.isRefreshing()) {
								listViewIn.onRefreshComplete();
							}
							System.out.println("result:" + result);

							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("information_list");
								List<AssignmentParam> params = new ArrayList<AssignmentParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									AssignmentParam param = gson.fromJson(
											object.toString(),
											AssignmentParam.class);
									params.add(param);
								}
								setDataIn(params);
							} else if (resCode == 3) {
								requestRefresh(context,
										new RefreshListener() {

											@Override
											public void refreshListener() {
												// Retries the buy request after the refresh, keeping
												// pageIn unchanged.
												requestIn(false);
											}
										});

							} else if (resCode == 4) {
								dia.getOverdueDialog(context).show();
							} else if (resCode == 5) {
								Toast.makeText(context,
										getString(R.string.no_data), 3000).show();
							} else if(resCode==0){
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, true);
	}

	/**
	 * 填充数据
	 * 
	 * @param params
	 */
	private void setDataIn(List<AssignmentParam> params) {
		if (params.size() == 0) {
			AppTools.getToast(context, getString(R.string.no_data));
		}
		// Same replace-or-append rule as setData, driven by pageIn.
		if (pageIn == 1) {
			listItemsIn.clear();
		}
		for (AssignmentParam assignmentParam : params) {
			listItemsIn.add(assignmentParam);
		}
		adapterIn.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads the sell list from the start instead of appending
		// to it.
		page=1;
		request(true);
	}

	/**
	 * Builds the dropdown, whose two entries switch the visible list, header row, check icon and
	 * title text.
	 */
	private void initPopupwindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupmenu_assign, null);
		TextView tv_assign = (TextView) view
				.findViewById(R.id.popupmenu_assignment);
		TextView tv_assignin = (TextView) view
				.findViewById(R.id.popupmenu_assignmentin);
		final ImageView iv1 = (ImageView) view.findViewById(R.id.popupmenu_iv1);
		final ImageView iv2 = (ImageView) view.findViewById(R.id.popupmenu_iv2);
		
		tv_assign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setVisibility(View.VISIBLE);
				listViewIn.setVisibility(View.GONE);
				rl_transfer.setVisibility(View.VISIBLE);
				rl_in.setVisibility(View.GONE);
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				include_tv_title.setText("债权转让记录");
				// Only fetches when the flag is false, which does not happen after initView sets
				// it to true.
				if(transfer==false){
					request(true);
					transfer=true;
				}
				popupMenu.dismiss();
			}
		 });

		tv_assignin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				listViewIn.setVisibility(View.VISIBLE);
				rl_transfer.setVisibility(View.GONE);
				rl_in.setVisibility(View.VISIBLE);
				// The buy list is fetched on its first selection only, and after that it refreshes
				// through the pull gestures.
				if(in==false){
					requestIn(true);
					in=true;
				}
				include_tv_title.setText("认购债权记录");
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
				popupMenu.dismiss();
			}
		});

		// The popup spans the full width and is created focusable.
		popupMenu = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置动画效果
		popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);
		popupMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape));
		popupMenu.update();
		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);
		// Outside touches are enabled, together with the background drawable set above, so a tap
		// outside the popup dismisses it.
		popupMenu.setOutsideTouchable(true);
	}
}
