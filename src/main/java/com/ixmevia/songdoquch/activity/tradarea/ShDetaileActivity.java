/*
 * Shows one trade-area article as an H5 page in a WebView and lets the user favourite, like,
 * comment on and share it. onCreate reads the article id and title from the intent, starts the
 * detail request, then builds the views, so the response callbacks rely on views that initView
 * assigns right afterwards. A successful detail response replaces detaileBeen. The favourite icon,
 * like count, merchant jump and share dialog all read that bean, and advertorialInfo.viewCount
 * serves as the favourite flag. Favouriting, liking and commenting need a logged-in user and
 * otherwise open LoginActivity.
 */
package com.ixmevia.songdoquch.activity.tradarea;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.been.AdvertorialBeen;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.bean.ShclassInfoDetaileBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.IWeiboHandler;
import com.umeng.socialize.sina.message.BaseResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShDetaileActivity extends BaseActivity implements View.OnClickListener,IWeiboHandler.Response{

    FrameLayout emptyLayout;

    LinearLayout contentLayout;

    RelativeLayout goMerchantLayout;

    LinearLayout zanLayout;

    LinearLayout commentLayout;

    LinearLayout shareLayout;

    TextView likeText;

    EditText commentEdit;

    FrameLayout webViewParent;

    /**
     * Starts as an empty bean so the null checks on advertorialInfo and merchant pass before the
     * detail arrives; loadDetail replaces the whole object on success, and its
     * advertorialInfo.viewCount is used as the favourite flag, 1 meaning favourited.
     */
    ShclassInfoDetaileBeen detaileBeen = new ShclassInfoDetaileBeen();

    SpUtil spUtil = SpUtil.getSputil();

    /**
     * Article id from the "_id" extra; sent with the detail, comment and like requests, put into
     * the page url, and passed on to the comment list.
     */
    public String id;

    /**
     * Page address assigned once in initView and reused as the link handed to the share dialog.
     */
    String url;

    WebSettings webSettings;

    // 文章标题
    String articleTitle;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created from the layout; onDestroy detaches it from webViewParent before destroying it.
     */
    WebView mWebView;

    @Override
    protected void onCreate(Bundle arg0, int arg1) {
        setContentView(R.layout.activity_video_paly_dettaile);
        // parseIntent must run first because the detail request needs id and the title bar needs
        // articleTitle.
        parseIntent();
        loadDetail();
        initView();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra("_id");
        // 文章标题
        articleTitle = intent.getStringExtra("titleName");
    }

    private void initView() {
        initTitleBar();
        goMerchantLayout = (RelativeLayout) findViewById(R.id.go_merchant_layout);
        goMerchantLayout.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.sh_detaile_web);
        emptyLayout = (FrameLayout) findViewById(R.id.fl_empty);
        webViewParent = (FrameLayout) findViewById(R.id.sh_webview_parent);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        zanLayout = (LinearLayout) findViewById(R.id.sh_zan_layout);
        commentLayout = (LinearLayout) findViewById(R.id.sh_pinglun_layout);
        shareLayout = (LinearLayout) findViewById(R.id.sh_share_layout);

        likeText = (TextView) findViewById(R.id.sh_detaile_like_text);
        commentEdit = (EditText) findViewById(R.id.sh_detaile_comment);

        zanLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Enter in the comment box acts as the send action.
        commentEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of Enter is handled, so one key press sends one
                // comment and the matching ACTION_UP falls through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String comment = commentEdit.getText().toString().trim();
                    // Input is trimmed first, so whitespace-only text counts as empty; that case
                    // is consumed by returning true after a prompt toast.
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtil.showOnceMessage("请输入评论内容");
                        return true;
                    }
                    // Logged-out users are sent to LoginActivity and the typed text stays in the
                    // box.
                    if (spUtil.getIsLogin()) {
                        comment(comment);
                    } else
                        startActivity(new Intent(ShDetaileActivity.this, LoginActivity.class));
                }
                // false is returned even after sending, so the Enter event also reaches the
                // EditText's default handling.
                return false;
            }
        });
        // The page is addressed by article id plus the stored user id, e.g. id "a1" and user "u9"
        // give h5Url + "/article.html?_id=a1&userId=u9".
        url = ApiUrls.h5Url + "/article.html?_id=" + id + "&userId="
                + spUtil.getUserId();

        webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式
        webSettings.setLoadsImagesAutomatically(true);// 自动加载图片
        webSettings.setSupportZoom(true);// 加载支持缩放
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);// 开启java与js交互
        webSettings.setDefaultTextEncodingName("utf-8");// 网页加载编码
        // A plain WebViewClient keeps links inside this WebView instead of an external browser,
        // which builds the history that onBackPressed walks.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and only leaves the screen when there is none.
        if (mWebView.canGoBack())// 当前页不是最后一个界面
            mWebView.goBack();// 返回上个界面
        else
            super.onBackPressed();
    }

    /**
     * 评论
     */
    private void comment(String content) {
        // Posts article id, user id and the text; on success the box is cleared and its hint
        // reset, and the comment list is not refreshed here.
        FormBody.Builder builder = new FormBody.Builder();
        SpUtil spUtil = SpUtil.getSputil();
        builder.add("_id", id);
        builder.add("userid", spUtil.getUserId());
        builder.add("content", content);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialCommentUrl, builder,
                new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean isServerError) {
                        toastServerEx(isServerError);
                    }

                    @Override
                    public void onSuccess(String string) {
                        try {
                            Log.e("商圈软文评论====", string);
                            JSONObject obj = new JSONObject(string);
                            // Success is decided by comparing the response's CODE field with
                            // SUCCESS_CODE; any other code shows the server's RMSG text, and parse
                            // errors are only printed.
                            if (obj.opt(CODE).equals(SUCCESS_CODE)) {
                                ToastUtil.showOnceMessage("评论成功");
                                commentEdit.setText("");
                                commentEdit.setHint("写评论");
                            } else {
                                ToastUtil.showOnceMessage(obj.optString(RMSG));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        setStatus(0);
        setTitltName(articleTitle);
        showBack();
        // 收藏
        setRightImage(BitmapFactory.decodeResource(getResources(), R.mipmap.collection_img),
                new ImageStyler() {
                    @Override
                    public void applyStyle(ImageView v) {
                        if (v != null) {
                            v.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (spUtil.getIsLogin()) {
                                        // Taps do nothing until the detail has loaded; the method
                                        // follows the flag, e.g. viewCount 1 sends "del", while 0
                                        // or any other value sends "add".
                                        if (detaileBeen.advertorialInfo != null)
                                            collectArticle(detaileBeen.advertorialInfo.id,
                                                    detaileBeen.advertorialInfo.viewCount == 1 ? "del" : "add");
                                    } else
                                        startActivity(new Intent(ShDetaileActivity.this,
                                                LoginActivity.class));
                                }
                            });
                        }
                    }
                });
    }

    //收藏文章
    private void collectArticle(String id, final String method) {
        // Posts the favourite change for advertorialInfo.id with method "add" or "del".
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", SpUtil.getSputil().getUserId());
        // 4为商圈文章收藏
        builder.add("type", "4");
        builder.add("typeId", id);
        builder.add("method", method);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.addCollectionUrl, builder,
                new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean isServerError) {
                        toastServerEx(isServerError);
                    }

                    @Override
                    public void onSuccess(String string) {
                        try {
                            Log.e("商圈收藏软文====", string);
                            JSONObject obj = new JSONObject(string);
                            if (obj.opt(CODE).equals(SUCCESS_CODE)) {
                                // On success the local flag and icon flip to match the sent method
                                // (add gives 1 and collection_pg, del gives 0 and collection_img),
                                // so the next tap sends the opposite method; on failure nothing
                                // changes.
                                if (method.equals("add")) {
                                    detaileBeen.advertorialInfo.viewCount = 1;
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.collection_pg);
                                    setRightBitmap(bitmap);
                                } else {
                                    detaileBeen.advertorialInfo.viewCount = 0;
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.collection_img);
                                    setRightBitmap(bitmap);
                                }
                            } else {
                                ToastUtil.showOnceMessage(obj.optString(RMSG));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载详细数据
     */
    private void loadDetail() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("_id", id);
        // The waiting dialog is dismissed in both callbacks.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialDetailUrl, builder,
                new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean isServerError) {
                        toastServerEx(isServerError);
                        dismissWaitingDialog();
                        // A network or server failure shows the empty layout instead of the
                        // content.
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String string) {
                        try {
                            Log.e("商圈软文详情====", string);
                            // Dismissed before parsing so a malformed body still closes the
                            // dialog.
                            dismissWaitingDialog();
                            JSONObject obj = new JSONObject(string);
                            if (obj.opt(CODE).equals(SUCCESS_CODE)) {
                                // The whole response is mapped onto ShclassInfoDetaileBeen,
                                // replacing the empty bean the click handlers read; a non-success
                                // code only shows a toast and leaves both layouts as they were.
                                detaileBeen = JsonUtils.jsonParse2Enity(obj.toString(),
                                        ShclassInfoDetaileBeen.class);

                                bindData(detaileBeen.advertorialInfo, detaileBeen.merchant);
                                emptyLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showOnceMessage(obj.optString(RMSG));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the like count and picks the favourite icon from the loaded article; the like text is
     * shown as received, with "0" when empty.
     */
    private void bindData(AdvertorialBeen advertorialInfo, MerchantBeen merchant) {
        // 点赞数
        if (!TextUtils.isEmpty(advertorialInfo.like)) {
            likeText.setText(advertorialInfo.like + "");
        } else
            likeText.setText("0");
        // viewCount 1 shows collection_pg and any other value shows collection_img, matching what
        // collectArticle sets after a toggle.
        if (detaileBeen.advertorialInfo.viewCount == 1) {
            setRightBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.collection_pg));
        } else
            setRightBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.collection_img));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the share SDK so it can complete shares started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            webViewParent.removeView(mWebView);
            mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转到商家详情
            case R.id.go_merchant_layout:
                Intent intent = new Intent(this, GoodsDetailsActivity.class);
                // merchantId is added only when the detail has a non-empty merchant id;
                // GoodsDetailsActivity is opened either way.
                if (detaileBeen != null && detaileBeen.merchant != null
                        && !TextUtils.isEmpty(detaileBeen.merchant.id))
                    intent.putExtra("merchantId", detaileBeen.merchant.id);
                startActivity(intent);
                break;
            case R.id.sh_zan_layout:
                if (spUtil.getIsLogin()) {
                    likeArticle();
                } else
                    startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.sh_pinglun_layout:
                // The comment list gets the article id under the key "id", not "_id".
                intent = new Intent(this, ShcommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.sh_share_layout:
                // Sharing waits for the loaded detail; it uses the page url, the article title and
                // content, its first image or null when the list is null or empty, and the article
                // id.
                if (detaileBeen != null && detaileBeen.advertorialInfo != null) {
                    ShareDialog2.showShareDialog(this, url, 1,
                            detaileBeen.advertorialInfo.title, detaileBeen.advertorialInfo.content,
                            detaileBeen.advertorialInfo.Images == null
                                    || detaileBeen.advertorialInfo.Images.size() == 0 ? null
                                    : detaileBeen.advertorialInfo.Images.get(0), detaileBeen.advertorialInfo.id);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 点赞
     */
    private void likeArticle() {
        SpUtil spUtil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("_id", id);
        builder.add("userId", spUtil.getUserId());
        builder.add("type", "1");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialLikeUrl, builder,
                new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean isServerError) {
                        toastServerEx(isServerError);
                    }

                    @Override
                    public void onSuccess(String string) {
                        try {
                            Log.e("商圈软文点赞====", string);
                            JSONObject obj = new JSONObject(string);
                            if (obj.opt(CODE).equals(SUCCESS_CODE)) {
                                ToastUtil.showOnceMessage("点赞成功");
                                // The shown count is the loaded like value plus one, e.g. "12"
                                // shows 13, and advertorialInfo.like itself is not updated here;
                                // an empty value shows "1".
                                if (!TextUtils.isEmpty(detaileBeen.advertorialInfo.like)) {
                                    int count = Integer.valueOf(detaileBeen.advertorialInfo.like) + 1;
                                    likeText.setText(count + "");
                                } else
                                    likeText.setText("1");
                            } else {
                                ToastUtil.showOnceMessage(obj.optString(RMSG));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Callback of the Weibo response interface; it only shows a fixed toast.
     */
    @Override
    public void onResponse(BaseResponse arg0) {
        ToastUtil.showMessage("呵呵呵呵呵呵");
    }

}
