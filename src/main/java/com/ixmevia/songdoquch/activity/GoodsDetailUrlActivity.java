/*
 * Shows a web page from a URL passed in the Intent inside a WebView, and lets the user share that
 * URL through ShareSDK platforms. initView reads the "url" and "name" extras into fields, then
 * configures the WebView and wires the title-bar share button. Both the page load and every share
 * request read those two fields. Tapped links load in the same WebView, SSL errors cancel the
 * load, and load progress drives a progress bar. Share results come back through one listener that
 * shows a toast. Back steps through web history before closing the screen.
 */
package com.ixmevia.songdoquch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.utils.CommUtil;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.OtherUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.ShareDialog;

import java.util.HashMap;

public class GoodsDetailUrlActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Stays empty when the Intent has no "url" extra, so the WebView is asked to load an empty
     * string.
     */
    private String url = "";
    /**
     * Only set at its declaration here, so onProgressChanged always updates the bar.
     */
    private boolean showProgress = true;
    private WebView webview;
    private WebSettings webSettings;
    private ImageView shareButton;
    /**
     * Can become null when "url" is present but "name" is not; that null is then passed as the
     * share title.
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, int flags) {
        setContentView(R.layout.activity_goods_detail_url);
        setStatus(0);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Default title, kept unless the Intent carries "url" plus a non-empty "name";
        // TextUtils.isEmpty treats null and "" alike.
        setTitltName("商品详情");
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            name = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                setTitltName(name);
            }
        }
        showBack();
        webview = ((WebView) findViewById(R.id.webView));
        progressBar = ((ProgressBar) findViewById(R.id.pb_myProgressBar));
        shareButton = (ImageView) findViewById(R.id.title_complte);

        // Must run after the findViewById calls above, because setupWebView uses webview and its
        // progress callback uses progressBar.
        setupWebView();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void setupWebView() {
        //webview加载路径
        webview.loadUrl(url);

        //缓存路径
        String cacheDir = this.getFilesDir().getAbsolutePath() + "/webcache";
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.setFocusable(true);
                // The hit-test result describes the element last touched, which separates user
                // taps from other navigations.
                int type = webview.getHitTestResult().getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    // 没有获取到点击链接，不处理跳转
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This checks the requested URL; when it matches, the tapped link is
                    // swallowed without loading, because the method still returns true.
                    if (request.getUrl().toString().contains("ctrip://wireless/?GUID=AM_v20150908")) {
                        LogUtil.i("相等--", "---------");
                    } else {
                        // Loading the tapped URL into this same view keeps navigation inside the
                        // app and adds to the history that onBackPressed walks back through.
                        view.loadUrl(request.getUrl().toString());
                        LogUtil.i("转到url--", request.getUrl().toString());
                    }
                } else {
                    if (url.contains("ctrip://wireless/?GUID=AM_v20150908")) {
                        LogUtil.i("相等--", "---------");
                    } else {
                        view.loadUrl(request.toString());
                        LogUtil.i("转到url--", request.toString());
                    }

                }

                // Both branches return true, so the WebView never performs the original navigation
                // itself; only the explicit loadUrl calls above load anything.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误一律拒绝加载
                handler.cancel();
            }
        };
        //辅助Webview处理javascript对话框,网站图标,网站的title,加载进度
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                                 WebStorage.QuotaUpdater quotaUpdater) {
                // The new quota is twice the storage requested, e.g. a request for 10 MB sets a 20
                // MB quota, which leaves room for growth before this callback fires again.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (showProgress) {
                    // Treats 99 as finished, so a page reporting 99 or 100 hides the bar, while 50
                    // shows it filled to 50.
                    if (newProgress >= 99) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        };
        //LayoutAlgorithm Webview布局方式
        webSettings = webview.getSettings();
        // Together with wide viewport and overview mode, this fits desktop-width pages to the
        // screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //打开js支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        //设置缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        //缓存文件路径
        webSettings.setDatabasePath(cacheDir);
        //设置webview缓存文件的路径
        webSettings.setAppCachePath(cacheDir);
        //开启HTML5 Locl Storage支持
        webSettings.setDomStorageEnabled(true);
        //localStorage 持久化存储API的支持
        webSettings.setDatabaseEnabled(true);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        Log.i("databasepath--", webSettings.getDatabasePath() + "路径");
        // Connectivity is checked once, at setup. Offline, cached copies are used even if stale;
        // online, normal HTTP cache rules apply. The mode does not change if the network state
        // changes later.
        if (CommUtil.isNetWork(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认的缓存使用模式
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        }
        //滚动条
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
    }

    private void showShareDialog() {
        final ShareDialog shareDialog = new ShareDialog(this);
        // The listener is attached right after show. It is only invoked by taps inside the dialog,
        // so the order does not lose clicks.
        shareDialog.show();
        shareDialog.setOnShareClickListener(new ShareDialog.ShareClickListener() {
            @Override
            public void onItemClick(String str) {
                Log.i("分享--", str + "");
                // Dispatches on the label the dialog reports. A label matching no case shares
                // nothing and just dismisses the dialog.
                switch (str){
                    case "微信好友":
                        Wechat.ShareParams wechatParams = new Wechat.ShareParams();
                        wechatParams.setTitle(name);
                        wechatParams.setUrl(url);
                        wechatParams.setShareType(4);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(shareListener);
                        // Leaving with return when the client is missing skips the dismiss at the
                        // end, so the dialog stays open after the toast.
                        if (!wechat.isClientValid()) {
                            ToastUtil.showMessage("您尚未安装微信客户端");
                            return;
                        }
                        // share runs asynchronously; its outcome reaches shareListener rather than
                        // this method.
                        wechat.share(wechatParams);
                        break;
                    case "微信朋友圈":
                        WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
                        shareParams.setTitle(name);
                        shareParams.setUrl(url);
                        shareParams.setShareType(4);
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(shareListener);
                        if (!wechatMoments.isClientValid()) {
                            ToastUtil.showMessage("您尚未安装微信客户端");
                            return;
                        }
                        wechatMoments.share(shareParams);
                        break;
                    case "QQ空间":
                        QZone.ShareParams qZoneParams = new QZone.ShareParams();
                        qZoneParams.setTitle(name);
                        qZoneParams.setTitleUrl(url);
                        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                        qZone.setPlatformActionListener(shareListener);
                        if (!qZone.isClientValid()) {
                            ToastUtil.showMessage("您尚未安装QQ客户端");
                            return;
                        }
                        qZone.share(qZoneParams);
                        break;
                    case "手机QQ":
                        QQ.ShareParams qqParams = new QQ.ShareParams();
                        qqParams.setTitle(name);
                        qqParams.setTitleUrl(url);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(shareListener);
                        // Unlike the WeChat and QQ Zone cases, this branch has no installed-client
                        // check, so any failure is reported through onError.
                        qq.share(qqParams);
                        break;
                    case "新浪微博":
                        SinaWeibo.ShareParams weiboParams = new SinaWeibo.ShareParams();
                        // Weibo gets only the URL as its text; name is not sent.
                        weiboParams.setText(url);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(shareListener);
                        weibo.share(weiboParams);
                        break;
                }
                shareDialog.dismiss();
            }

            @Override
            public void onCancelButton() {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Created during construction, but only reached after a share starts. All five platforms
     * report to this one listener, so the toasts do not say which platform was used.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Only this success path calls OtherUtils.addJiFen; errors and cancels show a toast
            // and nothing more.
            ToastUtil.showMessage("分享成功");
            //分享成功增加积分
            OtherUtils.addJiFen(getActivity(),"7");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtil.showMessage("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showMessage("取消分享");
        }
    };

    @Override
    public void onBackPressed() {
        // Steps back through pages opened by in-view link loads. The activity finishes only once
        // the WebView has no earlier entry.
        if (webview.canGoBack())
            webview.goBack();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initView assigned the WebView. After destroy,
        // the WebView must not be used again.
        if (webview != null) {
            webview.destroy();
        }
    }

}
