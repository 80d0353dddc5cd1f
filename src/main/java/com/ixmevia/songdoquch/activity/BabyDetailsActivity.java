/*
 * Shows one product's detail screen and its purchase actions. onCreate reads the goods id, mode
 * and flags from the launching Intent and posts a detail request. The success callback stores the
 * parsed goods and recommended list, sends a merchant request, and binds the views and image
 * banner. Clicks go through onClick to collect, buy now, add to cart, dial the merchant, share the
 * video, open comments, or animate the exchange-rule panel. goodsBean, relatedGoodsList and
 * merchantBean are replaced by network callbacks and read later by click handlers and
 * BannerAdapter, so a tap before a response arrives sees the initial empty beans.
 */
package com.ixmevia.songdoquch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.adapter.GoodsAdapter;
import com.ixmevia.songdoquch.adapter.ImageListAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.bean.RelatedGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.jcvideo.JCVideoPlayerStandard;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import com.ixmevia.songdoquch.view.MyGridView;
import com.ixmevia.songdoquch.view.MyRatingBar;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝详情页面
 */

public class BabyDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * View references found in initView and filled in bindGoodsData once the detail response
     * arrives.
     */
    TextView contactShopText, collectionText, commentText, fNumText, soldCountText, priceText,
            scoreText, moneyText, goodsNameText, warmTipsText, detailText, exchangeMethodText, exchangeConfirmText;
    MyGridView relatedGrid, pictureGrid;
    ImageListAdapter goodsImageAdapter;
    Button btnBuy, btnAddCart;
    LinearLayout detailLayout, exchangeMethodLayout, imgVpLayout;
    RelativeLayout exchangeLayout;
    MyRatingBar ratingBar;
    JCVideoPlayerStandard videoPlayer;
    List<RelatedGoodsBeen> mList = new ArrayList<>();
    /**
     * Copied from the Intent extras "goodsId", "isF" and "atytype"; goodsId and isF are sent with
     * the detail request, and atyType picks the collection type in collectGoods.
     */
    String goodsId, isF, atyType;
    /**
     * Starts as an empty bean so click handlers have an object before loading; loadGoodsDetail
     * replaces it with the parsed response.
     */
    CommenGoodsBeen goodsBean = new CommenGoodsBeen();
    List<CommenGoodsBeen> relatedGoodsList = new ArrayList<>();
    /**
     * Replaced only when the merchant response contains a "merchant" object; the contact-shop
     * click reads merPhone from it.
     */
    MerchantBeen merchantBean = new MerchantBeen();
    SpUtil spUtil = SpUtil.getSputil();
    private GoodsAdapter relatedAdapter;
    /**
     * mode comes from the "emun" extra (default 0) and picks the layout in initView; height holds
     * the measured height of exchangeMethodLayout and is the target of the expand animation.
     */
    int mode, height = 0;
    ImageView titleCompleteView, shareVideoView, shopArrowView;
    RelativeLayout titleLayout, merchantLayout;
    ViewPager adViewPager;
    private BabyDetailsActivity.BannerAdapter bannerAdapter;
    /**
     * Created only in initBanner, which runs after a successful detail load, so it can still be
     * null in onDestroy.
     */
    private WaypointUtil pointUtil;

    /**
     * readIntentExtras must run before loadGoodsDetail because the request uses goodsId and isF.
     * initView runs after the request is sent, and bindGoodsData uses the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, int flags) {
        setContentView(R.layout.activity_baby_details);
        readIntentExtras();
        loadGoodsDetail();
        setStatus(0);
        initView();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        // When "emun" is absent, mode is 0 and the screen uses the plain-goods layout.
        mode = intent.getIntExtra("emun", 0);
        isF=intent.getStringExtra("isF");
        atyType = intent.getStringExtra("atytype");
    }

    /**
     * Looks up views and sets this activity as click listener, then shows or hides sections by
     * mode; bindGoodsData fills the views later.
     */
    private void initView() {
        showBack();
        setTitltName("宝贝详情");
        shopArrowView=(ImageView)findViewById(R.id.shop_iamge_view);
        merchantLayout=(RelativeLayout)findViewById(R.id.go_merchant_layout);
        shareVideoView=(ImageView)findViewById(R.id.share_video);
        merchantLayout.setOnClickListener(this);
        shareVideoView.setOnClickListener(this);
        titleCompleteView=(ImageView)findViewById(R.id.title_complte);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl_layout);
        adViewPager = (ViewPager) findViewById(R.id.vp_advertisement);
        adViewPager.setFocusable(true);
        adViewPager.setFocusableInTouchMode(true);
        adViewPager.requestFocus();
        exchangeMethodText=(TextView)findViewById(R.id.user_exchange_method_text);
        exchangeConfirmText=(TextView)findViewById(R.id.user_exchange_confrim_text);
        warmTipsText=(TextView)findViewById(R.id.baby_detaile_warmTips);
        imgVpLayout = (LinearLayout) findViewById(R.id.ll_img_vp);
        exchangeMethodLayout=(LinearLayout)findViewById(R.id.baby_detaile_exchange_method);
        goodsNameText = (TextView) findViewById(R.id.textView);
        moneyText = (TextView) findViewById(R.id.tv_money);
        fNumText = (TextView) findViewById(R.id.tv_fnum);
        soldCountText = (TextView) findViewById(R.id.baby_sold_count_text);
        scoreText = (TextView) findViewById(R.id.babay_detaile_score);
        ratingBar = (MyRatingBar) findViewById(R.id.baby_details_bar);
        commentText = (TextView) findViewById(R.id.textView2);
        priceText=(TextView)findViewById(R.id.baby_detaile_price);
        commentText.setOnClickListener(this);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
        relatedGrid = (MyGridView) findViewById(R.id.baby_gridview);
        pictureGrid = (MyGridView) findViewById(R.id.baby_picture);
        contactShopText = (TextView) findViewById(R.id.tv_contact_shop);
        collectionText = (TextView) findViewById(R.id.tv_collection_baby);
        btnBuy = (Button) findViewById(R.id.btn_baby_details_buy);
        btnBuy.setOnClickListener(this);
        btnAddCart = (Button) findViewById(R.id.btn_add_cart);
        exchangeLayout = (RelativeLayout) findViewById(R.id.exchange_layout);
        detailText = (TextView) findViewById(R.id.baby_detaile_text);
        detailLayout = (LinearLayout) findViewById(R.id.baby_detaile_relative);
        btnAddCart.setOnClickListener(this);
        titleCompleteView.setOnClickListener(this);
        contactShopText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);

        // mode 0 shows only the detail section; mode 1 shows the exchange and detail sections and
        // labels the button "立即兑换"; mode 2 hides both and labels it "立即申请". Any other value keeps
        // the layout's own visibility and button text.
        if (mode == 0) {
            exchangeLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            exchangeLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            btnBuy.setText("立即兑换");
        } else if (mode == 2) {
            exchangeLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            btnBuy.setText("立即申请");
        }
    }

    /**
     * Posts goodsId and isF to the goods-detail endpoint. On success it parses the goods bean and
     * the optional recommended list, then calls loadMerchantInfo and bindGoodsData with the new
     * bean.
     */
    private void loadGoodsDetail() {
        FormBody.Builder params = new FormBody.Builder();
        params.add("goodsId", goodsId);
        params.add("isF",isF);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodsDetailUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("宝贝详情 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A response counts as successful only when its CODE field equals
                    // SUCCESS_CODE; any other code shows the server's RMSG text.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!json.isNull("data")) {
                            JSONObject dataJson = json.optJSONObject("data");
                            goodsBean = JsonUtils.jsonParse2Enity(dataJson.toString(), CommenGoodsBeen.class);
                            // If "lisRrecommended" is missing or null, relatedGoodsList keeps its
                            // earlier value, which is the empty list on first load.
                            if(!dataJson.isNull("lisRrecommended")){
                                JSONArray recomendArr = dataJson.optJSONArray("lisRrecommended");
                                relatedGoodsList = JsonUtils.jsonParse2Array(recomendArr.toString(),new TypeToken<List<CommenGoodsBeen>>() {
                                }.getType());
                            }
                            // The merchant request is asynchronous, so binding goes ahead without
                            // waiting for it; merchantBean may still be empty when the views first
                            // appear.
                            loadMerchantInfo(goodsBean);
                            bindGoodsData(goodsBean);
                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure this callback shows nothing and does not retry, so the screen stays
            // unbound.
            @Override
            public void onFailure(IOException e, boolean isServerException) {

            }
        });
    }

    //加载商家信息
    private void loadMerchantInfo(CommenGoodsBeen goods) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        params.add("merId", goods.merchantId);
        params.add("userId", sputil.getUserId());
        // The GPS pair is a constant in this code, not the device's location.
        params.add("gpsX", "104.118586");
        params.add("gpsY", "30.673141");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("商家详情 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!json.isNull("data")) {
                            JSONObject data = json.optJSONObject("data");
                            if (!data.isNull("merchant")) {
                                JSONObject maejson = data.optJSONObject("merchant");
                                merchantBean = JsonUtils.jsonParse2Enity(maejson.toString(), MerchantBeen.class);
                            }
                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the text, rating, video, image grid, related grid and banner from the parsed bean. It
     * then measures the exchange-method panel once and hides it, so the panel starts collapsed.
     */
    private void bindGoodsData(final CommenGoodsBeen goodsBean) {
        goodsNameText.setText(goodsBean.goodsName);
        exchangeMethodText.setText(goodsBean.activityRule);
        exchangeConfirmText.setText(goodsBean.activityContext);
        // With isF "1" the screen shows fPrice and fPriceFNum; with any other value it shows
        // nowPrice and fmoneyF.
        if (isF.equals("1")) {
            // Prefixing "" turns the value into a String; for an int field this keeps setText from
            // taking the value as a string resource id.
            moneyText.setText("" + goodsBean.fPrice);
            fNumText.setText("" + goodsBean.fPriceFNum);
        } else {
            moneyText.setText("" + goodsBean.nowPrice);
            fNumText.setText(""+goodsBean.fmoneyF);
        }
        soldCountText.setText("已售" + goodsBean.soldCount + "件");
        priceText.setText("门市价" + goodsBean.goodsPrice + "元");
        // A null or empty avgscore shows "0分"; a score such as "4.5" shows "4.5分".
        if (TextUtils.isEmpty(goodsBean.avgscore)) {
            scoreText.setText("0分");
        } else {
            scoreText.setText(goodsBean.avgscore + "分");
        }
        warmTipsText.setText(goodsBean.warmTips);
        // The same rule drives the stars: empty gives 0, and "4.5" gives setStar(4.5f) through
        // Float.valueOf.
        if (TextUtils.isEmpty(goodsBean.avgscore)) {
            ratingBar.setStar(0);
        } else {
            ratingBar.setStar(Float.valueOf(goodsBean.avgscore));
        }
        // Video and thumbnail URLs are the resource base URL joined with the relative paths from
        // the bean.
        videoPlayer.setUp(ApiUrls.resourceUrl + goodsBean.videoPath, 0, "");
        ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + goodsBean.goodsImage,
                videoPlayer.thumbImageView, R.drawable.img_loading_default);
        if ("4".equals(goodsBean.activityType) || "5".equals(goodsBean.activityType)) {//活动类型为4、5的商品不能加入购物车
            btnAddCart.setVisibility(View.GONE);
        }
        // Each grid gets a new adapter on each bind, built from the current goodsImageArr and
        // relatedGoodsList.
        goodsImageAdapter = new ImageListAdapter(this, goodsBean.goodsImageArr);
        pictureGrid.setAdapter(goodsImageAdapter);
        relatedAdapter = new GoodsAdapter(this);
        relatedAdapter.setType(4);
        relatedAdapter.setCommenGoodsList(relatedGoodsList);
        relatedGrid.setAdapter(relatedAdapter);
        // Must run after goodsBean is assigned, because BannerAdapter and the dot count read
        // goodsImageArr from the field.
        initBanner();
        // The panel's natural height can only be read after layout, so this runs on the first
        // global layout. It stores the height, removes itself so it runs only once, then hides the
        // panel. Hiding it before measuring would leave height at 0, and the later expand would
        // animate from 0 to 0.
        exchangeConfirmText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                height = exchangeMethodLayout.getMeasuredHeight();
                exchangeConfirmText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (exchangeMethodLayout.getVisibility() == View.VISIBLE) {
                    exchangeMethodLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the pager and the dot indicator. The dot count is 1 when there is no image list,
     * otherwise the list size; WaypointUtil's thread starts here and is stopped in onDestroy.
     */
    private void initBanner() {
        bannerAdapter = new BannerAdapter(this);
        adViewPager.setAdapter(bannerAdapter);
        pointUtil = new WaypointUtil(adViewPager, imgVpLayout, this,
                R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        if (goodsBean.goodsImageArr == null) {
            pointUtil.setImgSize(1);
        } else {
            pointUtil.setImgSize(goodsBean.goodsImageArr.size());
        }
        pointUtil.startThread();
        bindBannerListener();
    }

    /**
     * Keeps the dot indicator in step with swipes; only page selection is handled.
     */
    private void bindBannerListener() {
        adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is passed as is; with several images the pager count is
                // Integer.MAX_VALUE, so it is not limited to the image count.
                pointUtil.initIcon(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Adds this goods to the user's collection. type is "3" only when atyType equals "2"; a null,
     * empty or other atyType sends "2". On success the collection icon changes.
     */
    private void collectGoods() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", sputil.getUserId());
        params.add("method", "add");
        if(TextUtils.isEmpty(atyType)){
            params.add("type", "2");
        }else{
            if(atyType.equals("2")){
                params.add("type", "3");
            }else{
                params.add("type", "2");
            }
        }
        params.add("typeId", goodsId);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.addCollectionUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("收藏商品 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        Drawable collect_pg = getResources().getDrawable(
                                R.mipmap.collection_pg);
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // must be set first. Here they are three quarters of the minimum size: a
                        // 48×48 icon is drawn at 36×36.
                        collect_pg.setBounds(0, 0, collect_pg.getMinimumWidth()*3/4, collect_pg.getMinimumHeight()*3/4);
                        collectionText.setCompoundDrawables(null, collect_pg, null, null);
                        ToastUtil.showOnceMessage("收藏成功");
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //立即购买
    private void buyNow() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", sputil.getUserId());
        params.add("goodsId", goodsId);
        params.add("activityType", goodsBean.activityType);
        // Uses the bean's isF, not the Intent's; the Intent's isF is the one passed on to
        // OrderSubmitActivity.
        params.add("isF", goodsBean.isF+"");
        params.add("nums", "1");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.buyNowOrderUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("立即购买生成订单 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        if(!json.isNull("data")){
                            JSONObject dataJson = json.optJSONObject("data");
                            // Each key is copied only when present, so missing keys leave the
                            // bean's defaults. Server keys are paired with bean fields by this
                            // code, not by matching names (for example "offsetIntegral" fills
                            // totalPrice and "payWay" fills count), so change both sides together.
                            UserOrderGoodsBeen orderInfos = new UserOrderGoodsBeen();
                            if (dataJson.has("orderDetailsId"))
                                orderInfos.orderSn = dataJson.optString("orderDetailsId");
                            if(dataJson.has("createTime"))
                                orderInfos.createTime = dataJson.optString("createTime");
                            if(dataJson.has("goodsId"))
                                orderInfos.goodsId = dataJson.optString("goodsId");
                            if (dataJson.has("fmoneyF"))
                                orderInfos.payType = dataJson.optInt("fmoneyF");
                            if (dataJson.has("courierNumber"))
                                orderInfos.payNo = dataJson.optString("courierNumber");
                            if (dataJson.has("offsetIntegral"))
                                orderInfos.totalPrice = dataJson.optDouble("offsetIntegral");
                            if (dataJson.has("unitPrice"))
                                orderInfos.payPrice = dataJson.optDouble("unitPrice");
                            if (dataJson.has("payTime"))
                                orderInfos.statusText = dataJson.optString("payTime");
                            if (dataJson.has("goodsImage"))
                                orderInfos.goodsImage = dataJson.optString("goodsImage");
                            if (dataJson.has("addressId"))
                                orderInfos.addressId = dataJson.optString("addressId");
                            if(dataJson.has("integral"))
                                orderInfos.discount = dataJson.optDouble("integral");
                            if(dataJson.has("goodsPrice"))
                                orderInfos.goodsPrice = dataJson.optDouble("goodsPrice");
                            if(dataJson.has("merchantId"))
                                orderInfos.merchantId = dataJson.optString("merchantId");
                            if (dataJson.has("orderId"))
                                orderInfos.orderId = dataJson.optString("orderId");
                            if (dataJson.has("totalPrice"))
                                orderInfos.freight = dataJson.optDouble("totalPrice");
                            if (dataJson.has("goodsRemarks"))
                                orderInfos.goodsRemarks = dataJson.optString("goodsRemarks");
                            if (dataJson.has("tradeNo"))
                                orderInfos.serialNo = dataJson.optString("tradeNo");
                            if (dataJson.has("sendTime"))
                                orderInfos.payTime = dataJson.optString("sendTime");
                            if (dataJson.has("isExists"))
                                orderInfos.refundStatus = dataJson.optInt("isExists");
                            if (dataJson.has("originallyIntegral"))
                                orderInfos.refundAmount = dataJson.optDouble("originallyIntegral");
                            if (dataJson.has("orderStatus"))
                                orderInfos.orderStatus = dataJson.optInt("orderStatus");
                            if (dataJson.has("goodsNum"))
                                orderInfos.evaluateStatus = dataJson.optInt("goodsNum");
                            if (dataJson.has("isComment"))
                                orderInfos.deliveryType = dataJson.optInt("isComment");
                            if (dataJson.has("isF"))
                                orderInfos.isF = dataJson.optInt("isF");
                            if (dataJson.has("actualPrice"))
                                orderInfos.couponAmount = dataJson.optDouble("actualPrice");
                            if (dataJson.has("courierCompany"))
                                orderInfos.shipCompany = dataJson.optString("courierCompany");
                            if (dataJson.has("shopCarId"))
                                orderInfos.merchantAddr = dataJson.optString("shopCarId");
                            if (dataJson.has("receiveTime"))
                                orderInfos.shipNo = dataJson.optString("receiveTime");
                            if (dataJson.has("payWay"))
                                orderInfos.count = dataJson.optInt("payWay");
                            if (dataJson.has("activityType"))
                                orderInfos.activityType = dataJson.optString("activityType");
                            if (dataJson.has("goodsName"))
                                orderInfos.goodsName = dataJson.optString("goodsName");
                            if (dataJson.has("txnTime"))
                                orderInfos.receiverName = dataJson.optString("txnTime");
                            if (dataJson.has("merPhone"))
                                orderInfos.merPhone = dataJson.optString("merPhone");
                            Intent intent = new Intent(BabyDetailsActivity.this, OrderSubmitActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("isF", isF);
                            // putExtra with an object bean requires UserOrderGoodsBeen to be
                            // Serializable or Parcelable.
                            intent.putExtra("goods_detail", orderInfos);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases the video player's shared state and stops the dot indicator's thread. The null
     * check covers a screen that closed before the detail load succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayerStandard.releaseAllVideos();
        JCVideoPlayerStandard.releaseResources();
        if (pointUtil != null) {
            pointUtil.destroyPointUtil();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that results from share flows started by
        // ShareDialog2 reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches every click listener set in initView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_merchant_layout:
                // Opens GoodsDetailsActivity with the merchant id only after the detail load has
                // given one; an empty id makes the tap do nothing.
                if(!TextUtils.isEmpty(goodsBean.merchantId)){
                    Intent intent=new Intent(BabyDetailsActivity.this,GoodsDetailsActivity.class);
                    intent.putExtra("merchantId",goodsBean.merchantId);
                    startActivity(intent);
                }
                break;
            case R.id.title_complte:
                break;
            case R.id.share_video:
                // Sharing happens only when a video path is present; the shared link is the
                // resource base URL plus that path.
                if (goodsBean != null) {
                    String shareUrl = ApiUrls.resourceUrl + goodsBean.videoPath;
                    if (!TextUtils.isEmpty(goodsBean.videoPath)) {
                        ShareDialog2.showShareDialog(this, shareUrl, 2, goodsBean.goodsName, goodsBean.goodsRemarks, goodsBean.goodsImage,null);
                    }
                }
                break;
            // Opens the comment list with the goods id taken from the Intent, so it works before
            // the detail response arrives.
            case R.id.textView2:
                Intent intent2 = new Intent(getActivity(), UserCommendActivity.class);
                intent2.putExtra("goodsId", goodsId);
                startActivity(intent2);
                break;
            case R.id.tv_contact_shop:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. Before the merchant response arrives merPhone is empty, and the
                // "暂无电话号码" toast is shown.
                if (!TextUtils.isEmpty(merchantBean.merPhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantBean.merPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage("暂无电话号码");
                }
                break;
            case R.id.tv_collection_baby:
                // Collecting requires login; a logged-out tap opens LoginActivity instead.
                if (spUtil.getIsLogin()) {
                    if (goodsBean != null) {
                        collectGoods();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_baby_details_buy:
                // All three modes do the same thing: a logged-in user gets buyNow and a logged-out
                // one gets LoginActivity. goodsBean.isF + "" is never empty (a null becomes
                // "null"), so only a non-empty activityType is needed for buyNow.
                if (mode == 0) {
                    if (spUtil.getIsLogin()) {
                        if (!TextUtils.isEmpty(goodsBean.activityType) && !TextUtils.isEmpty(goodsBean.isF+"")) {
                            buyNow();
                        }
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (mode == 1) {
                    if (spUtil.getIsLogin()) {
                        if (!TextUtils.isEmpty(goodsBean.activityType) && !TextUtils.isEmpty(goodsBean.isF+"")) {
                            buyNow();
                        }
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (mode == 2) {
                    if (spUtil.getIsLogin()) {
                        if (!TextUtils.isEmpty(goodsBean.activityType) && !TextUtils.isEmpty(goodsBean.isF+"")) {
                            buyNow();
                        }
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_add_cart:
                if (spUtil.getIsLogin()) {
                    // An empty activityType makes the tap do nothing. Types "4" and "5" show a
                    // toast, matching the hidden button in bindGoodsData, and any other type adds
                    // to the cart.
                    if (TextUtils.isEmpty(goodsBean.activityType) && TextUtils.isEmpty(goodsBean.activityType)) {
                    } else {
                        if (goodsBean.activityType.equals("4") || goodsBean.activityType.equals("5")) {
                            ToastUtil.showMessage("此类商品无法加入购物车");
                            return;
                        } else {
                            addToCart();
                        }
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.exchange_layout:
                // The panel's visibility is the toggle state: GONE means collapsed, so the tap
                // expands it; otherwise it collapses.
                if(exchangeMethodLayout.getVisibility() == View.GONE){
                    expandDetailLayout(exchangeMethodLayout);
                }else{
                    collapseDetailLayout(exchangeMethodLayout);
                }

                break;
        }
    }

    /**
     * The view must be visible before the animation so each height step is drawn. It grows from 0
     * to the height measured in bindGoodsData; if that measurement has not run, height is 0 and
     * nothing grows.
     */
    private void expandDetailLayout(View v){
        v.setVisibility(View.VISIBLE);
        shopArrowView.setBackgroundResource(R.mipmap.shop_lv_arrow_down);
        ValueAnimator animator = createHeightAnimator(v, 0, height);
        animator.start();
    }

    /**
     * Shrinks from the current height to 0 and sets GONE only when the animation ends, so the next
     * tap on exchange_layout expands again. The layout height stays 0 after this, and the next
     * expand sets it back step by step.
     */
    private void collapseDetailLayout(final View v){
        shopArrowView.setBackgroundResource(R.mipmap.detail_arrow_right);
        ValueAnimator animator = createHeightAnimator(v, v.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Builds an int animator with no duration set, so the default applies. Each frame writes the
     * value into the view's LayoutParams height and sets them back, and this new layout height
     * makes the view re-layout at that size.
     */
    private ValueAnimator createHeightAnimator(final View v, int start, int end){
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Posts one unit of this goods with the "addGoodShopCar" action to the cart endpoint, using
     * the bean's activityType and isF. On failure the callback shows nothing.
     */
    private void addToCart() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        params.add("goodsId", goodsId);
        params.add("type", "addGoodShopCar");
        params.add("userId", sputil.getUserId());
        params.add("nums", "1");
        params.add("activityType", goodsBean.activityType);
        params.add("isF",goodsBean.isF+"");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.shopCartUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("添加购物车 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("添加购物车成功");
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isServerException) {

            }
        });
    }

    /**
     * 图片轮播适配器
     *
     */
    private class BannerAdapter extends PagerAdapter {


        /**
         * The activity argument is not used; the adapter reads goodsBean from the outer activity
         * each time it is called, so it follows the latest bean.
         */
        public BannerAdapter(Activity activity) {

        }

        /**
         * A null or empty image list gives one placeholder page, and exactly one image gives one
         * page. Two or more give Integer.MAX_VALUE pages so swiping can go on: with 3 images, page
         * 7 shows image 7 % 3 = 1.
         */
        @Override
        public int getCount() {
            if (goodsBean.goodsImageArr == null) {
                return 1;
            }
            if (goodsBean.goodsImageArr.size() == 0) {
                return 1;
            }
            //多张图片时无限循环轮播
            return goodsBean.goodsImageArr.size() <= 1 ? goodsBean.goodsImageArr.size() : Integer.MAX_VALUE;
        }

        /**
         * instantiateItem returns the inflated view as its key, so a page matches its object by
         * identity.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Inflates one page per position. A null list shows the default image; an empty list loads
         * nothing into the inflated image view; otherwise the position is reduced with the image
         * count to pick the image.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
            if (goodsBean.goodsImageArr == null) {
                ivImg.setImageResource(R.drawable.img_loading_default);
            } else {
                if(goodsBean.goodsImageArr.size()>0){
                    String imgUrl=goodsBean.goodsImageArr.get(
                            position % goodsBean.goodsImageArr.size());
                ImageUtil.getInstance().loadImg(BabyDetailsActivity.this, ApiUrls.resourceUrl + imgUrl,
                        ivImg, R.drawable.img_loading_default);

                }
            }
            container.addView(view);
            return view;
        }

        /**
         * Removes the same view that instantiateItem added and returned as the page's key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
