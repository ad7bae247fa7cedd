/*
 * Hosts the app's four bottom tabs (home, project list, assets and more) in a TabHost, with each
 * tab running its own activity and a custom bar of four icon-and-label LinearLayouts replacing the
 * stock indicators. onCreate builds the tabs in setupIntent, binds the bar in prepareView, then
 * picks the starting tab from BaseParam.HOMETYPE. Clicks on the bar go through MyListener to
 * TabHost.setCurrentTab, and the tab-change listener repaints the bar, so the highlight follows
 * the current tab index. Back presses are caught in dispatchKeyEvent and close the app only on a
 * second press within two seconds.
 */
package com.rd.ayd.activity.home;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ayd.R;
import com.rd.ayd.activity.LoginAct;
import com.rd.ayd.activity.assests.MyAssestsAct;
import com.rd.ayd.activity.more.MoreAct;
import com.rd.ayd.activity.project.ProjectAreaAct;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.custom.MyApplication;
import com.rd.ayd.vo.BaseParam;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainTabAct extends TabActivity {

    private LinearLayout homeLl;
    private ImageView homeIv;
    private TextView homeTv;

    private LinearLayout listLl;
    private ImageView listIv;
    private TextView listTv;

    private LinearLayout accountLl;
    private ImageView accountIv;
    private TextView accountTv;

    private LinearLayout moreLl;
    private ImageView moreIv;
    private TextView moreTv;
    private MyApplication myApp;

    private TabHost tabHost;
    private TabHost.TabSpec tab01, tab02, tab03, tab04;

    /**
     * Tab index last asked for from the bar: 0 home, 1 list, 2 account, 3 more. This matches the
     * order in which setupIntent adds the tabs, so every index written here must keep that
     * mapping.
     */
    private int tabHostId = 0;

    private int selectedBtn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_tab);

        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);

        myApp = (MyApplication) getApplication();
        myApp.setMianTab(this);

        // setupIntent must run first because prepareView and the lines below use tabHost. The tab
        // listener it installs reads the icon and label fields that prepareView fills, so tab
        // switches are only made after prepareView has run.
        setupIntent();

        prepareView();
        tabHostId = getIntent().getIntExtra("exit", 0);

        selectedBtn = R.id.main_ll_home;

        // A HOMETYPE of "project" opens the screen on the project list instead of home.
        if ("project".equals(BaseParam.HOMETYPE)) {
            Intent intent = new Intent(this, ProjectAreaAct.class);
            intent.putExtra("intype", getIntent().getStringExtra("intype"));
            tab02 = tabHost
                    .newTabSpec(getString(R.string.home_buttom_project_list))
                    .setIndicator(getString(R.string.home_buttom_project_list))
                    .setContent(intent);
            // Moving from tab 0 to tab 1 fires the tab-change listener, which restyles the bar as
            // well.
            tabHost.setCurrentTab(1);

            listIv.setBackgroundResource(R.drawable.list_pre);
            listTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
            // Clearing the flag means any later creation of this activity opens on home again,
            // unless HOMETYPE is set to "project" once more.
            BaseParam.HOMETYPE = "";
        } else {
            // Adding the first tab already made tab 0 current, and TabHost ignores a switch to the
            // current tab, so the listener does not fire here and the home highlight is set by
            // hand.
            tabHost.setCurrentTab(0);

            homeIv.setBackgroundResource(R.drawable.home_pre);
            homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
        }
    }

    // 设置tabHost界面
    private void setupIntent() {
        tabHost = getTabHost();
        tabHost.setup();
        tab01 = tabHost
                .newTabSpec(getString(R.string.home))
                .setIndicator(getString(R.string.home))
                .setContent(new Intent(this, HomeTabAct.class));
        tab02 = tabHost
                .newTabSpec(getString(R.string.home_buttom_project_list))
                .setIndicator(getString(R.string.home_buttom_project_list))
                .setContent(new Intent(this, ProjectAreaAct.class));
        tab03 = tabHost
                .newTabSpec(getString(R.string.asset_details))
                .setIndicator(getString(R.string.asset_details))
                .setContent(new Intent(this, MyAssestsAct.class));
        tab04 = tabHost
                .newTabSpec(getString(R.string.other))
                .setIndicator(getString(R.string.other))
                .setContent(new Intent(this, MoreAct.class));

        tabHost.addTab(tab01);
        tabHost.addTab(tab02);
        tabHost.addTab(tab03);
        tabHost.addTab(tab04);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // 先恢复所有按钮的默认样式
                homeIv.setBackgroundResource(R.drawable.home_home_style);
                listIv.setBackgroundResource(R.drawable.home_list_style);
                accountIv.setBackgroundResource(R.drawable.home_account_style);
                moreIv.setBackgroundResource(R.drawable.home_more_style);

                // 先恢复所有文字的默认颜色
                homeTv.setTextColor(getResources().getColorStateList(
                        R.drawable.tab_tv_style));
                listTv.setTextColor(getResources().getColorStateList(
                        R.drawable.tab_tv_style));
                accountTv.setTextColor(getResources().getColorStateList(
                        R.drawable.tab_tv_style));
                moreTv.setTextColor(getResources().getColorStateList(
                        R.drawable.tab_tv_style));

                // Reads the index rather than the tabId string, so the cases depend only on the
                // order of the addTab calls. Every item is reset to its default style first, so
                // exactly one item ends up highlighted.
                switch (tabHost.getCurrentTab()) {
                    case 0:
                        homeIv.setBackgroundResource(R.drawable.home_pre);
                        homeTv.setTextColor(getResources().getColor(
                                R.color.tab_tv_press));
                        break;
                    case 1:
                        listIv.setBackgroundResource(R.drawable.list_pre);
                        listTv.setTextColor(getResources().getColor(
                                R.color.tab_tv_press));
                        break;
                    case 2:
                        accountIv.setBackgroundResource(R.drawable.account_pre);
                        accountTv.setTextColor(getResources().getColor(
                                R.color.tab_tv_press));
                        break;
                    case 3:
                        moreIv.setBackgroundResource(R.drawable.more_pre);
                        moreTv.setTextColor(getResources().getColor(
                                R.color.tab_tv_press));
                        break;
                }

            }
        });
    }

    /**
     * Binds the twelve bar views and routes the four LinearLayouts to one shared listener. Home
     * starts highlighted because tab 0 is current right after setupIntent.
     */
    private void prepareView() {
        homeLl = (LinearLayout) findViewById(R.id.main_ll_home);
        listLl = (LinearLayout) findViewById(R.id.main_ll_list);
        accountLl = (LinearLayout) findViewById(R.id.main_ll_account);
        moreLl = (LinearLayout) findViewById(R.id.main_ll_more);

        homeIv = (ImageView) findViewById(R.id.main_iv_home);
        listIv = (ImageView) findViewById(R.id.main_iv_list);
        accountIv = (ImageView) findViewById(R.id.main_iv_account);
        moreIv = (ImageView) findViewById(R.id.main_iv_more);

        homeTv = (TextView) findViewById(R.id.main_tv_home);
        listTv = (TextView) findViewById(R.id.main_tv_list);
        accountTv = (TextView) findViewById(R.id.main_tv_account);
        moreTv = (TextView) findViewById(R.id.main_tv_more);

        // 初始选项
        homeIv.setBackgroundResource(R.drawable.home_pre);
        homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));

        MyListener myListener = new MyListener();
        homeLl.setOnClickListener(myListener);
        listLl.setOnClickListener(myListener);
        accountLl.setOnClickListener(myListener);
        moreLl.setOnClickListener(myListener);
    }

    /**
     * Maps a click on a bar item to its tab index. The account tab needs a login: isLand must be
     * true and getLandParam() must be non-null.
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_ll_home:
                    tabHostId = 0;
                    selectedBtn = R.id.main_ll_home;
                    tabHost.setCurrentTab(tabHostId);
                    break;
                case R.id.main_ll_list:
                    tabHostId = 1;
                    selectedBtn = R.id.main_ll_list;
                    tabHost.setCurrentTab(tabHostId);
                    break;
                case R.id.main_ll_account:
                    tabHostId = 2;
                    if (myApp.isLand && myApp.getLandParam() != null) {
                        selectedBtn = R.id.main_ll_account;
                        tabHost.setCurrentTab(tabHostId);
                    } else {
                        selectedBtn = R.id.main_ll_account;
                        Intent intent = new Intent();
                        intent.setClass(MainTabAct.this, LoginAct.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.main_ll_more:
                    tabHostId = 3;
                    selectedBtn = R.id.main_ll_more;
                    tabHost.setCurrentTab(tabHostId);
                    break;
            }
        }
    }

    // 要执行方法，需要在2秒内按下返回键
    private static Boolean isExit = false;

    /**
     * Two-step exit. For example, a back press at 0 s shows the toast and sets isExit, and a
     * second press at 1.5 s calls closeApp. If the second press comes at 2.5 s instead, the timer
     * has already reset the flag, so it only shows the toast again and restarts the window.
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, getString(R.string.home_exit),
                    Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // Runs on the Timer's own thread: clears the flag, then ends that thread. Each first
            // press schedules a new Timer.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            // remove all acts
            closeApp();
        }
    }

    /**
     * Clears the login state held in the application object before the activity finishes and the
     * process is killed. Killing the process ends everything, so steps placed after killProcess
     * would not run.
     */
    public void closeApp() {

        myApp.setLandParam(null);
        myApp.isLand = false;
        MyActivity.closeApp();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Every back key-down is consumed and answered with true, so the default back handling never
     * finishes this activity. All other keys and actions go to the superclass as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
            dispatch = true;
        } else
            dispatch = super.dispatchKeyEvent(event);

        return dispatch;
    }

    /**
     * Public entry point that returns the host to the home tab. When another tab is current, the
     * listener restyles the bar; the manual highlight below covers the case where tab 0 is already
     * current and no change event fires.
     */
    public void whenExit() {
        tabHost.setCurrentTab(0);

        homeIv.setBackgroundResource(R.drawable.home_pre);
        homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
    }
}
