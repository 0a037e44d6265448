/*
 * Loads a notice page into the WebView of the base_webview layout. The "detailUrl" extra is
 * appended to the server host, and cached content is preferred over the network. Unlike the news
 * detail screen, it leaves DOM storage at the WebView default, and no view takes clicks.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;

/**
 * 公告和新闻，查看详情
 */
public class NoticeDetailActivity extends BaseActivity {
    private WebView webView;


    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_noticedetail);
        ib_head_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.base_webview);
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setUpView() {
        String detailUrl = getIntent().getStringExtra("detailUrl");
        webView.loadUrl("http://server.example"+detailUrl);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置加载方式，优先缓存

    }
    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View v) {

    }
}
