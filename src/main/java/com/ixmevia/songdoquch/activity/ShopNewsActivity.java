/*
 * Shows one promoted article in a WebView, with a bottom bar for likes, comments and sharing, plus
 * a draggable button that opens the related merchant. initView reads the intent extras that decide
 * the page url, counts and merchant target, wires every clickable view to onClick, then calls
 * initWebView and makeDraggable. onClick sends each tap to a share dialog, a comment dialog, a
 * like request or a new activity. The like and comment actions post forms through HttpClient, and
 * their callbacks update the bottom-bar text. The drag handler keeps its touch state in fields,
 * and its screen bounds are set in initView; screenHeight is reduced once the bottom bar has been
 * laid out.
 */
package com.ixmevia.songdoquch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.CommUtil;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.OtherUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.ShareDialog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软文详情
 */

public class ShopNewsActivity extends BaseActivity implements View.OnClickListener {

    //状态栏的高度
    private View statusHeightView;

    /**
     * Title-bar controls; the back and share images are routed through onClick by their view ids.
     */
    private ImageView backButton;
    private TextView titleName;
    private ImageView shareButton;

    /**
     * Article view, loaded with url in initWebView and released in onDestroy.
     */
    private WebView webview;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    /**
     * Gates the progress-bar updates in onProgressChanged; nothing in this class sets it to false.
     */
    private boolean showProgress = true;
    /**
     * Starts as the shared-article address and is replaced in initView; the final value is both
     * loaded and passed to the share platforms.
     */
    private String url = ApiUrls.shareArticleUrl;

    /**
     * Article id; it is posted as "_id" by the like and comment requests and passed on to
     * SeeCommentActivity.
     */
    private String newsId = "";

    private Button goShopButton;
    /**
     * The merchant target for the go-shop button. merchantUrl is preferred over merchantid in
     * onClick.
     */
    private String merchantid = "";
    private String merchantUrl = "";

    private TextView zanNumberText;
    private TextView commentNumText;
    private LinearLayout bottomLayout;
    private TextView writeCommentText;
    private LinearLayout titleLayout;
    /**
     * Found in initView but never written to in this class.
     */
    private TextView seeNumberText;// 查看人数

    /**
     * Like icons with bounds set in initView; setCompoundDrawables needs bounds, so only
     * zanYesDrawable's bounds matter once a like succeeds.
     */
    private Drawable zanNoDrawable;
    private Drawable zanYesDrawable;

    /**
     * Comment count as text, shown after the "看评论" label.
     */
    private String commentscount = "0";

    /**
     * Like count as text; likeNews parses it, adds one and writes it back after a successful like.
     */
    private String like = "0";

    /**
     * The base url from the intent with "?_id=" appended, so the article id can be added directly.
     */
    private String urlPrefix = "";

    /**
     * Set only after the server confirms a like; while true, taps on the like text show a toast
     * instead of sending another request.
     */
    private boolean liked = false;

    private String title = "软文详情";

    /**
     * Character limit enforced by the comment dialog's TextWatcher.
     */
    private int maxCommentLength = 100;

    private InputMethodManager inputMethodManager;

    private String merName = "";

    /**
     * Touch state for makeDraggable. The last* values are updated on every move to give per-event
     * deltas, and the down* values give the total offset from the press point.
     */
    private boolean isDragging;
    private int lastRawX;
    private int lastRawY;
    private int downRawX;
    private int downRawY;
    /**
     * Bounds in pixels for the drag. dragMinTop keeps the button below the title area, and
     * screenHeight is reduced by the bottom bar's height once it has been laid out.
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int dragMinTop;
    private int buttonSize;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        // A translucent window format, set before the content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_shop_news);
        // The spacer under a transparent status bar gets exactly the status-bar height, so the
        // title bar starts below it.
        statusHeightView = (View) findViewById(R.id.staus_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DPTools.getStatusBarHeight(this);
        statusHeightView.setLayoutParams(params);
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        if (intent.hasExtra("newsId")) {
            newsId = intent.getStringExtra("newsId");
            urlPrefix = intent.getStringExtra("url") + "?_id=";
            merchantid = intent.getStringExtra("merchantid");
            commentscount = intent.getStringExtra("commentscount");
            like = intent.getStringExtra("like");
            title = intent.getStringExtra("title");
            merchantUrl = intent.getStringExtra("merUrl");
            // The extra key is read as "merNmae", so the sender must use that spelling.
            merName = intent.getStringExtra("merNmae");
            url = urlPrefix + newsId;
        } else {
            // Without the "newsId" extra, the url is ApiUrls.advertorialUrl followed by the
            // field's current value.
            url = ApiUrls.advertorialUrl + newsId;
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        goShopButton = (Button) findViewById(R.id.tv_go_shop);
        backButton = (ImageView) findViewById(R.id.titlt_back);
        titleName = (TextView) findViewById(R.id.title_Name);
        shareButton = (ImageView) findViewById(R.id.title_share);
        titleLayout = (LinearLayout) findViewById(R.id.title_rl_layout);
        progressBar = (ProgressBar) findViewById(R.id.pb_myProgressBar);

        webview = (WebView) findViewById(R.id.wv_webview);
        zanNumberText = (TextView) findViewById(R.id.tv_zan_number);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        writeCommentText = (TextView) findViewById(R.id.tv_write_comment);
        seeNumberText = (TextView) findViewById(R.id.tv_see_number);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        goShopButton.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        commentNumText.setOnClickListener(this);
        zanNumberText.setOnClickListener(this);
        titleName.setText(title);

        // The drag bounds are computed once here. buttonSize is 58dp in pixels and has to match
        // the go-shop button's real size for the clamping to line up; at density 2 it is 116 px,
        // and dragMinTop is 100 px plus the status bar.
        statusBarHeight = DPTools.getStatusBarHeight(this);
        screenHeight = DPTools.getScreenHeight(this);
        screenWidth = DPTools.getScreenWith(this);
        buttonSize = DPTools.dip2px(getActivity(), 58);
        dragMinTop = DPTools.dip2px(this, 50) + statusBarHeight;

        //获取bottomLayout的实际高度
        ViewTreeObserver vto = bottomLayout.getViewTreeObserver();
        // The bottom bar's height is only known after layout, so the drag floor is fixed on the
        // first global layout. Example: 1920 minus a 120 px bar gives 1800. The listener removes
        // itself so the height is subtracted once only.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                screenHeight = screenHeight - bottomLayout.getHeight();
                bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        zanNoDrawable = getResources().getDrawable(R.mipmap.shopnews_zan_no);
        zanYesDrawable = getResources().getDrawable(R.mipmap.shopnews_zan_y);
        // Compound drawables are not drawn until their bounds are set, so each icon gets its own
        // intrinsic minimum size.
        zanNoDrawable.setBounds(0, 0, zanNoDrawable.getMinimumWidth(), zanNoDrawable.getMinimumHeight());
        zanYesDrawable.setBounds(0, 0, zanYesDrawable.getMinimumWidth(), zanYesDrawable.getMinimumHeight());
        commentNumText.setText("看评论" + commentscount);
        // An empty like count is replaced with "0", both for display and so the Integer.parseInt
        // in likeNews has digits to read.
        if (TextUtils.isEmpty(like)) {
            like = "0";
        }
        zanNumberText.setText("点赞" + like);

        initWebView();
        makeDraggable(goShopButton);
    }

    /**
     * One listener is shared by all share platforms. onComplete shows a toast and calls
     * OtherUtils.addJiFen with code "7"; the failure and cancel paths only show a toast.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> paramsh) {
            ToastUtil.showMessage("分享成功");
            OtherUtils.addJiFen(getActivity(), "7");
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

    private void initWebView() {
        // The load starts here, before the settings and clients below are applied to the view.
        webview.loadUrl(url);
        // The WebView database and app cache both go under webcache in the app's private files
        // directory.
        String cacheDir = this.getFilesDir().getAbsolutePath() + "/webcache";
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each navigation is loaded into this same WebView and true is returned, so links
                // stay inside the activity and no external browser opens.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                    LogUtil.i("转到url--", request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                    LogUtil.i("转到url--", request.toString());
                }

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
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        };
        // When the app cache is full, the quota is raised to twice the space requested, e.g. 4 MB
        // needed gives an 8 MB quota.
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i("加载进度--", newProgress + "--");
                // The bar is hidden from 99 percent up and is otherwise shown with the current
                // value; at 50 it is visible at half.
                if (showProgress) {

                    if (newProgress >= 99) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        };
        webSettings = webview.getSettings();
        // The settings fit pages to the screen width, allow pinch zoom without on-screen zoom
        // buttons, and turn on JavaScript, DOM storage, the database and an 8 MB app cache.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小，我们设置的是8M
        webSettings.setDatabasePath(cacheDir);
        webSettings.setAppCachePath(cacheDir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);//启用或禁用数据库
        webSettings.setAppCacheEnabled(true);//启用或禁用应用程序缓存
        Log.i("databasepath--", webSettings.getDatabasePath() + "路径");
        //优先使用缓存:
        if (CommUtil.isNetWork(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示

        // The clients are attached last, so navigation handling and progress updates apply to
        // events that come after this point.
        webview.setWebViewClient(client);
        webview.setWebChromeClient(chromeClient);
    }

    /**
     * Lets the view be dragged inside the area set in initView, using absolute screen coordinates
     * from getRawX and getRawY.
     */
    private void makeDraggable(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Every press resets isDragging, so a drag from an earlier gesture does not
                    // carry over into this one.
                    case MotionEvent.ACTION_DOWN:
                        isDragging = false;
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        downRawX = lastRawX;
                        downRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dx and dy are the movement since the last event and move the button;
                        // distanceX and distanceY are the movement since the press and decide
                        // whether a drag has started. All of them are whole pixels, so any 1 px
                        // move counts as a drag.
                        int dx = (int) event.getRawX() - lastRawX;
                        int dy = (int) event.getRawY() - lastRawY;
                        int distanceX = (int) (event.getRawX() - downRawX);
                        int distanceY = (int) (event.getRawY() - downRawY);
                        LogUtil.i("位置--", event.getRawX() + "--" + event.getRawY() + "\ndy==" + dy + "\ndx==" + dx + "\nv.getBottom()==" + v.getBottom() + "\nv.getTop()==" + v.getTop());
                        if (Math.abs(distanceX) > 0.1 || Math.abs(distanceY) > 0.1 || isDragging) {
                            isDragging = true;
                            // As named here, r holds the new left edge and l the new right edge; t
                            // and b are the top and bottom.
                            int r = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int l = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            Log.i("height--", b + "--b--t--" + t + "height--" + screenHeight);
                            // Each edge that passes a bound is pinned there, and the opposite edge
                            // is set buttonSize away. Example: left -10 with buttonSize 116
                            // becomes left 0 and right 116; a bottom of 1850 against 1800 becomes
                            // bottom 1800 and top 1684.
                            if (r < 0) {
                                l = buttonSize;
                                r = 0;
                            }
                            if (t <= dragMinTop) {
                                t = dragMinTop;
                                b = dragMinTop + buttonSize;
                            }
                            if (l > screenWidth) {
                                l = screenWidth;
                                r = screenWidth - buttonSize;
                            }
                            if (b >= screenHeight) {
                                b = screenHeight;
                                t = b - buttonSize;
                            }

                            // The button is moved right away with layout, and the raw points are
                            // saved so the next move event gives a delta from here.
                            v.layout(r, t, l, b);
                            lastRawX = (int) event.getRawX();
                            lastRawY = (int) event.getRawY();
                            v.postInvalidate();
                            // The new position is also written into RelativeLayout margins, so the
                            // next layout pass keeps the button where it was dragged instead of
                            // putting it back at its XML position.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            lp.width = buttonSize;
                            lp.height = buttonSize;
                            lp.leftMargin = v.getLeft();
                            lp.topMargin = v.getTop();
                            lp.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            v.setLayoutParams(lp);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (isDragging) {
                        }
                        break;
                }
                // A press returns false, so the view's own touch handling still sees the press.
                // Once a move has set isDragging, true is returned and the release is consumed, so
                // a drag does not also fire onClick; a tap with no movement returns false and
                // clicks as usual.
                return isDragging;
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.titlt_back:
                finish();
                break;
            case R.id.title_share:

                showShareDialog();
                break;
            case R.id.tv_write_comment:
                // The comment dialog needs a login flag in SpUtil; submitComment checks it again
                // before posting.
                if (SpUtil.getSputil(getActivity()).getIsLogin()) {
                    showCommentDialog();
                } else {
                    ToastUtil.showMessage("请登录");
                }
                break;
            case R.id.tv_zan_number:
                // The like text is made unclickable before the request, so repeated taps cannot
                // send duplicate likes; likeNews turns it clickable again on every outcome.
                if (!liked) {
                    zanNumberText.setClickable(false);
                    likeNews();
                } else {

                    ToastUtil.showMessage("亲，您已经赞过了");
                }

                break;
            case R.id.tv_comment_num:
                // The comment list is opened with the article id only; the count shown here is not
                // passed on.
                Intent intent = new Intent(getActivity(), SeeCommentActivity.class);
                intent.putExtra("newsId", newsId);
                startActivity(intent);

                break;
            case R.id.tv_go_shop:

                // A merchant url opens the web detail page; otherwise a merchant id opens the
                // native goods page. With both empty, the tap does nothing.
                if (!TextUtils.isEmpty(merchantUrl)) {

                    Intent intent2 = new Intent(this, GoodsDetailUrlActivity.class);
                    intent2.putExtra("url", merchantUrl);
                    intent2.putExtra("name", merName);
                    startActivity(intent2);

                } else {

                    if (!TextUtils.isEmpty(merchantid)) {
                        Intent intent1 = new Intent(this, GoodsDetailsActivity.class);
                        intent1.putExtra("merchantId", merchantid);
                        startActivity(intent1);
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is destroyed after the base class teardown, and only if initView created it.
        super.onDestroy();

        if (webview != null) {
            webview.destroy();
        }

    }

    /**
     * 分享
     */
    private void showShareDialog() {

        // The dialog is shown first and then given its listener; the listener is in place before
        // any item can be tapped.
        final ShareDialog dialog = new ShareDialog(this);

        dialog.show();

        dialog.setOnShareClickListener(new ShareDialog.ShareClickListener() {
            @Override
            public void onCancelButton() {
                dialog.dismiss();
            }

            @Override
            public void onItemClick(String itemName) {

                Log.i("分享--", itemName + "");
                // The shared item is picked by the label text the dialog reports, so these Chinese
                // strings must match the dialog's labels exactly. An unknown label just dismisses
                // the dialog.
                switch (itemName) {
                    case "微信朋友圈":

                        WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
                        wechatMoments.setTitle(title);
                        wechatMoments.setUrl(url);
                        wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
                        Platform wechatMomentsPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMomentsPlatform.setPlatformActionListener(shareListener);
                        // Only the WeChat and QZone branches check isClientValid. Their early
                        // return skips dialog.dismiss at the end, so the dialog stays open after
                        // the "not installed" toast.
                        if (!wechatMomentsPlatform.isClientValid()) {
                            ToastUtil.showMessage("您尚未安装微信客户端");
                            return;
                        }
                        wechatMomentsPlatform.share(wechatMoments);

                        break;
                    case "微信好友":
                        Wechat.ShareParams wechat = new Wechat.ShareParams();
                        wechat.setTitle(title);
                        wechat.setUrl(url);
                        wechat.setShareType(Platform.SHARE_WEBPAGE);
                        Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                        wechatPlatform.setPlatformActionListener(shareListener);
                        if (!wechatPlatform.isClientValid()) {
                            ToastUtil.showMessage("您尚未安装微信客户端");
                            return;
                        }
                        wechatPlatform.share(wechat);

                        break;
                    case "手机QQ":
                        // QQ and QZone take the link through setTitleUrl rather than setUrl, and
                        // the QQ branch shares without checking for an installed client.
                        QQ.ShareParams qq = new QQ.ShareParams();
                        qq.setTitle(title);
                        qq.setTitleUrl(url);
                        Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                        qqPlatform.setPlatformActionListener(shareListener);
                        qqPlatform.share(qq);
                        break;
                    case "QQ空间":

                        QZone.ShareParams qZone = new QZone.ShareParams();
                        qZone.setTitle(title);
                        qZone.setTitleUrl(url);
                        Platform qZonePlatform = ShareSDK.getPlatform(QZone.NAME);
                        qZonePlatform.setPlatformActionListener(shareListener);
                        if (!qZonePlatform.isClientValid()) {
                            ToastUtil.showMessage("您尚未安装QQ客户端");
                            return;
                        }
                        qZonePlatform.share(qZone);

                        break;
                    case "新浪微博":

                        SinaWeibo.ShareParams sinaWeibo = new SinaWeibo.ShareParams();
                        // The Weibo share carries the url as its text and has no title.
                        sinaWeibo.setText(url);
                        Platform sinaWeiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sinaWeiboPlatform.setPlatformActionListener(shareListener);
                        sinaWeiboPlatform.share(sinaWeibo);

                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 评论
     */
    private void showCommentDialog() {

        // The content view has to be set before show, and the window size only after show, because
        // the width and height are written into the attributes of a window that already exists.
        // The width is the full screen and the height is 170dp.
        final Dialog dialog = new Dialog(this, R.style.dialog_setting);
        final View view = KUIUtils.inflate(this, R.layout.dialog_nickname_qm);

        final EditText commentEdit = (EditText) view.findViewById(R.id.et_comment_cotent);
        final TextView leftNumText = (TextView) view.findViewById(R.id.tv_leave_num);
        final TextView warnText = (TextView) view.findViewById(R.id.tv_warn);
        final Button dismissButton = (Button) view.findViewById(R.id.btn_dismiss);
        final Button sureButton = (Button) view.findViewById(R.id.btn_sure);
        sureButton.setClickable(true);
        // The counter shows the characters left as a negative number, e.g. "-100" for an empty
        // box.
        leftNumText.setText("-" + maxCommentLength);

        dialog.setContentView(view);// 自定义布局应该在这里添加，要在dialog.show()的前面
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        dialog.show();
        WindowManager.LayoutParams para = window.getAttributes();
        // 设置大小根据项目需求自己调节
        para.width = DPTools.getScreenWith(this);
        para.height = DPTools.dip2px(this, 170);
        window.setAttributes(para);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dismiss:
                        dialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        // An empty comment only shows a toast and leaves the dialog open. A
                        // non-empty one disables the confirm button, starts the async post and
                        // closes the dialog without waiting for the result.
                        String contentStr = commentEdit.getText().toString();
                        if (TextUtils.isEmpty(contentStr)) {
                            ToastUtil.showMessage("评论内容不能为空哦~~");
                        } else {
                            sureButton.setClickable(false);
                            submitComment(contentStr);
                            dialog.dismiss();
                            // The label is set again from commentscount, which submitComment does
                            // not change.
                            commentNumText.setText("看评论" + commentscount);
                        }
                        break;
                }
            }
        };
        dismissButton.setOnClickListener(onClickListener);
        sureButton.setOnClickListener(onClickListener);
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int lengthBefore, int lengthAfter) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with limit 100: 40 characters show "-60", 100 show "0", and a paste that
                // reaches 105 is cut to its first 100 characters, with the cursor moved back to at
                // most the new end.
                int textLength = s.length();

                if (textLength > maxCommentLength) {
                    ToastUtil.showOnceMessage("字数已经达到上限");
                    leftNumText.setText("0");
                    int selectEnd = Selection.getSelectionEnd(s);
                    String str = s.toString();
                    // setText re-enters afterTextChanged with exactly maxCommentLength characters.
                    // That length takes the last branch, which also shows "0".
                    String newStr = str.substring(0, maxCommentLength);
                    commentEdit.setText(newStr);
                    Editable newEditable = commentEdit.getText();
                    int newLength = newEditable.length();
                    if (selectEnd > newLength) {
                        selectEnd = newEditable.length();
                    }
                    Selection.setSelection(newEditable, selectEnd);
                } else if (textLength < maxCommentLength) {
                    int leftNum = maxCommentLength - textLength;
                    leftNumText.setText("-" + leftNum);
                } else {
                    leftNumText.setText("0");
                }

            }

        });

    }

    /**
     * 提交评论
     */
    private void submitComment(String content) {
        // The login flag is checked here too, so this method also holds when called from
        // elsewhere. The waiting dialog is shown before the request, and both callbacks close it.
        SpUtil sputil = SpUtil.getSputil(this);
        if (sputil.getIsLogin()) {
            String userid = sputil.getUserId();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("_id", newsId);
            bodyBuilder.add("userid", userid);
            bodyBuilder.add("content", content);
            LogUtil.i("添加评论参数--", "_id--" + newsId + "  userid--" + userid + "  content--" + content);
            showWaitingDialog();
            HttpClient httpClient = HttpClient.getInstance(this);
            httpClient.postForm(ApiUrls.advertorialCommentPostUrl, bodyBuilder, new HttpClient.ResultCallback() {
                @Override
                public void onFailure(IOException e, boolean isServerEx) {

                    toastServerEx(isServerEx);
                    dismissWaitingDialog();

                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i("软文评论--", result);
                    dismissWaitingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success means the response's CODE field equals
                        // BaseActivity.SUCCESS_CODE. On success, OtherUtils.addJiFen is called
                        // with code "8", and the toast says the comment is under review. Any other
                        // code shows the server's message, and a reply that is not JSON shows a
                        // generic server error.
                        if (jsonObject.optString(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {

                            OtherUtils.addJiFen(getActivity(), "8");
                            ToastUtil.showMessage("评论成功,审核中");
                        } else {

                            toastServerMsg(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastSerEx();
                    }

                }
            });

        } else {

            ToastUtil.showMessage("请登录");
        }

    }

    /**
     * 点赞
     */
    private void likeNews() {
        SpUtil sputil = SpUtil.getSputil(this);
        // The article id is always added. The user id is added only when logged in; otherwise no
        // request is sent.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("_id", newsId);
        if (sputil.getIsLogin()) {
            String userid = sputil.getUserId();
            bodyBuilder.add("userid", userid);
            LogUtil.i("软文点赞参数--", "_id--" + newsId + "  userid--" + userid);
            HttpClient httpClient = HttpClient.getInstance(this);
            httpClient.postForm(ApiUrls.advertorialThumbUrl, bodyBuilder, new HttpClient.ResultCallback() {
                @Override
                public void onFailure(IOException e, boolean isServerEx) {
                    // Both callbacks make the like text clickable again, so a failed or rejected
                    // like can be retried.
                    zanNumberText.setClickable(true);
                    toastServerEx(isServerEx);

                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i("软文点赞--", result);
                    zanNumberText.setClickable(true);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a confirmed like changes the local state: the filled icon, the
                        // count raised by one (e.g. "12" becomes "13") and liked set to true,
                        // which blocks further like requests from onClick.
                        if (jsonObject.optString(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {
                            zanNumberText.setCompoundDrawables(zanYesDrawable, null, null, null);
                            int likeNum = Integer.parseInt(like);
                            likeNum++;
                            like = "" + likeNum;
                            zanNumberText.setText("点赞" + like);
                            liked = true;
                        } else {

                            toastServerMsg(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastSerEx();
                    }

                }
            });

        } else {

            // Without a login the like text is re-enabled here, since onClick disabled it before
            // calling.
            zanNumberText.setClickable(true);
            ToastUtil.showMessage("请登录");
        }

    }
}
