/*
 * Shows a paged list of announcements with pull-to-refresh at both ends. request sends the current
 * page number to BaseParam.URL_FABIAOGONGGAO through HttpApi, turns each element of the reply's
 * "list" array into an AnnouncementParam with Gson, and hands the page to setData. setData
 * replaces the list for page 1 and appends for later pages, then refreshes the adapter. Tapping a
 * row opens AnnouncementContentAct with that row's id, name, time and content as extras.
 */
package com.rd.ayd.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.adapter.AnnouncementAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AnnouncementParam;
import com.rd.ayd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告
 *
 */
@SuppressLint("ShowToast")
public class AnnouncementAct extends MyActivity {

    private Context context = this;

    private ImageView backBtn;

    private TextView title;

    private PullToRefreshListView listView;

    private AnnouncementAdapter listViewAdapter;

    /**
     * Backing list shared with the adapter. It is changed in place and then notifyDataSetChanged
     * is called, so the adapter must keep this same instance.
     */
    private List<AnnouncementParam> listItems;

    /**
     * One-based page number sent with each request. A pull-down resets it to 1, and each pull-up
     * adds one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_announcement);

        initView();
        initList();
        request();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.include_iv_left);

        title = (TextView) findViewById(R.id.include_tv_title);

        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        backBtn.setImageResource(R.drawable.back);

        title.setText(getString(R.string.announcement));

        backBtn.setOnClickListener(new MyListener());
    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);

        listItems = new ArrayList<AnnouncementParam>();
        listViewAdapter = new AnnouncementAdapter(this, listItems);
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                // 根据标单项id传给公告详细
                String id = String
                        .valueOf(listItems.get(position - 1).getId());
                AnnouncementParam item = listItems.get(position - 1);
                // Reuses this activity's own launch intent, so any extras it already carried
                // travel to the detail screen along with the four added here.
                Intent intent = getIntent();
                intent.putExtra("id", id);
                intent.putExtra("title", item.getName());
                intent.putExtra("time", item.getAddtime());
                intent.putExtra("content", item.getContent());
                System.out.println("listContent----->" + item.getContent());
                intent.setClass(AnnouncementAct.this,
                        AnnouncementContentAct.class);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                request();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // For example, after two pull-ups from the first load, page is 3, and the next
                // pull-down sets it back to 1.
                page += 1;
                request();
            }
        });
    }

    /**
     * param and value are parallel lists: each name added to param pairs with the value added to
     * value at the same position.
     */
    private void request() {
        initArray();
        param.add("page");
        value.add(String.valueOf(page));
        param.add("nid");
        value.add("fbyg");

        HttpApi.generalRequest(BaseParam.URL_FABIAOGONGGAO,
                new HttpApi.HttpRequestListener<String>() {

                    @Override
                    public void requestListener(String result) {
                        System.out.println("sdasdas   " + result);

                        try {
                            // Stops the refresh indicator before parsing, so it also stops when
                            // the reply cannot be parsed.
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }

                            JSONObject json = new JSONObject(result);
                            JSONArray array = json.getJSONArray("list");
                            List<AnnouncementParam> items = new ArrayList<AnnouncementParam>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemJson = array.getJSONObject(i);
                                Gson gson = new Gson();
                                AnnouncementParam item = gson.fromJson(
                                        itemJson.toString(), AnnouncementParam.class);
                                items.add(item);
                            }

                            setData(items);
                        } catch (Exception e) {
                            AppTools.getToast(context,
                                    getString(R.string.network_err));

                            e.printStackTrace();
                        }
                    }
                }, param, value, true, true);
    }

    /**
     * An empty page still shows the no-data toast. On page 1 it also empties the list, because the
     * clear comes before the append.
     */
    private void setData(List<AnnouncementParam> items) {
        if (items.size() == 0) {
            Toast.makeText(context, getString(R.string.no_data),
                    3 * 1000).show();
        }

        // For example, page 1 with 10 items gives 10 rows, page 2 with 10 more gives 20, and a
        // pull-down back to page 1 goes back to just that page's rows.
        if (page == 1) {
            listItems.clear();
        }

        for (AnnouncementParam item : items) {
            listItems.add(item);
        }
        listViewAdapter.notifyDataSetChanged();
    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_iv_left:
                    finish();
                    break;
            }
        }
    }
}
