/*
 * Shows the personal growth guide as a web page. initView points a WebView at the guide page under
 * ApiUrls.h5Url with JavaScript, zoom and image loading turned on; the back key steps through the
 * page history before leaving, and onDestroy releases the WebView.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;

/**
 * 个人成长策略
 */
public class PersonGrowthStrategyActivity extends BaseActivity {

    WebView webView;

    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        setContentView(R.layout.activity_person_growth_strategy);
        setStatus(0);
        showBack();

        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        String url = ApiUrls.h5Url + "/personal-growth-guide.html";

        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //允许缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //允许JS执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; the activity handles the key only when there
        // is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
