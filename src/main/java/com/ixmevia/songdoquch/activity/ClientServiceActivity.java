/*
 * Hosts the customer service H5 page in a WebView and adds the user id to its query string. Link
 * taps go through openUrl: links on the same origin as ApiUrls.h5Url stay in the WebView, and any
 * other link goes to an external ACTION_VIEW handler. Page script can call jsredirect through the
 * "surfaceView" bridge to open the dialer, and the back key steps through the WebView history
 * before it leaves the activity.
 */
package com.ixmevia.songdoquch.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.SpUtil;

public class ClientServiceActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState, int resourceId) {
        setContentView(R.layout.activity_client_service);
        setStatus(0);
        initView();
    }

    private void initView() {
        SpUtil sp = SpUtil.getSputil();
        // The user id is added to the query as it is, without URL encoding.
        String url = ApiUrls.h5Url + "/customer-service-center.html?userId=" + sp.getUserId();
        webView = (WebView) findViewById(R.id.client_service_webview);
        webSettings = webView.getSettings();
        webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            // Both overloads pass the link to openUrl. It returns true, so the WebView never loads
            // a tapped link by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return openUrl(view, request.getUrl().toString());
                } else {
                    return openUrl(view, request.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(view, url);
            }
        });
        // Passing the activity itself exposes its @JavascriptInterface methods, here only
        // jsredirect, to page script as the object named surfaceView.
        webView.addJavascriptInterface(this, "surfaceView");
        webView.loadUrl(url);
        showWebViewBack(webView);
    }

    /**
     * Both branches handle the navigation here. If no installed app accepts an external link, the
     * failure is only logged and the page stays where it was.
     */
    private boolean openUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (isH5Url(uri)) {
            view.loadUrl(url);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.w("edu_yun", "no activity for: " + url);
            }
        }
        return true;
    }

    private boolean isH5Url(Uri uri) {
        Uri base = Uri.parse(ApiUrls.h5Url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; the activity handles the key normally only
        // when there is no page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }

    @JavascriptInterface
    public void jsredirect(String phone) {
        Log.v("edu_yun", "jsredirect: " + phone);
        // The number goes into a tel: URI unchanged. ACTION_DIAL only opens the dialer with the
        // number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
