/*
 * Shows the home screen: one featured loan with its name, repayment style, minimum amount, rate,
 * total, term and progress, above an image banner that advances by itself. onCreate finds the
 * views, sends the loan and banner requests, wires the click and pull-to-refresh handlers, sets up
 * the pager and starts a repeating timer. The loan response is parsed into investListParam;
 * setData renders it, and the click handlers read its id to open the detail screen. The banner
 * response supplies image URLs that setViewPagerData turns into pager pages and dot indicators.
 * currentId is shared: the page listener writes it, and the timer's Handler reads it to pick the
 * next page.
 */
package com.rd.ayd.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.project.ProjectDetailAct;
import com.rd.ayd.adapter.MyPagerAdapter;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.tools.ImageLoader;
import com.rd.ayd.vo.BaseParam;
import com.rd.ayd.vo.InvestListParam;
import com.rd.ayd.wheelProgress.lib.ProgressWheel;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabAct extends MyActivity {
    /**
     * Used only as the tag for the debug log lines in getView and the two request callbacks.
     */
    private String TAG = "MyActivity";
    private Context context = this;
    private TextView tv_name,
            tv_status,
            tv_pay_type,
            tv_can_buy,
            tv_rate,
            tv_all,
            tv_time,
            tv_time_title;
    private Button home_btn_buy;
    private ProgressWheel progressWheel;
    private ImageView iv_type,
            iv_right;
    private LinearLayout home_ll_frist, ll_all;
    private PullToRefreshScrollView scrollView;
    private ViewPager viewPager;
    /**
     * Pages shown by the banner pager. The adapter is built over this same list, so it is filled
     * in place and the adapter is then notified.
     */
    private List<View> viewList = new ArrayList<View>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String usename;
    private String pwd;
    private LinearLayout viewTag;
    /**
     * One dot per banner page, indexed like viewList. It stays null until the first successful
     * banner response, and onPageSelected reads it.
     */
    private ImageView[] pointers;
    /**
     * Index of the banner page on screen. onPageSelected keeps it current, and the timer Handler
     * reads it to choose the next page.
     */
    private int currentId = 0;
    private MyPagerAdapter adapter;
    /**
     * Starts as an empty object and is replaced by each successful loan response. The click
     * handlers read its id at click time, so they pass whatever loan was loaded last.
     */
    private InvestListParam investListParam = new InvestListParam();
    private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<>();
    /**
     * Created in runtime() and cancelled in onDestroy.
     */
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_tab);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(HomeTabAct.this);
        // initView has to come before the request, because even the no-network branch calls
        // scrollView.onRefreshComplete.
        initView();
        // The dialog is shown only for this first load. onResume then calls the same method again
        // without a dialog.
        requestForeshowinvest(true);
        bindEvent();
        initViewPager();
        runtime();
    }

    /**
     * Fills the loan views from investListParam. Each value is a number with a unit string
     * appended. Example: an apr of 12 gives "12" plus the percent string.
     */
    private void setData() {
        ll_all.setVisibility(View.VISIBLE);
        home_ll_frist.setVisibility(View.VISIBLE);
        tv_name.setText(investListParam.getName());
        // style is used directly as an index into the refund_means array, so it must fall within
        // that array's bounds.
        tv_pay_type.setText(getResources().getStringArray(R.array.refund_means)[investListParam.getStyle()]);
        tv_can_buy.setText(investListParam.getLowes_account() + getResources().getString(R.string.unit_yuan));
        tv_rate.setText(investListParam.getApr() + getResources().getString(R.string.home_percent));
        String money = investListParam.getAccount();
        // money must parse as a number. At 10000 or more it is shown through textMoneyTo10000 with
        // the wanyuan unit. Example: "25000" takes this branch, while "8000" gets textMoney and
        // the yuan unit.
        if (Double.valueOf(money) >= 10000) {
            tv_all.setText(AppTools.textMoneyTo10000(money) + getResources().getString(R.string.unit_wanyuan));
        } else {
            tv_all.setText(AppTools.textMoney(money) + getResources().getString(R.string.unit_yuan));
        }
        // is_day of 1 selects the day term and unit. Example: time_limit_day 30 shows "30" plus
        // the day unit. Any other value shows time_limit in months.
        if (investListParam.getIs_day() == 1) {
            tv_time.setText(investListParam.getTime_limit_day() + context.getResources().getString(R.string.unit_day));
        } else {
            tv_time.setText(
                    investListParam.getTime_limit() + context.getResources().getString(R.string.unit_month));
        }
        // Status 2 or 3 shows one fixed character, status 5 another, and every other status shows
        // the funded percentage.
        if (investListParam.getStatus() ==2||investListParam.getStatus() ==3){
            tv_status.setText("还");
        }else if (investListParam.getStatus() ==5){
            tv_status.setText("满");
        }else{
            // scales is a fraction that is truncated, not rounded. Example: 0.456 × 100 = 45.6,
            // which gives (int) 45 and the text "45%". The wheel on the next line gets the same
            // integer.
            tv_status.setText((int) (investListParam.getScales() * 100) + "%");
        }
        progressWheel.setProgress((int) (investListParam.getScales() * 100));

    }

    private void initView() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.home_srcoll);

        home_btn_buy = (Button) findViewById(R.id.home_btn_buy);
        progressWheel = (ProgressWheel) findViewById(R.id.home_progressWheel);
        iv_type = (ImageView) findViewById(R.id.home_iv_type);

        tv_name = (TextView) findViewById(R.id.home_tv_name);
        tv_status = (TextView) findViewById(R.id.home_tv_status);
        tv_pay_type = (TextView) findViewById(R.id.home_tv_pay_type);
        tv_can_buy = (TextView) findViewById(R.id.home_tv_can_buy);
        tv_rate = (TextView) findViewById(R.id.home_tv_rate);
        tv_all = (TextView) findViewById(R.id.home_tv_all);
        tv_time = (TextView) findViewById(R.id.home_tv_time);
        tv_time_title = (TextView) findViewById(R.id.home_tv_time_title);
        iv_right = (ImageView) findViewById(R.id.home_iv_right);
        home_ll_frist = (LinearLayout) findViewById(R.id.home_ll_frist);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    private void bindEvent() {
        // Pulling the page down reloads the loan and the banner.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Passing false means no dialog. The refresh indicator is ended by the response
                // callbacks, or at once when there is no network.
                requestForeshowinvest(false);
            }
        });

        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the loan detail screen with the loaded id. Others are sent
                // to the login screen instead.
                if (myApp.isLand) {
                    Intent intent = new Intent(context, ProjectDetailAct.class);
                    intent.putExtra("id", investListParam.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAct.class);
                    startActivity(intent);
                }

            }
        });

        home_btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (myApp.isLand) {
                    Intent intent = new Intent(context, ProjectDetailAct.class);
                    intent.putExtra("id", investListParam.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAct.class);
                    startActivity(intent);
                }
            }
        });

        // Unlike the name and the buy button, this arrow opens the detail screen without checking
        // myApp.isLand.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ProjectDetailAct.class);
                intent.putExtra("id", investListParam.getId());
                startActivity(intent);
            }
        });
    }

    private void initViewPager() {

        RelativeLayout rl_tab = (RelativeLayout) findViewById(R.id.home_viewpager);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Makes the banner half as tall as the stored window width. Example: a width of 1080 gives
        // a height of 540.
        params.height = BaseParam.mWinwidth / 2;
        rl_tab.setLayoutParams(params);

        viewPager = (ViewPager) findViewById(R.id.home_tabPager);
        viewTag = (LinearLayout) findViewById(R.id.home_tabiv);
        adapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * Runs only while viewList is empty, so the pages and dots come from the first successful
     * banner response. Later responses leave the existing banner as it is.
     */
    private void setViewPagerData(List<String> imageList) {
        if (viewList.size() <= 0) {
            viewList.clear();
            for (int i = 0; i < imageList.size(); i++) {
                viewList.add(getView(imageList.get(i)));
                viewList.get(i).destroyDrawingCache();
            }
            adapter.notifyDataSetChanged();
            viewTag.removeAllViews();
            // The dot array is sized from viewList. A page index from the pager therefore indexes
            // it directly.
            pointers = new ImageView[viewList.size()];
            for (int i = 0; i < viewList.size(); i++) {
                ImageView pointer = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                layoutParams.bottomMargin = 20;
                pointer.setLayoutParams(layoutParams);
                pointer.setScaleType(ImageView.ScaleType.CENTER);
                pointers[i] = pointer;
                // The first dot uses the selected drawable and the rest use the unselected one,
                // matching currentId's starting value of 0.
                if (i == 0) {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_circle1));
                } else {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_circle2));
                }
                viewTag.addView(pointer);
            }

            // Restores the page held in currentId, which is 0 unless the pager had already
            // reported a selection.
            viewPager.setCurrentItem(currentId);
        }
    }

    private View getView(String url) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        AppTools.debug(TAG, "URL" + url);
        if (listAsyncTask != null)
            listAsyncTask.clear();
        // The URL is handed to ImageLoader together with the new view, and the view is returned at
        // once. The image is filled in by the loader rather than here.
        ImageLoader.getInstances(context).DisplayImage(url, imageView, true);
        return imageView;
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Gives the selected page's dot the selected drawable and every other dot the
            // unselected one. Example: with 3 dots and page 1 selected, dot 1 is set to
            // banner_circle1 and dots 0 and 2 to banner_circle2.
            for (int i = 0; i < pointers.length; i++) {
                pointers[arg0].setImageDrawable(getResources().getDrawable(R.drawable.banner_circle1));
                if (arg0 != i) {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_circle2));
                }
            }
            // Storing the index here lets the auto-advance Handler step on from the page the user
            // last swiped to.
            currentId = arg0;
        }

    }


    /**
     * Sends the loan request and the banner request together. Without network it only shows a
     * toast and ends a pull-to-refresh: no dialog opens.
     */
    @SuppressLint("ShowToast")
    private void requestForeshowinvest(final boolean isShow) {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3 * 1000).show();
            scrollView.onRefreshComplete();
        } else {
            // initArray runs before either request, and both requests then pass the inherited
            // param and value arrays.
            initArray();
            if (isShow) {
                progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
                progressDialog.show();
            }

            HttpApi.generalRequest("invest/index.html",
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            AppTools.debug(TAG, "result " + result);
                            // Both callbacks run this dismissal, so whichever response arrives
                            // first closes the dialog and the other finds it already dismissed.
                            if (progressDialog != null &&
                                    progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (scrollView.isRefreshing()) {
                                scrollView.onRefreshComplete();
                            }
                            try {
                                JSONObject rootJson = new JSONObject(result);
                                int resCode = rootJson.optInt("res_code");
                                // res_code 1 means success and 0 means failure with an optional
                                // message. Any other code, or a missing one (optInt gives 0), is
                                // handled by these branches only as shown. A non-zero unknown code
                                // produces no message at all.
                                if (resCode == 1) {
                                    Gson gson = new Gson();
                                    JSONObject object = rootJson.getJSONObject("exp_borrow");
                                    // The exp_borrow object replaces investListParam as a whole
                                    // before setData reads from it.
                                    investListParam = gson.fromJson(object.toString(), InvestListParam.class);
                                    setData();
                                } else if (resCode == 0) {
                                    String resMsg = rootJson.getString("res_msg");
                                    // An empty res_msg falls back to the generic http_err text. A
                                    // missing key throws instead, and the catch below handles it
                                    // the same way.
                                    if (resMsg != null && !resMsg.equals("")) {
                                        Toast.makeText(context, rootJson.getString("res_msg"),
                                                3 * 1000).show();
                                    } else {
                                        Toast.makeText(context, getString(R.string.http_err),
                                                3 * 1000).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, getString(R.string.http_err), 3 * 1000).show();
                                e.printStackTrace();
                            }

                        }
                    }, param, value, true, true);
            HttpApi.generalRequest("invest/indexImage.html",
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            System.out.println("result" + result);
                            AppTools.debug(TAG, "result " + result);
                            if (progressDialog != null &&
                                    progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (scrollView.isRefreshing()) {
                                scrollView.onRefreshComplete();
                            }
                            try {
                                JSONObject rootJson = new JSONObject(result);
                                int resCode = rootJson.optInt("res_code");
                                if (resCode == 1) {
                                    // Each entry of image_array is read as a string URL, in order,
                                    // and becomes one banner page.
                                    JSONArray imageArray = rootJson.getJSONArray("image_array");
                                    List<String> imageList = new ArrayList<String>();
                                    for (int i = 0; i < imageArray.length(); i++) {
                                        imageList.add(imageArray.getString(i));
                                    }

                                    setViewPagerData(imageList);

                                } else if (resCode == 0) {
                                    String resMsg = rootJson.getString("res_msg");
                                    if (resMsg != null && !resMsg.equals("")) {
                                        Toast.makeText(context, rootJson.getString("res_msg"),
                                                3 * 1000).show();
                                    } else {
                                        Toast.makeText(context, getString(R.string.http_err),
                                                3 * 1000).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Unlike the loan callback, a parse failure here shows no toast
                                // and only prints the stack trace.
                                e.printStackTrace();
                            }

                        }
                    }, param, value, true, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the loan every time the screen comes back to the front, including right after
        // onCreate, and does so without a dialog.
        requestForeshowinvest(false);
    }

    // Advances the banner to the next page, wrapping around to the first one
    private Handler iniTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Until the banner has pages there is nothing to advance, so timer ticks before then
            // do nothing.
            if (viewList.size() > 0) {
                if (currentId == viewList.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentId + 1);
                }
            }
        }
    };

    public void runtime() {
        timer = new Timer();
        // The first tick comes 5000 ms after start and then every 5000 ms. Each tick only sends
        // message 0 to the Handler, which does the UI work.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                iniTime.sendEmptyMessage(0);
            }
        }, 5000, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so that no further ticks reach the Handler after the activity is
        // gone. The timer is always set by runtime() in onCreate.
        timer.cancel();
    }

}
