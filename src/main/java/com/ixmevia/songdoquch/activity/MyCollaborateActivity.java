/*
 * Shows the page at ApiUrls.h5Url plus "/wyhz.html" in an in-app WebView with JavaScript enabled,
 * and opens ShopCheckInActivity when one layout is tapped. onCreate sets the content view before
 * initWebView looks up the WebView, so the view exists when it is configured. The back key steps
 * through the WebView's history first and falls back to normal activity handling once none
 * remains.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.LogUtil;

/**
 * 我要合作
 */
public class MyCollaborateActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;

    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState, int entrance) {
        setContentView(R.layout.activity_my_collaborate);
        setStatus(0);
        // The activity is its own listener, and onClick matches this same view id.
        findViewById(R.id.shangjiaruzhu_relayout).setOnClickListener(this);

        initWebView();
    }

    private void initWebView() {
        webView = (WebView)findViewById(R.id.my_collaborate_webview);
        String url = ApiUrls.h5Url + "/wyhz.html";
        settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);// 使用插件
        settings.setJavaScriptEnabled(true);// 设置是否可以使用javascript进行交互
        settings.setDefaultTextEncodingName("utf-8");// 设置网页默认编码格式utf-8
        webView.setWebViewClient(new WebViewClient());// 覆盖webview,使页面在本webview中打开
        webView.loadUrl(url);
        showWebViewBack(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key, so the activity is not closed while page history
            // remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is only assigned in initWebView, so it is null if onCreate never reached that
        // call.
        if (webView != null) {
            webView.destroy();
            webView.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shangjiaruzhu_relayout) {
            LogUtil.e("获取验证码", "----1---shangjiaruzhu_relayout---");
            startActivity(new Intent(this, ShopCheckInActivity.class));
        }
    }
}
