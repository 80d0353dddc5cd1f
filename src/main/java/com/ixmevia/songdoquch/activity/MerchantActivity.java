/*
 * Shows a web page from the host given by ApiUrls.host inside a WebView. Plain-http links on that
 * host stay in the WebView, and every other link goes to the system. The activity is exposed to
 * the page's script as "surfaceView", so the page can call jsredirect. Those messages open a
 * product, activity or appointment detail screen, add the shop to favourites through the
 * collection endpoint, or open the dialer. Back presses step through the WebView history before
 * the activity closes.
 */
package com.ixmevia.songdoquch.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.city.ActiveDetaileActivity;
import com.ixmevia.songdoquch.activity.city.AppoDetaileActivity;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantActivity extends BaseActivity {

    WebView webView;
    WebSettings webSettings;

    /**
     * These two fields persist between calls. A message whose "type" or "data" is missing or null
     * reuses the value from the previous message.
     */
    String type = "";
    String data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, int isLocked) {
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // Computed once and captured by the client below, so the link check and the start URL use
        // the same host string, and the start page always counts as in-app.
        final String pageHost = ApiUrls.host("203.0.113.10");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link);
                // Both parts must match exactly: scheme "http" and authority (host plus any port)
                // equal to pageHost. "https" on the same host, or another port, is sent outside.
                // Returning false lets the WebView load the link itself.
                if ("http".equals(uri.getScheme()) && pageHost.equals(uri.getAuthority())) {
                    return false;
                }
                try {
                    // Any other link, including https, tel: or mailto:, is offered to an external
                    // app. If none can handle it the exception is only logged, and true is still
                    // returned so the WebView never loads it.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Only methods marked @JavascriptInterface are reachable from the page, as
        // surfaceView.jsredirect(...). They are invoked on a WebView thread, not the UI thread.
        webView.addJavascriptInterface(this, "surfaceView");
        String url = "http://" + pageHost + "/h5/dpxx.html?id=544709f96e64cea5392dc797";
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Sends a type "1" collection with method "add" for the saved user and the given id. The
     * outcome appears only as a toast; the failure callback does nothing.
     */
    private void addFavorite(String dataId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", SpUtil.getSputil().getUserId());
        builder.add("type", "1");
        builder.add("typeId", dataId);
        builder.add("method", "add");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.addCollectionUrl, builder, new HttpClient.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("收藏商家 ===== ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Success is an exact match of the response code with SUCCESS_CODE. Any other
                    // code shows the server's RMSG text.
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("收藏成功");

                    } else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(IOException e, boolean isNetWork) {

            }
        });
    }


    // Called from the page's script; routes by the "type" field of the message
    @JavascriptInterface
    public void jsredirect(String result) {
        Log.v("edu_yun", "jsredirect: " + result);
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject(result);
            if (!mJsonObject.isNull("type")) {
                type = mJsonObject.optString("type");
            }
            if (!mJsonObject.isNull("data")) {
                data = mJsonObject.optString("data");
            }



            // Any type containing "id" picks a detail screen. "id0" and "id1" open the same screen
            // with identical extras. "id2" and "id3" omit "emun". A type such as "id9" contains
            // "id" but matches no branch, so nothing opens.
            if (type.contains("id")) {

                if (type.equals("id0")) {
                    Intent intent = new Intent(this, BabyDetailsActivity.class);
                    intent.putExtra("emun", 0);
                    intent.putExtra("isF", "0");
                    intent.putExtra("goodsId", data);
                    startActivity(intent);
                } else if (type.equals("id1")) {
                    Intent intent = new Intent(this, BabyDetailsActivity.class);
                    intent.putExtra("emun", 0);
                    intent.putExtra("isF", "0");
                    intent.putExtra("goodsId", data);
                    startActivity(intent);
                } else if (type.equals("id2")) {
                    Intent intent = new Intent(this, ActiveDetaileActivity.class);
                    intent.putExtra("isF", "0");
                    intent.putExtra("goodsId", data);
                    startActivity(intent);
                } else if (type.equals("id3")) {
                    Intent intent = new Intent(this, AppoDetaileActivity.class);
                    intent.putExtra("isF", "0");
                    intent.putExtra("goodsId", data);
                    startActivity(intent);
                }

            }

            // The "sc" and "dh" checks are not chained with else, but their values differ, so at
            // most one of them runs per message.
            if (type.equals("sc")) {
                addFavorite(data);
            }
            if (type.equals("dh")) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // For example, data "12345" becomes the URI "tel:12345".
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));//跳转到拨号界面，同时传递电话号码
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            }


        } catch (JSONException e) {
            // Malformed JSON is logged and dropped, so nothing opens. Fields assigned before the
            // failure keep their new values.
            e.printStackTrace();
        }
    }
}
