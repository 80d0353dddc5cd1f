/*
 * Shows the comment list for one item as a web page inside a WebView, rather than as native views.
 * The item id comes from the launching Intent and is put into the page URL, then the configured
 * WebView loads that page. The Back key steps back through the page's own history before it closes
 * the screen. On destroy, the WebView is taken out of its parent and then destroyed.
 */
package com.ixmevia.songdoquch.activity.tradarea;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ShcommentActivity extends BaseActivity {
    WebView  mWebView;
    String id;
    FrameLayout webViewParent;
    List<Object> topComments=new ArrayList<Object>();
    List<Object> hotComments=new ArrayList<Object>();
    List<Object> mList=new ArrayList<Object>();
    int page = 1;
    int limit = 2;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState, int what) {
        // readIntentExtras must run before initView because the page URL is built from id. If the
        // "id" extra is missing, string concatenation turns null into the text "null" in the URL.
        setContentView(R.layout.activity_sh_comment);
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        id=getIntent().getStringExtra("id");
    }

    private void initView() {
        initToolbar();
        mWebView = (WebView)findViewById(R.id.sh_detaile_web);
        webViewParent=(FrameLayout) findViewById(R.id.sh_webview_parent);
        // For example, id "42" gives h5Url + "/comment-list.html?_id=42". The id is appended as
        // is, without URL encoding.
        url = ApiUrls.h5Url+"/comment-list.html?_id="+ id;
        mWebView.getSettings().setJavaScriptEnabled(true); //设置webview支持javascript脚本
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存：
        mWebView.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        mWebView.getSettings().setBuiltInZoomControls(true);//设置 是否显示放大缩小按钮
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置字体编码
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置插件
        // Setting any WebViewClient, even an empty one, keeps links that are tapped inside this
        // WebView instead of passing them to an outside browser.
        mWebView.setWebViewClient(new WebViewClient() { }); //我们可以编写自己的WebViewClient，让它支持网页的跳转
        mWebView.loadUrl(url);
    }
    //如果不做任何处理，点击系统“Back”键整个浏览器会调用finish()而结束自身，
    //如果希望浏览的网页回退而不是推出浏览器，需要先判断mWebView.canGoBack()
    @Override
     public void onBackPressed() {
        if(mWebView.canGoBack()) mWebView.goBack();
        else super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView != null) {
            // The view is detached from its parent first, so a destroyed WebView is never left in
            // the view tree.
            webViewParent.removeView(mWebView);
            mWebView.destroy();
        }
    }

    private void initToolbar() {
        setStatus(0);
        setTitltName("评论列表");
        showBack();
    }
}
