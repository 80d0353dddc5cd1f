/*
 * Shows the agreement and statement page in a WebView, with the title bar set and a back control
 * shown. It loads the page found under ApiUrls.h5Url at "/wz.html", with JavaScript, zoom and
 * automatic image loading turned on.
 */
package com.ixmevia.songdoquch.activity.register;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;

public class AppAgreementActivity extends BaseActivity {
    private WebView webView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState, int flagOfLoadData) {
        setContentView(R.layout.activity_app_agreement);
        setStatus(0);
        initView();
    }

    private void initView() {
        setTitltName("协议及声明");
        showBack();

        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置缩放
        webSettings.setBuiltInZoomControls(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        // A plain WebViewClient makes links followed from the page load inside this WebView
        // instead of being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiUrls.h5Url + "/wz.html");
    }
}
