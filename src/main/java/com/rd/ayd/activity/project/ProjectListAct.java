/*
 * Shows one of three paged lists (invest projects, transfers or treasure plans) in a
 * pull-to-refresh ListView, with the kind chosen by an intent extra. onResume sets page back to 1,
 * builds a fresh backing list and a matching adapter, then starts that kind's request with a
 * loading dialog. Pulling down reloads page 1, and pulling up asks for the next page. Each request
 * method posts to its own endpoint and parses the response into list with Gson; setData then
 * copies list into listItems and notifies the adapter. The shared page counter is rolled back on
 * failure, so a failed pull-up is retried on the same page.
 */
package com.rd.ayd.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.AssignmentAdapter;
import com.rd.ayd.adapter.ProjectAreaAdapter;
import com.rd.ayd.adapter.TreasureAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AqbVo;
import com.rd.ayd.vo.AssignmentParam;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.InvestListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ProjectListAct extends MyActivity
{
	private PullToRefreshListView listView;
	private BaseAdapter listViewAdapter;
	/**
	 * context is this activity; contextParent is the hosting ProjectAreaAct, and the loading
	 * dialogs in the request methods are built on it.
	 */
	private Context context = this, contextParent;
	/**
	 * list holds only the page just parsed; listItems accumulates every row the adapter shows and
	 * is rebuilt in onResume.
	 */
	private List list, listItems;
	private String TAG = "ProjectListAct";
	private Dialog overdueDialog = null;
	// 需要请求的数据
	private int page = 1;
	private Integer areaType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_project_listview);
		// When the extra is absent, the plain project list is shown.
		areaType = getIntent().getIntExtra(BaseParam.PROJECT_AREA_TYPE, BaseParam.PROJECT_LIST_PROJECT);
		initList();
		// The parent is cast to ProjectAreaAct, so this activity is expected to run embedded
		// inside that host.
		contextParent = (ProjectAreaAct) getParent();
	}

	// 控件的初始化
	private void initList()
	{
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Resetting to 1 makes setData clear listItems, so the pull-down replaces the rows
				// instead of appending to them.
				page = 1;
				if (areaType == BaseParam.PROJECT_LIST_PROJECT)
				{
					requestProject(false);
				}
				else if (areaType == BaseParam.PROJECT_LIST_TRANS)
				{
					requestAssignmentParam(false);
				}
				else if (areaType == BaseParam.PROJECT_LIST_TREASURE)
				{
					requestTreasure(false);
				}
			}

			// 上滑
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// For example, page goes from 2 to 3 here; if the request then fails, the failure
				// branch decrements it back to 2.
				page++;
				if (areaType == BaseParam.PROJECT_LIST_PROJECT)
				{
					requestProject(false);
				}
				else if (areaType == BaseParam.PROJECT_LIST_TRANS)
				{
					requestAssignmentParam(false);
				}
				else if (areaType == BaseParam.PROJECT_LIST_TREASURE)
				{
					requestTreasure(false);
				}
			}
		});
	}

	// 请求项目列表的数据
	private void requestProject(boolean isShow)
	{
		// With no connection, the refresh header is closed and page is rolled back without sending
		// anything.
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			// The guard keeps page at 1 or more, so a failed reload of page 1 never leaves it at
			// 0.
			if (page > 1) page--;
		}
		else
		{
			// Request parameters are added to the inherited param and value lists in matching
			// pairs, after initArray.
			initArray();
			// 添加参数
			param.add("page");
			value.add(String.valueOf(page));
			// 是否显示加载框
			if (isShow)
			{
				// Only onResume and the token-refresh retries pass true; the pull callbacks pass
				// false because the pull header already shows progress.
				progressDialog = dia.getLoginDialog(contextParent, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest("invest/list.html", new HttpApi.HttpRequestListener<String>()
			{
				@Override
				public void requestListener(String result)
				{
					// 关闭加载框和刷新事件
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					// Loads started from onResume are not pull-driven, so the refresh is completed
					// only when one is active.
					if (listView.isRefreshing())
						listView.onRefreshComplete();
					// 解析Json数据
					try
					{
						System.out.println("project" + result);
						// This endpoint has no res_code check; a missing "list" array throws
						// JSONException, which shows the HTTP error toast and rolls page back.
						JSONObject rootJson = new JSONObject(result);
						// 由于返回的数据是list，所以用JSONArray接收
						JSONArray completeArray = rootJson.getJSONArray("list");
						
						Gson gson = new Gson();
						// A new list replaces the previous page's results before setData appends
						// them.
						list = new ArrayList<InvestListParam>();
						for (int i = 0; i < completeArray.length(); i++)
						{
							// 通过Gson框架解析JSONObject数据
							InvestListParam vo = gson.fromJson(completeArray.get(i).toString(), InvestListParam.class);
							list.add(vo);
						}
						// 将数据加载到列表中
						setData();
					}
					
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if (page > 1) page--;
					}

				}
			}, param, value, true, true);
		}
	}

	// 请求转让的数据
	private void requestAssignmentParam(boolean isShow)
	{
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			if (page > 1) page--;
		}
		else
		{
			initArray();
			// 添加参数
			param.add("page");
			value.add(String.valueOf(page));
			param.add("uid");
			// Transfers and treasure are per-user requests, so the uid and oauth_token from
			// myApp's login data are sent along.
			value.add(myApp.getLandParam().getUid());
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());

			// 是否显示加载框
			if (isShow)
			{
				progressDialog = dia.getLoginDialog(contextParent, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest("invest/listcas.html", new HttpApi.HttpRequestListener<String>()
			{
				@Override
				public void requestListener(String result)
				{
					// 关闭加载框和刷新事件
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					if (listView.isRefreshing())
						listView.onRefreshComplete();
					// 解析Json数据
					System.out.println("assigment" + result);
					try
					{
						JSONObject rootJson = new JSONObject(result);
						System.out.println(result);
						// optInt yields 0 when res_code is missing, so that case takes the
						// res_code 0 branch, where getString("res_msg") throws if res_msg is also
						// absent.
						int res_code = rootJson.optInt("res_code");
						// 后台返回数据的解析
						if (res_code == 1)
						{

							Gson gson = new Gson();
							JSONArray completeArray = rootJson.getJSONArray("itemList");
							list = new ArrayList<AssignmentParam>();
							for (int i = 0; i < completeArray.length(); i++)
							{
								// 利用Gson解析JSONObject
								AssignmentParam vo = gson.fromJson(completeArray.get(i).toString(),
										AssignmentParam.class);
								list.add(vo);
							}
							// 将数据加载到列表中
							setData();
						}
						else if (res_code == 5)
						{
							// On code 5 only a toast is shown; listItems and page are left
							// unchanged.
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						}
						else if (res_code == 0)
						{
							Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
						}
						else if (res_code == 3)
						{
							// 刷新oauth_token后再次访问
							requestRefresh(context, new MyActivity.RefreshListener()
							{
								@Override
								public void refreshListener()
								{
									// After the token refresh, the same page is requested again,
									// this time with a loading dialog.
									requestAssignmentParam(true);
								}
							});
						}

						else if (res_code == 4)
						{
							// A new overdue dialog is created only when none exists or the old one
							// is no longer showing, so repeated code 4 responses never stack
							// dialogs.
							if (overdueDialog != null)
							{
								// 如果Dialog没有显示，则显示
								if (!overdueDialog.isShowing())
								{
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}
							}
							// 如果没有创建过Dialog则新建
							else
							{
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						}
					}

					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if (page > 1) page--;
					}

				}
			}, param, value, true, true);
		}
	}

	// 请求宝箱的数据
	private void requestTreasure(boolean isShow)
	{
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			if (page > 1) page--;
		}
		else
		{
			initArray();
			// 添加参数
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("page");
			value.add(String.valueOf(page));
			param.add("name");
			// The treasure request always sends an empty name parameter.
			value.add("");
			// 是否显示加载框
			if (isShow)
			{
				progressDialog = dia.getLoginDialog(contextParent, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			// The response codes are handled the same way as in the transfer request: 1 loads
			// data, 5 shows "no data", 0 shows res_msg, 3 refreshes the token and retries, and 4
			// shows the overdue dialog.
			HttpApi.generalRequest("invest/planlist.html", new HttpApi.HttpRequestListener<String>()
			{
				@Override
				public void requestListener(String result)
				{
					// 关闭加载框和刷新事件
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					if (listView.isRefreshing())
						listView.onRefreshComplete();
					// 解析Json数据
					System.out.println("treasure" + result);
					try
					{
						JSONObject rootJson = new JSONObject(result);
						System.out.println(TAG + result);
						int res_code = rootJson.optInt("res_code");
						// 后台返回数据的解析
						if (res_code == 1)
						{

							Gson gson = new Gson();
							JSONArray treasureArray = rootJson.getJSONArray("itemList");
							list = new ArrayList<AqbVo>();
							for (int i = 0; i < treasureArray.length(); i++)
							{
								// 利用Gson解析Json
								AqbVo vo = gson.fromJson(treasureArray.get(i).toString(), AqbVo.class);
								list.add(vo);
							}
							// 将数据加载到列表中
							setData();
						}
						else if (res_code == 5)
						{
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						}
						else if (res_code == 0)
						{
							Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
						}
						else if (res_code == 3)
						{
							// 刷新后再次访问
							requestRefresh(context, new MyActivity.RefreshListener()
							{
								@Override
								public void refreshListener()
								{
									requestTreasure(true);
								}
							});
						}

						else if (res_code == 4)
						{
							if (overdueDialog != null)
							{
								if (!overdueDialog.isShowing())
								{
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}
							}
							else
							{
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						}
					}

					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if (page > 1) page--;
					}

				}
			}, param, value, true, true);
		}
	}

	// 数据的加载
	private void setData()
	{
		// An empty page only adds a toast; processing continues, so on page 1 the list still ends
		// up cleared and empty.
		if (list.size() == 0)
		{
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Page 1 means a reload, so the old rows are dropped; later pages append after the
		// existing rows.
		if (page == 1)
		{	
			// 如果是第一页则清空ListItems的数据
			listItems.clear();
		}
		
		
		// The cast must match the type the request method parsed into list for the same areaType;
		// otherwise a ClassCastException occurs.
		if (areaType == BaseParam.PROJECT_LIST_PROJECT)
		{
			// 将解析出的Param逐个添加进listItems的容器里面
			for (int i = 0; i < list.size(); i++)
			{
				InvestListParam param = (InvestListParam) list.get(i);
				listItems.add(param);
			}
		}
		else if (areaType == BaseParam.PROJECT_LIST_TRANS)
		{
			for (int i = 0; i < list.size(); i++)
			{
				AssignmentParam param = (AssignmentParam) list.get(i);
				listItems.add(param);
			}
		}
		else if (areaType == BaseParam.PROJECT_LIST_TREASURE)
		{
			for (int i = 0; i < list.size(); i++)
			{
				AqbVo param = (AqbVo) list.get(i);
				listItems.add(param);
			}
		}
		// listItems is changed in place rather than replaced, because the adapter was constructed
		// with this same list object in onResume.
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Every resume resets page and rebuilds listItems and the adapter, so rows from earlier
		// pages are discarded and page 1 is loaded again.
		page = 1;
		if (areaType == BaseParam.PROJECT_LIST_PROJECT)
		{
			listItems = new ArrayList<InvestListParam>();
			listViewAdapter = new ProjectAreaAdapter(context, listItems, myApp);
			requestProject(true);
		}
		else if (areaType == BaseParam.PROJECT_LIST_TRANS)
		{
			listItems = new ArrayList<AssignmentParam>();
			listViewAdapter = new AssignmentAdapter(context, listItems);
			requestAssignmentParam(true);
		}
		else if (areaType == BaseParam.PROJECT_LIST_TREASURE)
		{
			listItems = new ArrayList<AqbVo>();
			listViewAdapter = new TreasureAdapter(context, listItems, myApp);
			requestTreasure(true);
		}
		// If areaType matches none of the three kinds, no adapter is created here, and any earlier
		// one is set again.
		listView.setAdapter(listViewAdapter);
	}
}
