/*
 * Shows one announcement's title, time and HTML body on a detail screen. All three come in as
 * intent extras from the announcement list. onCreate rewrites a fixed pixel width in the body so
 * it fits the screen, binds the views in initView, then fills the title and time. The body is
 * rendered with WebView.loadData.
 */
package com.rd.ayd.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ayd.R;
import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.AnnouncementParam;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 公告详细
 */
@SuppressLint("NewApi")
public class AnnouncementContentAct extends MyActivity {
    private Context context = this;
    private ImageView backBtn;
    private TextView title;
    private String id;
    private String titles;

    private String addtime;

    private String url;

    private String content;

    private TextView tv_addtime;

    private TextView tv_title;

    private TextView tv_content;

    private WebView webview_content;

    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_content);
        id = this.getIntent().getStringExtra("id");
        titles = this.getIntent().getStringExtra("title");
        addtime = this.getIntent().getStringExtra("time");
        // The extras are read once here, before any view is bound. A missing extra comes back as
        // null.
        url = this.getIntent().getStringExtra("url");
        content = this.getIntent().getStringExtra("content");
        // Only the form with a trailing semicolon is rewritten. For example, style="width: 747px;"
        // becomes style="width: 100%;" so the body fits the WebView's width.
        if (content != null && content.contains("width: 747px")) {
            System.out.println("replace true");
            content = content.replaceAll("width: 747px;", "width: 100%;");
        }
        // Binds the views that the next lines write to, so it must come before them.
        initView();
        System.out.println("content ----> " + content);
        // addtime must be a numeric string of a timestamp. A missing or non-numeric extra makes
        // Long.valueOf throw, and onCreate does not catch it.
        tv_addtime.setText(AppTools.timestampToDate3(Long.valueOf(addtime)));
        tv_title.setText(titles);

        // 设置详情
        webview_content.loadData(content, "text/html; charset=UTF-8", null);
        webview_content.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the WebView, title and time views and turns the shared header's left image into a back
     * button that finishes this screen.
     */
    private void initView() {
        webview_content = (WebView) findViewById(R.id.webview_content);
        title = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        backBtn.setImageResource(R.drawable.back);

        tv_title = (TextView) findViewById(R.id.noticecontent_tv_title);

        tv_addtime = (TextView) findViewById(R.id.noticecontent_tv_addtime);

        tv_content = (TextView) findViewById(R.id.noticecontent_tv_content);

        ScrollView scrollview = (ScrollView) findViewById(R.id.noticecontent_scrollview);

        title.setText(getString(R.string.announcement));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnnouncementContentAct.this.finish();
            }
        });
    }

    private void request() {
        initArray();
        param.add("id");
        value.add(id);

        HttpApi.generalRequest(BaseParam.URL_NOTICE_GETCONTENT,
                new HttpApi.HttpRequestListener<String>() {

                    @Override
                    public void requestListener(String result) {
                        System.out.println(result);
                        try {
                            JSONObject json = new JSONObject(result);
                            json.get("getContent");
                            System.out.println(json.get("getContent"));
                            Gson gson = new Gson();
                            AnnouncementParam vo = gson.fromJson(
                                    json.get("getContent").toString(),
                                    AnnouncementParam.class);
                            setData(vo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, param, value, true, false);
    }

    protected void setData(AnnouncementParam vo) {
        try {
            tv_addtime.setText(addtime);
            tv_title.setText(titles);
            webview_content.setVisibility(View.VISIBLE);
            webview_content
                    .loadUrl("https://www.app.example/mobile/webview/notice.html?id=" + id);
            // 延迟1秒后重新加载页面
            new Thread() {

                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webview_content.reload();
                            }
                        });
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler();
}
