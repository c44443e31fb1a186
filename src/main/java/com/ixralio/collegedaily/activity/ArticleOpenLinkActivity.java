/*
 * Opens a web page inside the app: the url comes from the "out_url" string extra and is loaded
 * into the layout's WebView.
 */
package com.ixralio.collegedaily.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;

/**
 * 打开文章中的外部链接
 */
public class ArticleOpenLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_link);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link clicks loading in this WebView instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("out_url"));
    }
}
