/*
 * Shows an about page loaded into a WebView and lets that page's JavaScript start an update check.
 * onCreate reads the installed version code first, because initWebView appends it to the page URL,
 * and then registers the activity itself as a JavaScript object named surfaceView. When the page
 * calls jsredirect, the call goes ahead only if the page that last started loading has the same
 * scheme, host and port as the h5 base URL. checkUpdate then posts to the version endpoint and
 * either offers the update download, reports the app as current, or shows the server message.
 * Three buttons open the agreement screen and the feedback screen in two modes.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.UpdateApp;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * versionName and localVersionCode come from the installed package; versionCode and updateUrl
     * are filled from the server reply in checkUpdate.
     */
    String versionName, updateUrl;
    int localVersionCode, versionCode;
    WebView webView;
    private WebSettings webSettings;
    /**
     * Written by the WebViewClient on the UI thread and read in jsredirect, which the WebView runs
     * on its own JavaScript bridge thread, hence volatile.
     */
    private volatile String currentPageUrl;

    UpdateApp updateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState, int state) {
        setContentView(R.layout.activity_about_us);
        updateApp = new UpdateApp(this);
        // Must run before initWebView, whose page URL embeds localVersionCode.
        loadLocalVersion();
        setStatus(0);
        initWebView();
        findViewById(R.id.xieyi_relayout).setOnClickListener(this);
        findViewById(R.id.yijian_btn).setOnClickListener(this);
        findViewById(R.id.jianyi_btn).setOnClickListener(this);
    }

    private void loadLocalVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;// 版本名
            localVersionCode = info.versionCode;// 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.about_us_webview);

        String url = ApiUrls.h5Url+"/about-us.html?version="+ localVersionCode;

        webSettings = webView.getSettings();
        //设置 缓存模式
        webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
        //开启 加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //开启 支持缩放
        webSettings.setSupportZoom(true);
        //开启 启用WebView  插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //开启 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置 端编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //在 WebView 中打开网页，而不是跳转到默认浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Records the URL of each page as it starts loading so jsredirect can check which
                // page the calling script belongs to.
                currentPageUrl = pageUrl;
                super.onPageStarted(view, pageUrl, favicon);
            }
        });
        //实现与js的交互-注册
        // 第一个参数是 交互类，第二个参数是一个标记 js可以通过 对象调用交互类中的方法
        webView.addJavascriptInterface(this, "surfaceView");
        // 加载一个网页
        webView.loadUrl(url);

        showWebViewBack(webView);
    }

    //js回调检查更新
    @JavascriptInterface
    public void jsredirect(String result) {
        Log.v("edu_yun", "jsredirect: " + result);
        // Ignores calls while the current page is not from the h5 host, so other pages reached in
        // this WebView cannot start the check; the result argument is only logged.
        if (!isH5Page(currentPageUrl)) {
            return;
        }
        checkUpdate();
    }

    private boolean isH5Page(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(ApiUrls.h5Url);
        // Uri.getPort returns -1 when no port is written, so an https page on the same host with
        // an explicit :443 does not match a base URL that omits the port.
        return TextUtils.equals(page.getScheme(), base.getScheme())
                && TextUtils.equals(page.getHost(), base.getHost())
                && page.getPort() == base.getPort();
    }


    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        String url = ApiUrls.versionUrl;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("platform", "android");

        // The dialog is dismissed in both callbacks, whichever one the request ends in.
        showWaitingDialog();
        HttpClient.getInstance(this).postForm(url, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServiceException) {
                toastServerEx(isServiceException);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("获取版本号--", response);
                dismissWaitingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // Example: installed code 5 and server number 6 with a non-empty url shows the
                    // update dialog; number 6 with an empty url shows nothing; number 5 or lower
                    // shows the up-to-date toast.
                    if (json.optString(CODE).equals(SUCCESS_CODE)) {
                        JSONObject data = json.optJSONObject("data");
                        versionCode = data.optInt("number");
                        updateUrl = data.optString("url");
                        if (localVersionCode < versionCode) {
                            if (!TextUtils.isEmpty(updateUrl)) {
                                updateApp.showAlertDialog(updateUrl);
                            }
                        } else {
                            ToastUtil.showMessage("好赞，当前已是最新版本");
                        }
                    } else {
                        toastServerMsg(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the activity only when there
        // is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xieyi_relayout:
                startActivity(new Intent(AboutUsActivity.this, XiyiActivity.class));
                break;
            // Both feedback buttons open the same screen and differ only in the type extra: 1 for
            // this button and 2 for jianyi_btn.
            case R.id.yijian_btn:
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.jianyi_btn:
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
