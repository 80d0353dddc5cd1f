/*
 * Shows a news item as an H5 page in a WebView, addressed by the dynamicId, title and image passed
 * in the starting Intent. The title bar's share icon opens ShareDialog2 with the same page URL,
 * the title and the image. onActivityResult forwards results to the Umeng share SDK so that it can
 * finish share flows it started.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.umeng.socialize.UMShareAPI;

/****************************************************************************
 * Description:最新动态
 ****************************************************************************/
public class InfomationActivity extends BaseActivity
{
    WebView webView;
    WebSettings webSettings;
    String url;
    String dynamicId="";
    String title = "";
    String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, int previousState) {

        setContentView(R.layout.activity_webview);
        readIntentExtras();
        initView();
    }

    /**
     * Must run before initView, which builds the page URL from dynamicId. A missing extra sets its
     * field to null, replacing the empty default.
     */
    private void readIntentExtras()
    {
        Intent dataIntent = getIntent();
        dynamicId = dataIntent.getStringExtra("dynamicId");
        title = dataIntent.getStringExtra("title");
        image = dataIntent.getStringExtra("image");
    }

    private void initView()
    {
        setupTitleBar();

        webView = (WebView) findViewById(R.id.webView);
        // The share handler builds this same URL again on each tap rather than reading this field.
        url = ApiUrls.h5Url+"/latest-news.html?dynamicId="+dynamicId;

        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // JavaScript is turned on so the H5 page can run its scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps links that the page opens inside this WebView instead of
        // passing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK must receive the results of activities it launched, such as
        // third-party share screens, or its callbacks do not complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void setupTitleBar()
    {
        setStatus(0);
        setTitltName("");
        setRightImage(BitmapFactory.decodeResource(getResources(), R.mipmap.goods_details_small_share), new ImageStyler() {
            @Override
            public void applyStyle(ImageView imageView)
            {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        String url = ApiUrls.h5Url+"/latest-news.html?dynamicId="+dynamicId;
                        // A null image is replaced with an empty string, while title and dynamicId
                        // are passed as read from the Intent.
                        ShareDialog2.showShareDialog(InfomationActivity.this,url,1,"",title,
                                image==null?"":image,dynamicId);
                    }
                });
            }
        });
        showBack();
    }


}
