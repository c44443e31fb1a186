/*
 * Loads a login page named by the Constants.INTENT_KEY_WEBPAGE_URL extra, with JavaScript on, and
 * exposes a LoginObj instance to the page as "loginObj". When the page calls loginObj.login, its
 * four string arguments go into a result intent under the same names. The activity then sets
 * result code 10006 and finishes.
 */
package com.ixralio.collegedaily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.Constants;

/**
 * 网页登录，登录页通过 loginObj.login(...) 把用户信息交回
 */
public class WebPageActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        WebView webView = (WebView) findViewById(R.id.webview);
        // The page can reach the bridge only while JavaScript is enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new LoginObj(), "loginObj");
        webView.loadUrl(getIntent().getStringExtra(Constants.INTENT_KEY_WEBPAGE_URL));
    }

    public class LoginObj {
        @JavascriptInterface
        public void login(String username, String url_token, String headurl, String profile) {
            BLog.i("----网页登录 username=" + username);
            Intent intent = new Intent();
            intent.putExtra("username", username);
            intent.putExtra("url_token", url_token);
            intent.putExtra("headurl", headurl);
            intent.putExtra("profile", profile);
            setResult(10006, intent);
            finish();
        }
    }
}
