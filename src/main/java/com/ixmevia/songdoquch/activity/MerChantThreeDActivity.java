/*
 * Shows the panoramic view address passed in the vrVideo intent extra in a WebView, with
 * JavaScript and zoom enabled.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;

public class MerChantThreeDActivity extends BaseActivity {

    WebView webView;
    WebSettings webSettings;
    String url;
    String vrVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState, int mCode) {
        setContentView(R.layout.activity_webview);
        // The extra must be read before initView, which loads it.
        loadIntentExtras();
        initView();
    }

    //加载intentextras
    private void loadIntentExtras() {
        Intent intent = getIntent();
        vrVideo = intent.getStringExtra("vrVideo");
    }

    private void initView() {
        initTitleBar();
        webView = (WebView) findViewById(R.id.webView);
        // The extra is loaded unchanged as the page address, with nothing added.
        url = vrVideo;
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setLoadsImagesAutomatically(true);//设置自动加载图片
        webSettings.setSupportZoom(true);//设置可以缩放
        webSettings.setJavaScriptEnabled(true);//开启js支持
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    //初始化标题栏
    private void initTitleBar() {
        setStatus(0);
        setTitltName("3DVR全景");
        showBack();
    }
}
