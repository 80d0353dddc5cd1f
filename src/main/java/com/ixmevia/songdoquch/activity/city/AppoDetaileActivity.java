/*
 * Shows one reservation item, and lets the user share it, call the merchant, save it as a
 * favorite, add it to the cart or buy it at once. onCreate binds the views and then reads the
 * intent. If a goodsId extra is present, it posts that id to the detail endpoint. The parsed bean
 * replaces the shared goods field and fills the text views and the image banner. The click
 * handlers read that same goods field, so the cart and buy requests carry the loaded item's
 * activityType and isF. Each request posts a form through HttpClient and acts only when the
 * response code matches SUCCESS_CODE.
 */
package com.ixmevia.songdoquch.activity.city;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.adapter.BannerPagerAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each view field is bound once in initView. Each field in the data group is written either from
 * the intent or from the detail response, and the click handlers read them later.
 */
public class AppoDetaileActivity extends BaseActivity implements View.OnClickListener {
    ViewPager imagePager;
    LinearLayout indicatorLayout;
    BannerPagerAdapter imageAdapter;
    WaypointUtil pageIndicator;
    TextView nameText, remarkText, nowPriceText, priceText, soldCountText, stockText;
    TextView contentText, startTimeText, endTimeText, tipsText, phoneText, collectionText;
    ImageView shareButton;
    /**
     * goodsId and isFlag come from the intent and are sent with the detail request; buyNow also
     * reuses goodsId. merPhone is used only to build the dial intent.
     */
    String goodsId, isFlag, merPhone;
    /**
     * Starts as an empty bean, so the click handlers have an object before any detail arrives. A
     * successful detail response replaces it.
     */
    CommenGoodsBeen goods = new CommenGoodsBeen();

    @Override
    protected void onCreate(Bundle savedInstanceState, int id) {
        // The layout has to be set before initView looks up views. The views have to be bound
        // before loadIntentExtras, because the detail callback writes into them.
        setContentView(R.layout.activity_appo_detaile);
        initView();
        loadIntentExtras();
    }

    private void loadIntentExtras(){
        Intent intent = getIntent();
        merPhone = intent.getStringExtra("merPhone");
        // Without a goodsId extra, no request is made. The views keep their layout contents, and
        // goods stays the empty bean.
        if (intent.hasExtra("goodsId")){
            goodsId = intent.getStringExtra("goodsId");
            isFlag = intent.getStringExtra("isF");
            requestGoodsDetail();
        }
    }

    /**
     * 请求商品详情数据
     */
    private void requestGoodsDetail(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goodsId", goodsId);
        builder.add("isF", isFlag);
        // The callback methods update views and start activities directly, so they rely on
        // HttpClient calling them where UI work is allowed.
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodsDetailUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("宝贝详情 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code equal to SUCCESS_CODE counts as success, and then the screen is
                    // filled only when data is non-null. Any other code shows the server's message
                    // from the RMSG key.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        if (!jsonObject.isNull("data")){
                            JSONObject object = jsonObject.optJSONObject("data");
                            // Replacing goods here is what later gives the share, favorites, cart
                            // and buy actions their item fields.
                            goods = JsonUtils.jsonParse2Enity(object.toString(), CommenGoodsBeen.class);
                            fillGoodsData(goods);
                        }
                    }else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isJsonError) {
                // Transport failures and unreadable responses both go to toastServerEx, which is
                // told through isJsonError which kind happened.
                toastServerEx(isJsonError);
            }
        });
    }

    /**
     * The title bar is set up first, because it installs the right-hand image whose view id,
     * title_complte, is looked up below as shareButton.
     */
    private void initView() {
        initTitleBar();
        endTimeText = (TextView) findViewById(R.id.appo_time_end_text);
        imagePager = (ViewPager) findViewById(R.id.active_detaile_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.active_detaile_pager_layout);
        nameText = (TextView) findViewById(R.id.appo_name_text);
        remarkText = (TextView) findViewById(R.id.appo_remark_text);
        nowPriceText = (TextView) findViewById(R.id.appo_nowprice_text);
        priceText = (TextView) findViewById(R.id.appo_price_text);
        soldCountText = (TextView) findViewById(R.id.appo_soldcount_text);
        stockText = (TextView) findViewById(R.id.appo_surp_text);
        contentText = (TextView) findViewById(R.id.appo_content_tv);
        startTimeText = (TextView) findViewById(R.id.appo_time_tv);
        tipsText = (TextView) findViewById(R.id.appo_tishi_tv);
        phoneText = (TextView) findViewById(R.id.appo_phone_tv);
        collectionText = (TextView) findViewById(R.id.appo_collection_tv);
        shareButton = (ImageView) findViewById(R.id.title_complte);
        phoneText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        // The same onClick receives every click registered here and dispatches on the view id.
        shareButton.setOnClickListener(this);
        findViewById(R.id.appo_add_cart_button).setOnClickListener(this);
        findViewById(R.id.active_detaile_shop).setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    private void fillGoodsData(CommenGoodsBeen data){
        // Each price and count is wrapped in fixed label text. For example, a nowPrice of 50 shows
        // as 预约金：50, and a stock of 3 shows as 剩余3件.
        nameText.setText(data.goodsName);
        remarkText.setText(data.goodsRemarks);
        nowPriceText.setText("预约金：" + data.nowPrice);
        priceText.setText("原价：" + data.goodsPrice + "元");
        soldCountText.setText("已售" + data.soldCount + "件");
        stockText.setText("剩余" + data.stock + "件");
        contentText.setText(data.considerations);
        tipsText.setText(data.warmTips);
        startTimeText.setText(data.starttime);
        endTimeText.setText(data.endtime);
        initImageBanner(data);
    }

    /**
     * 初始化图片banner
     */
    private void initImageBanner(CommenGoodsBeen data){
        // A new adapter and indicator are built on each call, and the detail callback makes that
        // call once per successful response.
        imageAdapter = new BannerPagerAdapter(this);
        imageAdapter.setData(data.goodsImageArr);
        imagePager.setAdapter(imageAdapter);
        pageIndicator = new WaypointUtil(imagePager, indicatorLayout, this,
                R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        // The indicator is told one dot per image, with a fallback of 1 when the list is null. For
        // example, 4 images give 4 dots.
        pageIndicator.setImgSize(data.goodsImageArr != null ? data.goodsImageArr.size() : 1);
        // The thread started here runs until onDestroy calls destroyPointUtil.
        pageIndicator.startThread();
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted dot to the newly selected page, so the indicator follows
                // manual swipes as well as automatic ones.
                pageIndicator.initIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the Umeng share SDK, so that share flows started from
        // ShareDialog2 receive the reply from the app that handled the share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initTitleBar(){
        setStatus(0);
        setTitltName("预约详情");
        showBack();
        // The right-hand title image is decoded from the share_gray resource. The styler attaches
        // its own click listener to that image view, and initView then registers this activity as
        // the listener for title_complte.
        setRightImage(BitmapFactory.decodeResource(getResources(), R.mipmap.share_gray), new ImageStyler() {
            @Override
            public void applyStyle(ImageView imageView) {
                if (imageView != null){
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 立即购买
     */
    private void buyNow(){
        // Orders exactly one unit. goodsId comes from the intent, while activityType and isF come
        // from the loaded goods bean.
        SpUtil spUtil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", spUtil.getUserId());
        builder.add("goodsId", goodsId);
        builder.add("activityType", goods.activityType);
        // String concatenation turns isF into form text whatever its field type. For example, 1
        // becomes "1".
        builder.add("isF", goods.isF + "");
        builder.add("nums", "1");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.buyNowOrderUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isJsonError) {
                toastServerEx(isJsonError);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("立即购买生成订单 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        // A successful response without data does nothing: no page opens and no
                        // message is shown.
                        if (!jsonObject.isNull("data")){
                            JSONObject object = jsonObject.optJSONObject("data");
                            UserOrderGoodsBeen item = new UserOrderGoodsBeen();
                            // Each key is copied only when present, so an absent key leaves that
                            // field at its default. Several keys are copied into fields with
                            // different names; for example, orderDetailsId goes to orderSn and
                            // offsetIntegral goes to totalPrice.
                            if (object.has("orderDetailsId")){
                                item.orderSn = object.optString("orderDetailsId");
                            }
                            if (object.has("createTime")){
                                item.createTime = object.optString("createTime");
                            }
                            if (object.has("goodsId")){
                                item.goodsId = object.optString("goodsId");
                            }
                            if (object.has("fmoneyF")){
                                item.payType = object.optInt("fmoneyF");
                            }
                            if (object.has("courierNumber")){
                                item.payNo = object.optString("courierNumber");
                            }
                            if (object.has("offsetIntegral")){
                                item.totalPrice = object.optDouble("offsetIntegral");
                            }
                            if (object.has("unitPrice")){
                                item.payPrice = object.optDouble("unitPrice");
                            }
                            if (object.has("payTime")){
                                item.statusText = object.optString("payTime");
                            }
                            if (object.has("goodsImage")){
                                item.goodsImage = object.optString("goodsImage");
                            }
                            if (object.has("addressId")){
                                item.addressId = object.optString("addressId");
                            }
                            if (object.has("integral")){
                                item.discount = object.optDouble("integral");
                            }
                            if (object.has("goodsPrice")){
                                item.goodsPrice = object.optDouble("goodsPrice");
                            }
                            if (object.has("merchantId")){
                                item.merchantId = object.optString("merchantId");
                            }
                            if (object.has("orderId")){
                                item.orderId = object.optString("orderId");
                            }
                            if (object.has("totalPrice")){
                                item.freight = object.optDouble("totalPrice");
                            }
                            if (object.has("goodsRemarks")){
                                item.goodsRemarks = object.optString("goodsRemarks");
                            }
                            if (object.has("tradeNo")){
                                item.serialNo = object.optString("tradeNo");
                            }
                            if (object.has("sendTime")){
                                item.payTime = object.optString("sendTime");
                            }
                            if (object.has("isExists")){
                                item.refundStatus = object.optInt("isExists");
                            }
                            if (object.has("originallyIntegral")){
                                item.refundAmount = object.optDouble("originallyIntegral");
                            }
                            if (object.has("orderStatus")){
                                item.orderStatus = object.optInt("orderStatus");
                            }
                            if (object.has("goodsNum")){
                                item.evaluateStatus = object.optInt("goodsNum");
                            }
                            if (object.has("isComment")){
                                item.deliveryType = object.optInt("isComment");
                            }
                            if (object.has("isF")){
                                item.isF = object.optInt("isF");
                            }
                            if (object.has("actualPrice")){
                                item.couponAmount = object.optDouble("actualPrice");
                            }
                            if (object.has("courierCompany")){
                                item.shipCompany = object.optString("courierCompany");
                            }
                            if (object.has("shopCarId")){
                                item.merchantAddr = object.optString("shopCarId");
                            }
                            if (object.has("receiveTime")){
                                item.shipNo = object.optString("receiveTime");
                            }
                            if (object.has("payWay")){
                                item.count = object.optInt("payWay");
                            }
                            if (object.has("activityType")){
                                item.activityType = object.optString("activityType");
                            }
                            if (object.has("goodsName")){
                                item.goodsName = object.optString("goodsName");
                            }
                            if (object.has("txnTime")){
                                item.receiverName = object.optString("txnTime");
                            }
                            // Opens the order screen with type 1 and the assembled item, which
                            // OrderSubmitActivity reads from the goods_detail extra.
                            Intent intent = new Intent(AppoDetaileActivity.this, OrderSubmitActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("goods_detail", item);
                            startActivity(intent);
                        }
                    }else {
                        // On a failing code, no order screen opens; only the server message is
                        // shown.
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The login flag read through this instance gates favorites, cart and buy. Share and dial
        // work without login.
        SpUtil spUtil = SpUtil.getSputil();
        switch (v.getId()){
            case R.id.title_complte:    // 分享
                // The share link is the H5 page path under h5Url. The fixed 2 passed below is
                // handed to ShareDialog2 as its type argument.
                String url = ApiUrls.h5Url + "/spxq.html";
                // goods is null only if the detail parse produced null. In that case the dialog is
                // opened with the URL alone and every item field null.
                if (goods != null){
                    ShareDialog2.showShareDialog(this, url, 2, goods.goodsName, goods.goodsRemarks, goods.goodsImage, goods.goodsId);
                }else {
                    ShareDialog2.showShareDialog(this, url, 2, null, null, null, null);
                }
                break;
            case R.id.appo_phone_tv:    // 电话
                // ACTION_DIAL only opens the dialer with the number filled in. When no merPhone
                // extra was given, a tap does nothing.
                if (!TextUtils.isEmpty(merPhone)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.appo_collection_tv:    // 收藏
                if (spUtil.getIsLogin()){
                    // Before a detail with a non-empty goodsId has loaded, a logged-in tap does
                    // nothing.
                    if (goods != null && !TextUtils.isEmpty(goods.goodsId))
                    addToFavorites();
                }else {
                    // Users who are not logged in are sent to LoginActivity instead. The action is
                    // not retried after login, so the user has to tap again.
                    startActivity(new Intent(AppoDetaileActivity.this, LoginActivity.class));
                }
                break;
            case R.id.appo_add_cart_button:    // 加入购物车
                if (spUtil.getIsLogin()){
                    // The item fields come from goods, so before the detail loads they are
                    // whatever the empty bean holds.
                    addToCart();
                }else {
                    startActivity(new Intent(AppoDetaileActivity.this, LoginActivity.class));
                }
                break;
            case R.id.active_detaile_shop:    // 立即购买
                if (spUtil.getIsLogin()){
                    buyNow();
                }else {
                    startActivity(new Intent(AppoDetaileActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 添加收藏
     */
    private void addToFavorites(){
        SpUtil spUtil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", spUtil.getUserId());
        builder.add("method", "add");
        builder.add("type", "2");
        builder.add("typeId", goods.goodsId);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.userCollectAddUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isJsonError) {
                toastServerEx(isJsonError);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("收藏商品 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        ToastUtil.showOnceMessage("收藏成功");
                    }else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addToCart(){
        // Adds one unit. The type field names the server action, and activityType and isF come
        // from the loaded goods bean, as in buyNow.
        SpUtil spUtil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goodsId", goods.goodsId);
        builder.add("type", "addGoodShopCar");
        builder.add("userId", spUtil.getUserId());
        builder.add("nums", "1");
        builder.add("activityType", goods.activityType);
        builder.add("isF", goods.isF + "");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.shopCartUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("添加购物车 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        // Success is reported with a fixed toast only; no cart count is updated
                        // here.
                        ToastUtil.showOnceMessage("添加购物车成功");
                    }else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isJsonError) {
                toastServerEx(isJsonError);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner keeps turning until it is stopped.
        if (pageIndicator != null) {
            pageIndicator.destroyPointUtil();
        }
    }
}
