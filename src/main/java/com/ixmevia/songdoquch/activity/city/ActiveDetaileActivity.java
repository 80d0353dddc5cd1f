/*
 * Shows the detail of one goods item, fetched from the server by the goods id in the launching
 * intent, and lets the user share it, favourite it, call the merchant, add it to the cart or order
 * it at once. onCreate inflates the layout, binds the views, then reads the extras.
 * loadGoodsDetail stores the parsed reply in goods, and showGoods fills the text views and the
 * image banner. The click handlers read that shared goods object and goodsId, and the favourite,
 * cart and buy actions send a logged-out user to LoginActivity instead. A successful buy builds an
 * order object from the reply and hands it to OrderSubmitActivity, and onDestroy stops the banner
 * indicator that setupImagePager started.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.city.adapter.BannerPagerAdapter;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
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
 * Acts as the click listener for the five controls registered in initView, so a new clickable view
 * needs both a registration there and a case in onClick.
 */
public class ActiveDetaileActivity extends BaseActivity implements View.OnClickListener {
    ViewPager imagePager;
    BannerPagerAdapter imageAdapter;
    /**
     * Created in setupImagePager once the detail has loaded, and released in onDestroy.
     */
    WaypointUtil pointIndicator;
    LinearLayout pagerLayout;

    TextView nameText;
    TextView introText;
    TextView priceText;
    TextView originalPriceText;
    TextView soldText;
    TextView stockText;

    TextView contentText;
    TextView ruleText;
    TextView tipsText;

    Button shopButton;
    Button buyButton;

    TextView collectionText;
    TextView phoneText;
    ImageView shareImage;

    /**
     * Taken from the intent and used by the detail and buy requests, while the favourite and cart
     * requests read goods.goodsId instead.
     */
    String goodsId;
    /**
     * Merchant phone number from the merPhone extra, dialed from the phone text; it may be null
     * when the extra is absent.
     */
    String merPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState, int isReusme) {
        setContentView(R.layout.activity_active_detaile);
        initView();
        readIntentExtras();
    }

    /**
     * Starts as an empty instance so the share, favourite and cart handlers have an object to read
     * before the detail reply arrives; loadGoodsDetail replaces it with the parsed reply.
     */
    CommenGoodsBeen goods=new CommenGoodsBeen();
    /**
     * Stays null unless the intent carries an isF extra, and is sent unchanged as the isF form
     * field of the detail request.
     */
    String isFlag ;
    /**
     * Reads the phone and flag first, so isFlag is set before loadGoodsDetail uses it; without a
     * goodsId extra no request is made and the screen keeps its layout defaults.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        merPhone = intent.getStringExtra("merPhone");
        if (intent.getStringExtra("isF")!=null){
            isFlag=intent.getStringExtra("isF");
        }
        if (intent.hasExtra("goodsId")){
            goodsId=intent.getStringExtra("goodsId");
            loadGoodsDetail();
        }
    }
    /**
     * Posts goodsId and isFlag to the detail endpoint. Only a reply whose CODE equals SUCCESS_CODE
     * and whose data is non-null replaces goods and redraws the screen. Any other code shows the
     * server's RMSG text, and a body that is not valid JSON is only printed.
     */
    private void loadGoodsDetail() {
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("goodsId",goodsId);
        builder.add("isF",isFlag);

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodsDetailUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                // toastServerEx picks its message from isServerEx, and goods keeps whatever value
                // it had before.
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String data) {
                Log.e("宝贝详情 ===== ", data);
                try { JSONObject json=new JSONObject(data);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!json.isNull("data")) {
                            JSONObject dataObj=json.optJSONObject("data");
                            // The data object is turned back into text because jsonParse2Enity
                            // takes a JSON string and a target class.
                            goods= JsonUtils.jsonParse2Enity(dataObj.toString(),CommenGoodsBeen.class);
                            showGoods(goods);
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
     * Binds every view used later and makes this activity their click listener; initTitleBar runs
     * before the title_complte image is looked up and given this listener.
     */
    private void initView() {
        initTitleBar();
        shareImage = (ImageView) findViewById(R.id.title_complte);
        collectionText =  (TextView) findViewById(R.id.active_detaile_collection_tv);
        phoneText =  (TextView) findViewById(R.id.active_detaile_phone_tv);
        buyButton = (Button) findViewById(R.id.active_detaile_buy);
        shopButton = (Button) findViewById(R.id.active_detaile_shop);
        imagePager = (ViewPager) findViewById(R.id.active_detaile_pager);
        pagerLayout = (LinearLayout) findViewById(R.id.active_detaile_pager_layout);
        nameText = (TextView) findViewById(R.id.active_details_name);
        introText = (TextView) findViewById(R.id.active_details_jieshao);
        priceText = (TextView) findViewById(R.id.active_details_money);
        originalPriceText = (TextView) findViewById(R.id.active_details_yuan_money);
        soldText = (TextView) findViewById(R.id.active_details_num);
        stockText = (TextView) findViewById(R.id.active_details_num_shengyu);

        contentText = (TextView) findViewById(R.id.active_details_neirong);
        ruleText = (TextView) findViewById(R.id.active_details_guize);
        tipsText = (TextView) findViewById(R.id.active_details_tishi);


        shopButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
    }

    /**
     * Copies the parsed fields into the text views with currency and unit text added: a nowPrice
     * of 9.9 shows as "￥9.9" and a goodsPrice of 19.9 as "门市价19.9元".
     */
    private void showGoods(CommenGoodsBeen returnGoods) {
        nameText.setText(returnGoods.goodsName);
        introText.setText(returnGoods.goodsRemarks);
        priceText.setText("￥"+returnGoods.nowPrice);
        originalPriceText.setText("门市价"+returnGoods.goodsPrice+"元");
        soldText.setText("已售" + returnGoods.soldCount + "件");
        stockText.setText("剩余" + returnGoods.stock + "件");
        contentText.setText(returnGoods.activityContext);
        ruleText.setText(returnGoods.activityRule);
        tipsText.setText(returnGoods.warmTips);

        //轮播图
        setupImagePager(returnGoods);
    }

    /**
     * Builds a new adapter and dot indicator on each call, sized to goodsImageArr so there is one
     * dot per banner image; with three images setImgSize gets 3. Each call also adds another
     * page-change listener to the same pager.
     */
    private void setupImagePager(CommenGoodsBeen returnGoods) {
        //设置适配器
        imageAdapter = new BannerPagerAdapter(this);
        imageAdapter.setData(returnGoods.goodsImageArr);
        imagePager.setAdapter(imageAdapter);
        //小圆点处理
        pointIndicator = new WaypointUtil(imagePager, pagerLayout, this, R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        pointIndicator.setImgSize(returnGoods.goodsImageArr.size());
        // Once started here, the indicator runs until onDestroy calls destroyPointUtil.
        pointIndicator.startThread();
        //监听变化
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted dot to the newly selected page position.
                pointIndicator.initIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sets the title text, the back button and a share icon on the right of the title bar.
     */
    private void initTitleBar() {
        setStatus(0);
        setTitltName("活动详情");
        showBack();
        setRightImage(BitmapFactory.decodeResource(getResources(), R.mipmap.share_gray), new ImageStyler() {
            @Override
            public void applyStyle(ImageView view) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        });
    }
    /**
     * Asks the server to create an order for one unit of this goods, using goods.activityType and
     * goods.isF from the detail reply. On success, each key present in the returned data is copied
     * into the UserOrderGoodsBeen field it is mapped to below, and the filled object goes to
     * OrderSubmitActivity.
     */
    private void buyNow() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("goodsId", goodsId);
        builder.add("activityType", goods.activityType);
        // isF is joined to an empty string because the form builder takes string values.
        builder.add("isF", "" + goods.isF);
        builder.add("nums", "1");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.buyNowOrderUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String data) {
                Log.e("立即购买生成订单 ===== ", data);
                try {
                    JSONObject orderBack = new JSONObject(data);
                    if (orderBack.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!orderBack.isNull("data")) {
                            JSONObject obj = orderBack.optJSONObject("data");
                            UserOrderGoodsBeen orderGoods=new UserOrderGoodsBeen();
                            // The has checks stop absent keys from writing opt defaults, such as
                            // an empty string, 0 or NaN, into fields that should keep their
                            // initial values.
                            if (obj.has("orderDetailsId")){
                                orderGoods.orderSn=obj.optString("orderDetailsId");
                            }
                            if (obj.has("createTime")){
                                orderGoods.createTime=obj.optString("createTime");
                            }
                            if (obj.has("goodsId")){
                                orderGoods.goodsId=obj.optString("goodsId");
                            }
                            if (obj.has("fmoneyF")){
                                orderGoods.payType=obj.optInt("fmoneyF");
                            }
                            if (obj.has("courierNumber")){
                                orderGoods.payNo=obj.optString("courierNumber");
                            }
                            if (obj.has("offsetIntegral")){
                                orderGoods.totalPrice=obj.optDouble("offsetIntegral");
                            }
                            if (obj.has("unitPrice")){
                                orderGoods.payPrice=obj.optDouble("unitPrice");
                            }
                            if (obj.has("payTime")){
                                orderGoods.statusText=obj.optString("payTime");
                            }
                            if (obj.has("goodsImage")){
                                orderGoods.goodsImage=obj.optString("goodsImage");
                            }
                            if (obj.has("addressId")){
                                orderGoods.addressId=obj.optString("addressId");
                            }
                            if (obj.has("integral")){
                                orderGoods.discount=obj.optDouble("integral");
                            }
                            if (obj.has("goodsPrice")){
                                orderGoods.goodsPrice=obj.optDouble("goodsPrice");
                            }
                            if (obj.has("merchantId")){
                                orderGoods.merchantId=obj.optString("merchantId");
                            }
                            if (obj.has("orderId")){
                                orderGoods.orderId=obj.optString("orderId");
                            }
                            if (obj.has("totalPrice")){
                                orderGoods.freight=obj.optDouble("totalPrice");
                            }
                            if (obj.has("goodsRemarks")){
                                orderGoods.goodsRemarks=obj.optString("goodsRemarks");
                            }
                            if (obj.has("tradeNo")){
                                orderGoods.serialNo=obj.optString("tradeNo");
                            }
                            if (obj.has("sendTime")){
                                orderGoods.payTime=obj.optString("sendTime");
                            }
                            if (obj.has("isExists")){
                                orderGoods.refundStatus=obj.optInt("isExists");
                            }
                            if (obj.has("originallyIntegral")){
                                orderGoods.refundAmount=obj.optDouble("originallyIntegral");
                            }
                            if (obj.has("orderStatus")){
                                orderGoods.orderStatus=obj.optInt("orderStatus");
                            }
                            if (obj.has("goodsNum")){
                                orderGoods.evaluateStatus=obj.optInt("goodsNum");
                            }
                            if (obj.has("isComment")){
                                orderGoods. deliveryType=obj.optInt("isComment");
                            }
                            if (obj.has("isF")){
                                orderGoods.isF=obj.optInt("isF");
                            }
                            if (obj.has("actualPrice")){
                                orderGoods.couponAmount=obj.optDouble("actualPrice");
                            }
                            if (obj.has("courierCompany")){
                                orderGoods.shipCompany=obj.optString("courierCompany");
                            }
                            if (obj.has("shopCarId")){
                                orderGoods. merchantAddr=obj.optString("shopCarId");
                            }
                            if (obj.has("receiveTime")){
                                orderGoods.shipNo=obj.optString("receiveTime");
                            }
                            if (obj.has("payWay")){
                                orderGoods.count=obj.optInt("payWay");
                            }
                            if (obj.has("activityType")){
                                orderGoods.activityType=obj.optString("activityType");
                            }
                            if (obj.has("goodsName")){
                                orderGoods.goodsName=obj.optString("goodsName");
                            }
                            if (obj.has("txnTime")){
                                orderGoods.receiverName=obj.optString("txnTime");
                            }

                            //跳转到确认订单页
                            Intent intent=new Intent(ActiveDetaileActivity.this, OrderSubmitActivity.class);
                            // Passing orderGoods through putExtra requires UserOrderGoodsBeen to
                            // be Serializable or Parcelable, so that type must stay one of them.
                            intent.putExtra("type",1);
                            intent.putExtra("goods_detail",orderGoods);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showOnceMessage(orderBack.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One preferences handle serves the login checks of every branch; a click from a view id not
     * listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        SpUtil sputil = SpUtil.getSputil();
        switch (v.getId()) {
            case R.id.title_complte://分享
                // The share link points to the H5 goods page, and the goods name, remarks, image
                // and id fill the dialog's content.
                String url= ApiUrls.h5Url+"/spxq.html";
                if (goods!=null){
                    ShareDialog2.showShareDialog(this,url,2,goods.goodsName,goods.goodsRemarks,goods.goodsImage,goods.goodsId);
                }else {
                    ShareDialog2.showShareDialog(this, url, 2, null,  null, null, null);
                }
                break;
            case R.id.active_detaile_collection_tv:
                // Favouriting needs a user id, so a logged-out user goes to LoginActivity and must
                // tap again after signing in, because nothing retries the action.
                if (sputil.getIsLogin()) {
                    if (goods!=null){
                        addToFavorites();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.active_detaile_phone_tv:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; a null or empty merPhone does nothing.
                if (!TextUtils.isEmpty(merPhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            // The active_detaile_buy button adds one unit to the cart, while active_detaile_shop
            // below creates an order at once.
            case R.id.active_detaile_buy://加入购物车
                if (sputil.getIsLogin()) {
                    addToCart();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.active_detaile_shop://立即购买
                if (sputil.getIsLogin()) {
                    buyNow();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Umeng share SDK can finish share flows that return to this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a favourite of type 3 with the goods id as typeId; success only shows a toast and
     * changes no local state.
     */
    private void addToFavorites() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("method", "add");
        builder.add("type", "3");
        builder.add("typeId", goods.goodsId);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.userCollectAddUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String data) {
                Log.e("收藏商品 ===== ", data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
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

    /**
     * Adds one unit to the cart with the same activityType and isF values that buyNow sends; the
     * reply only produces a toast.
     */
    private void addToCart() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goodsId", goods.goodsId);
        builder.add("type", "addGoodShopCar");
        builder.add("userId", sputil.getUserId());
        builder.add("nums", "1");
        builder.add("activityType",goods.activityType);
        builder.add("isF","" + goods.isF);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.shopCartUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String data) {
                Log.e("添加购物车 ===== ", data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("添加购物车成功");
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner keeps turning until it is stopped.
        if (pointIndicator != null) {
            pointIndicator.destroyPointUtil();
        }
    }
}
