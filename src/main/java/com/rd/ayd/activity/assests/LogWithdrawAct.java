/*
 * Shows the signed-in user's withdrawal records as a paged list that can be pulled in both
 * directions. A pull down reloads page 1 and a pull up asks for the next page. Each pull goes
 * through requestWithdraw, which posts the token, uid and page number and reads the reply's
 * res_code. A good reply is turned into WithdrawalRecordParam objects, which setDate either puts
 * in place of or adds to the shared list. WithdrawAdapter renders that list, with a status icon
 * and label, formatted amounts, the bank and the time for each record.
 */
package com.rd.ayd.activity.assests;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类别名称：提现记录界面
 */
@SuppressLint("ShowToast")
public class LogWithdrawAct extends MyActivity {
    /**
     * 常量
     */
    private static final String TAG = "LogWithdrawAct";
    /**
     * 上下文
     */
    private Context context = this;
    /**
     * 刷新的listView
     */
    private PullToRefreshListView listView;
    /**
     * Adapter适配器
     */
    private BaseAdapter adapter;
    private LinearLayout ll_no;
    /**
     * Rows shown by WithdrawAdapter; setDate replaces them on page 1 and appends to them on later
     * pages.
     */
    private List<WithdrawalRecordParam> list = new ArrayList<WithdrawalRecordParam>();
    /**
     * One-based page number sent to the server; it is raised before a pull-up request and lowered
     * again whenever that request fails, so the next pull asks for the same page.
     */
    private int page = 1;

    private Dialog overdueDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_log);

        // 初始化并监听
        ll_no = (LinearLayout) findViewById(R.id.log_ll_no);
        ll_no.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.log_list);
        adapter = new WithdrawAdapter();
        // BOTH turns on pull-down (reload from page 1) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                page = 1;
                requestWithdraw();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is raised before the request; for example, going from 2 to 3, a failing
                // reply puts it back to 2.
                page++;
                requestWithdraw();
            }

        });

        // First load at page 1, not started by a pull, which is why the callback checks
        // isRefreshing before ending the pull.
        requestWithdraw();

    }


    /**
     * 请求提现记录
     *
     * @return void
     */
    private void requestWithdraw() {
        // Without a connection no request is sent: a toast is shown, the pull ends and a raised
        // page is taken back.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();
            listView.onRefreshComplete();
            if (page > 1) page--;
        } else {
            // param and value are filled in step, so each name added is matched by the value added
            // at the same index.
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("page");
            value.add(String.valueOf(page));

            progressDialog = dia.getLoginDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();

            // The callback gets the raw response body and handles every reply case itself.
            HttpApi.generalRequest("sitelog/cashlist.html", new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Only a pull gesture leaves the list refreshing; the first load from
                            // onCreate does not.
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }

                            AppTools.debug(TAG, "result " + result);

                            try {
                                JSONObject rootObject = new JSONObject(result);
                                int resCode = rootObject.optInt("res_code");
                                // res_code 1 holds the records under cash_list; 3 is retried
                                // through requestRefresh with this same request; 4 opens the
                                // overdue dialog; 5 means no data; 0 carries a message; any other
                                // code changes nothing.
                                if (resCode == 1) {
                                    JSONArray array = rootObject
                                            .getJSONArray("cash_list");
                                    List<WithdrawalRecordParam> vos = new ArrayList<WithdrawalRecordParam>();

                                    for (int i = 0; i < array.length(); i++) {
                                        // Each element's JSON text is mapped on its own into a
                                        // WithdrawalRecordParam.
                                        Gson gson = new Gson();
                                        WithdrawalRecordParam vo = gson
                                                .fromJson(array.getString(i),
                                                        WithdrawalRecordParam.class);
                                        vos.add(vo);
                                    }
                                    setDate(vos);
                                } else if (resCode == 3) {
                                    requestRefresh(context, new MyActivity.RefreshListener() {
                                        @Override
                                        public void refreshListener() {
                                            requestWithdraw();
                                        }
                                    });
                                } else if (resCode == 4) {
                                    dia.getOverdueDialog(context).show();
                                } else if (resCode == 5) {
                                    Toast.makeText(context, getString(R.string.no_data), 3000).show();
                                    // The page pull failed, so the raised page is taken back; page
                                    // 1 is never lowered.
                                    if (page > 1) page--;
                                } else if (resCode == 0) {
                                    String resMsg = rootObject.getString("res_msg");
                                    if (page > 1) page--;
                                    // When res_msg is empty the generic HTTP error text is shown
                                    // in its place.
                                    if (!AppTools.checkStringNoNull(resMsg)) {
                                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                                    } else {
                                        Toast.makeText(context, resMsg, 3000).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Bad JSON or a missing cash_list or res_msg key lands here and is
                                // handled like a failed page.
                                Toast.makeText(context, getString(R.string.http_err), 3000).show();
                                if (page > 1) page--;
                            }
                        }
                    }, param, value, true, true);
        }
    }

    /**
     * Merges one page of parsed records into the list and redraws the list view.
     */
    private void setDate(List<WithdrawalRecordParam> vos) {
        // An empty page still shows the no-data toast and still falls through, so on page 1 it
        // leaves the list empty.
        if (vos.size() == 0) {
            Toast.makeText(context, getString(R.string.no_data), 3000).show();

        }

        // Page 1 means a fresh load, so old rows are dropped before the new ones are added.
        if (page == 1) {
            list.clear();
        }
        for (WithdrawalRecordParam vo : vos) {
            list.add(vo);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 适配器
     */
    private class WithdrawAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle; its child views are
            // cached in a ViewHolder kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_withdraw, null);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.withdraw_iv_status);
                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.withdraw_tv_status);
                holder.tv_total = (TextView) convertView
                        .findViewById(R.id.withdraw_tv_total);
                holder.tv_credited = (TextView) convertView
                        .findViewById(R.id.withdraw_tv_credited);
                holder.tv_bank = (TextView) convertView
                        .findViewById(R.id.withdraw_tv_bank);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.withdraw_tv_time);
                holder.tv_fee = (TextView) convertView
                        .findViewById(R.id.withdraw_tv_fee);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list.size() > 0) {
                WithdrawalRecordParam vo = list.get(position);
                // Status 0 is waiting, 1 succeeded, 2 failed and 3 cancelled; any other value gets
                // the failure icon and label.
                switch (vo.getStatus()) {
                    case 0:
                        holder.iv_status.setBackgroundDrawable(
                                getResources().getDrawable(
                                        R.drawable.status_waiting));
                        holder.tv_status.setText(getString(R.string.log_status_waiting));
                        break;
                    case 1:
                        holder.iv_status.setBackgroundDrawable(
                                getResources().getDrawable(
                                        R.drawable.selected));
                        holder.tv_status.setText(getString(R.string.log_status_withdrawsucceed));
                        break;
                    case 2:
                        holder.iv_status.setBackgroundDrawable(
                                getResources().getDrawable(
                                        R.drawable.log_status_failure));
                        holder.tv_status.setText(getString(R.string.log_status_failure));
                        break;
                    case 3:
                        holder.iv_status.setBackgroundDrawable(
                                getResources().getDrawable(
                                        R.drawable.log_status_failure));
                        holder.tv_status.setText(getString(R.string.log_status_cancel));
                        break;
                    default:
                        holder.iv_status.setBackgroundDrawable(
                                getResources().getDrawable(
                                        R.drawable.log_status_failure));
                        holder.tv_status.setText(getString(R.string.log_status_failure));
                        break;
                }
                // Amounts go through AppTools.textMoney and have the yuan sign added after them.
                holder.tv_total.setText(AppTools.textMoney(vo.getTotal())
                        + "元");
                holder.tv_credited.setText(AppTools.textMoney(vo
                        .getCredited()) + "元");
                holder.tv_fee
                        .setText(AppTools.textMoney(vo.getFee())
                                + "元");
                holder.tv_time.setText(AppTools.timestampToDate3(vo
                        .getAddtime()));
                // Shows the bank name followed by the last four characters of the account, so an
                // account ending in 1234 shows as "(1234)".
                holder.tv_bank.setText(vo.getBank_name()+"("+vo.getAccount().substring(vo.getAccount().length()-4, vo.getAccount().length())+")");
            }

            return convertView;
        }

        /**
         * Holds the child views of one row so that recycled rows skip repeated findViewById calls.
         */
        private class ViewHolder {
            private ImageView iv_status;
            private TextView tv_status;
            private TextView tv_total;
            private TextView tv_credited;
            private TextView tv_bank;
            private TextView tv_time;
            private TextView tv_fee;
        }

    }
}
