/*
 * Shows the exchange notice H5 page from ApiUrls.h5Url in a WebView with JavaScript, zoom and
 * automatic image loading enabled.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;

/***
 *用于展示H5页面
 */
public class ExchangeWebActivity extends BaseActivity {
    WebView webView;
    WebSettings webSettings;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState, int resourceId) {
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        setupTitleBar();
        webView = (WebView) findViewById(R.id.webView);
        url = ApiUrls.h5Url + "/exchange-notice.html";
        webSettings = webView.getSettings();
        webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes link taps load inside this WebView instead of being handed
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private void setupTitleBar() {
        setStatus(0);
        setTitltName("兑换规则须知");
        showBack();
    }
}
