/*
 * Shows one of two F-coin rule pages from ApiUrls.h5Url in a WebView: URF.html when the "type"
 * extra is "1", and GRF.html for any other value. Both branches apply the same settings before
 * loading. The back key first walks back through the WebView history and only then closes the
 * screen.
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
 * F币的使用规则
 */
public class FUseActivity extends BaseActivity {

    /**
     * Assigned in initView; onKeyDown depends on it, so it must be set before any key event
     * arrives.
     */
    WebView webView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle bundle, int layout) {
        setContentView(R.layout.activity_fuse);
        setStatus(0);
        showBack();
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.f_use_webview);
        // A missing "type" extra makes this equals call throw. Only the title and the page name
        // differ between the two branches.
        if (getIntent().getStringExtra("type").equals("1")){
            setTitltName("F币的使用与规则");
            String url = ApiUrls.h5Url + "/URF.html";
            // Both branches configure settings in the same order before calling loadUrl, so the
            // first request already uses these settings.
            webSettings = webView.getSettings();
            //使用默认缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            //如果webview想要处理js,则必须要设置这个属性
            // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
            webSettings.setJavaScriptEnabled(true);
            // 设置默认的文本编码
            webSettings.setDefaultTextEncodingName("utf-8");

            //如果想要以webview展示,则必须要做如下设置.
            webView.setWebViewClient(new WebViewClient());
            // The relative page name is appended to the shared H5 base address.
            webView.loadUrl(url);
        }else {
            setTitltName("F币获得攻略与规则");
            String url = ApiUrls.h5Url + "/GRF.html";
            webSettings = webView.getSettings();
            //使用默认缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            //如果webview想要处理js,则必须要设置这个属性
            // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
            webSettings.setJavaScriptEnabled(true);
            // 设置默认的文本编码
            webSettings.setDefaultTextEncodingName("utf-8");

            //如果想要以webview展示,则必须要做如下设置.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }

    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // canGoBack is false on the first page, so back then falls through to the default handling
        // and leaves the activity.
        if (keyCoder == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { //表示按返回键 时的操作
            webView.goBack(); //后退
            return true; //已处理
        }
        // Every other key, and back when there is no history, goes to the default activity
        // handling.
        return super.onKeyDown(keyCoder, event);
    }

}
