/*
 * Shows a courier tracking web page in a WebView, built from the courier company, waybill number
 * and image address passed in the starting intent.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;

public class LogisticsWebActivity extends BaseActivity {

    WebView webView;
    WebSettings webSettings;
    String url;
    /**
     * Filled from the intent extras and written as-is into the page's query string.
     */
    String courierCompany, courierNumber, imageUrl;//物流公司, 物流单号, 图片地址

    @Override
    protected void onCreate(Bundle savedInstanceState, int mCode) {
        setContentView(R.layout.activity_webview);
        // The extras must be read before initView, because the page address is built from them.
        loadIntentExtras();
        initView();
    }

    //加载intentextras
    private void loadIntentExtras() {
        Intent intent = getIntent();
        courierCompany = intent.getStringExtra("courierCompany");
        courierNumber = intent.getStringExtra("courierNumber");
        // The extra key is read exactly as "iamgeurl".
        imageUrl = intent.getStringExtra("iamgeurl");
    }

    private void initView() {
        initTitleBar();
        webView = (WebView) findViewById(R.id.webView);
        // The telephone parameter is always sent empty. A missing extra is joined as the text
        // "null" by Java string concatenation.
        url = ApiUrls.h5Url + "/view-logistics.html?telephone=&companyName="
                + courierCompany + "&waybillNumber=" + courierNumber + "&imgUrl=" + imageUrl;
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setLoadsImagesAutomatically(true);//设置自动加载图片
        webSettings.setSupportZoom(true);//设置可以缩放
        webSettings.setPluginState(WebSettings.PluginState.ON);//开启插件支持
        webSettings.setJavaScriptEnabled(true);//开启js支持
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

    }

    //初始化标题栏
    private void initTitleBar() {
        setStatus(0);
        setTitltName("查看物流");
        showBack();
    }
}
