/*
 * Shows the user's shopping cart in two tabs, fetching pages of cart entries from the shop-cart
 * endpoint and letting the user select, delete and check out entries. loadCartList posts a form
 * keyed by the current tab's activity type and merges the parsed entries into cartItems. The
 * CartBusinessAdapter, the money receiver, the delete callback and the submit handler all read and
 * change that list. Pull-to-refresh replaces the list while load-more appends to it, and a reply
 * for a tab no longer selected is dropped. Each "action:update_money" broadcast recomputes the
 * total and the check-all icon from the selected goods; submitting posts the chosen cart ids as an
 * order and opens OrderSubmitActivity for a result, which together with onResume decides whether
 * the cart reloads.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.user.adapter.CartBusinessAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserCartBeen;
import com.ixmevia.songdoquch.activity.user.been.UserCartBusinessBeen;
import com.ixmevia.songdoquch.activity.user.been.UserCartGoodsBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderSubBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the check-all row and the submit icon, and as the list's pull
 * listener, so refresh and load-more both go to loadCartList with the current type.
 */
public class UserCartActivity extends BaseActivity implements View.OnClickListener, PullListView.PullListViewListener {

    CartBusinessAdapter cartAdapter;
    PullListView listView;
    PagerSlidingTabStrip tabStrip;
    /**
     * Static, so the last selected tab index is shared by every instance. Only tagClick writes it,
     * and it stays 0 until the second tab is tapped.
     */
    public static int currentTab;
    LinearLayout checkAllLayout;
    ImageView submitIcon;
    ImageView checkAllIcon;
    TextView totalMoneyText;
    RelativeLayout bottomLayout;
    /**
     * Holds the raw body of the last reply accepted for the current tab.
     */
    String mContent;

    ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Inverted flag: true means the check-all icon shows off and the next tap selects everything.
     * onClick and the money receiver flip it together with the icon.
     */
    boolean allChecked = true;
    /**
     * Activity type sent with each cart request: "0" for the first tab and "2" for the second.
     * loadCartList's callbacks compare their own request's type with this field so that late
     * replies are ignored after a tab switch.
     */
    String type="0";
    /**
     * Entries shown in the list and handed to the adapter through setItems. A fresh load clears
     * and refills it, load-more appends to it, and deletes remove from it in place.
     */
    List<UserCartBeen> cartItems =new ArrayList<>();
    /**
     * Order lines parsed from the last successful submit. The list is cleared before each parse
     * and passed to OrderSubmitActivity as "shopCartData".
     */
    public ArrayList<UserOrderGoodsBeen> userOrderGoodsBeens = new ArrayList<>();
    /**
     * Reused across submits: a field missing from a later order reply keeps the value from the
     * earlier one.
     */
    UserOrderSubBeen orderSubBeen = new UserOrderSubBeen();
    // skips the reload in onResume once
    boolean skipNextRefresh = true;
    /**
     * Paging values. A fresh load sends skip=page and limit=size, and a load-more sends skip=count
     * and limit=limit and then advances count. Example: the first load sends skip 1 limit 4; the
     * first load-more sends skip 2 limit 4 and count goes to 3. tagClick restores all four values
     * to these starting numbers.
     */
    int page =1;
    int limit = 4;
    int count = 2;
    /**
     * Grows to the number of loaded entries after each successful load, so a refresh after
     * load-more asks for everything shown. With 8 entries loaded, the refresh sends skip 1 limit
     * 8.
     */
    int size = 4;
    int status = 0;

    /**
     * Set while parsing a page when an entry has a null merchant or null goods. The matching
     * goodsId fields pick which entries are then removed.
     */
    boolean hasInvalidMerchant = false;
    boolean hasInvalidGoods = false;
    String invalidMerchantGoodsId ="";
    String invalidGoodsId ="";

    @Override
    protected void onCreate(Bundle savedInstanceState, int resLayoutId) {
        // Tab titles must be filled before initView hands them to the tab strip.
        setContentView(R.layout.activity_user_cart);
        initTabTitles();
        initView();
    }

    private void initView() {
        // The receiver registered here stays active until onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action:update_money");
        registerReceiver(moneyReceiver,filter);
        initTitleBar();
        submitIcon = (ImageView) findViewById(R.id.user_order_iamge);
        checkAllLayout = (LinearLayout) findViewById(R.id.user_cart_check_all);
        checkAllIcon = (ImageView) findViewById(R.id.cart_all_check);
        totalMoneyText = (TextView) findViewById(R.id.cart_all_money);
        bottomLayout  = (RelativeLayout) findViewById(R.id.user_cart_bttom_layout);

        checkAllLayout.setOnClickListener(this);
        submitIcon.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_cart_tab);
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2.0f));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(16);
        tabStrip.setItemNum(2);
        tabStrip.setViewState(1);
        tabStrip.setMinusWidth(DPTools.dip2px(this, 20.0f));
        tabStrip.setDataChange(tabTitles, false);
        tabStrip.setOnTagClickListener(tagClickListener);
        listView = (PullListView) findViewById(R.id.user_cart_list_view);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPullListener(this);
        listView.setPullLoadEnable(true);
        // cartAdapter is created by setData on the next line, and the load callbacks check it for
        // null before using it.
        listView.startOnRefresh();
        setData();
    }



    private void initTitleBar() {
        setStatus(0);
        setTitltName("购物车");
        showBack();
    }
    /**
     * Requests one page of cart entries for activityType and rebuilds cartItems from the reply.
     * isLoadMore picks the skip/limit pair and decides whether results are appended or replace the
     * list. Both callbacks stop the list's refresh and load indicators, and both return early when
     * the tab has changed since the request was sent.
     */
    private void loadCartList(String activityType,boolean isLoadMore) {
        SpUtil sputil =SpUtil.getSputil();
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("type", "findMyGoodsShopCar");
        builder.add("activityType", activityType);
        if (isLoadMore){
            builder.add("skip", count + "");
            builder.add("limit", limit + "");
            // Advanced before the reply arrives. onFailure and a non-success reply step it back so
            // that the same page is asked for next time.
            count++;
        }else {
            builder.add("skip", page + "");
            builder.add("limit", size + "");
            Log.e("activityType===", activityType+"");
            Log.e("activityType===", size+"");
            Log.e("activityType===", page+"");
        }

        builder.add("userId", sputil.getUserId());
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.shopCartUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWorkEx) {
                // The captured activityType is compared with the field, so a failure for a tab the
                // user has left does not touch the list.
                if (!activityType.equals(type)) return;
                if (isLoadMore) count--;
                toastServerEx(isNetWorkEx);
                listView.onRefreshFinish();
                listView.onLoadFinish();
                // On failure the list keeps whatever is already loaded. With nothing loaded, the
                // adapter is given null instead of the empty list.
                if (cartItems!=null&&cartItems.size()>0){
                    if (cartAdapter!=null){
                        cartAdapter.setItems(cartItems,itemListener);
                        cartAdapter.notifyDataSetChanged();
                    }
                }else {
                    if (cartAdapter!=null){
                        cartAdapter.setItems(null,itemListener);
                        cartAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
                LogUtil.e("查询购物车 ===== ", content);
                // Stale replies are dropped before mContent or the list are touched.
                if (!activityType.equals(type)) return;
                mContent=content;
                listView.onRefreshFinish();
                listView.onLoadFinish();
                try {
                    JSONObject result=new JSONObject(content);
                    // Success is judged only by the code field; otherwise the message under RMSG
                    // is shown in a toast.
                    boolean ret=result.opt(CODE).equals(SUCCESS_CODE);
                    if (ret) {
                        if (result.has("data")) {
                            // Entries are built in a separate list so that merging and filtering
                            // happen after the whole page is read. Index i in cartBeanS matches
                            // array index i because each entry is added before its merchant and
                            // goods are attached.
                            List<UserCartBeen> cartBeanS = new ArrayList<UserCartBeen>();
                            // Reset for each reply, so invalid ids remembered from an earlier
                            // reply do not cause removals in this one.
                            hasInvalidMerchant = false;
                            hasInvalidGoods = false;
                            invalidMerchantGoodsId = "";
                            invalidGoodsId = "";
                            JSONArray array = result.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                UserCartBeen bean = new UserCartBeen();
                                if (object.has("time")) {
                                    bean.time = object.optString("time");
                                }
                                if (object.has("goodsId")) {
                                    bean.goodsId = object.optString("goodsId");
                                }
                                // Keys are stored in fields with other names: "nums" goes into
                                // merchantId, "shopCarId" into goodsNum and "isF" into cartType.
                                // The money receiver parses merchantId as an integer multiplier
                                // and compares cartType with "1"; deletion and submit use goodsNum
                                // as the cart id.
                                if (object.has("nums")) {
                                    bean.merchantId = object.optString("nums");
                                }
                                if (object.has("shopCarId")) {
                                    bean.goodsNum = object.optString("shopCarId");
                                }
                                if (object.has("isF")) {
                                    bean.cartType = object.optString("isF");
                                }
                                cartBeanS.add(bean);
                                if (object.has("merchant")) {
                                    if (!object.isNull("merchant")) {
                                        JSONObject merchantObject = object.optJSONObject("merchant");
                                        // The merchant is parsed into a business bean whose mList
                                        // collects this entry's goods. The receiver and the submit
                                        // handler walk that list to find selected goods.
                                        cartBeanS.get(i).business = JsonUtils.jsonParse2Enity(merchantObject.toString(), UserCartBusinessBeen.class);
                                    } else {
                                        // Only one goodsId per kind is remembered: a later entry
                                        // with a null merchant or goods overwrites the earlier id.
                                        // The flags and ids are cleared at the start of each load.
                                        hasInvalidMerchant = true;
                                        if (!TextUtils.isEmpty(cartBeanS.get(i).goodsId))
                                            invalidMerchantGoodsId = cartBeanS.get(i).goodsId;
                                    }
                                }
                                if (object.has("goods")) {
                                    if (!object.isNull("goods")) {
                                        JSONObject goodsObject = object.optJSONObject("goods");
                                        cartBeanS.get(i).goods = JsonUtils.jsonParse2Enity(goodsObject.toString(), UserCartGoodsBeen.class);
                                        // Goods are attached only when the merchant was parsed, so
                                        // an entry without a merchant has no goods in any business
                                        // list.
                                        if (cartBeanS.get(i).business != null)
                                            cartBeanS.get(i).business.mList.add(cartBeanS.get(i).goods);
                                    }else {
                                        hasInvalidGoods = true;
                                        if (!TextUtils.isEmpty(cartBeanS.get(i).goodsId))
                                            invalidGoodsId = cartBeanS.get(i).goodsId;
                                    }
                                }
                            }
                            // The adapter's checked state is reset below, so the shown total
                            // restarts from zero.
                            totalMoneyText.setText("￥0");
                            if (isLoadMore){
                                cartItems.addAll(cartBeanS);
                            }else {
                                cartItems.clear();
                                cartItems.addAll(cartBeanS);
                            }
                            // Never drops below limit, so a short or empty page still requests
                            // limit entries on the next refresh.
                            size = Math.max(cartItems.size(), limit);
                            // drop entries whose merchant or goods came back empty
                            if (hasInvalidMerchant||hasInvalidGoods){
                                // Removal compares goodsId across the whole list, including
                                // entries kept from earlier pages, and every entry that shares a
                                // remembered id is removed. j steps back after each removal so the
                                // entry shifted into slot j is still checked.
                                for (int j = 0; j < cartItems.size(); j++) {
                                    if (invalidMerchantGoodsId.equals(cartItems.get(j).goodsId)||invalidGoodsId.equals(cartItems.get(j).goodsId)){
                                        cartItems.remove(j);
                                        j--;
                                    }
                                }
                            }
                            // The adapter's checked state is reset before it receives the new
                            // entries, matching the total set to ￥0 above.
                            if (cartAdapter!=null){
                                cartAdapter.resetChecked();
                                cartAdapter.setItems(cartItems,itemListener);
                                cartAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // On a non-success code the server message is shown and the list is kept
                        // or cleared as in onFailure. A JSONException is only printed, leaving the
                        // indicators already stopped and the list unchanged.
                        ToastUtil.showOnceMessage(result.optString(RMSG));
                        if (isLoadMore) count--;
                        if (cartItems!=null&&cartItems.size()>0){
                            if (cartAdapter!=null){
                                cartAdapter.setItems(cartItems,itemListener);
                                cartAdapter.notifyDataSetChanged();
                            }
                        }else {
                            if (cartAdapter!=null){
                                cartAdapter.setItems(null,itemListener);
                                cartAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTabTitles() {
        tabTitles.add("商品");
        tabTitles.add("活动");
    }

    /**
     * Creates the adapter with cartItems and the delete listener, and starts it in type 0 to match
     * the first tab.
     */
    private void setData() {
        cartAdapter =new CartBusinessAdapter(this);
        cartAdapter.setItems(cartItems,itemListener);
        cartAdapter.setType(0);
        listView.setAdapter(cartAdapter);
    }
    /**
     * Recomputes the footer total and the check-all icon from the goods marked selected in every
     * entry's business list. Each selected goods adds merchantId, parsed as an integer, times a
     * price; the price is fPrice when cartType is "1" and nowPrice otherwise.
     */
    BroadcastReceiver moneyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action:update_money")) {
                int totalF = 0;
                float totalMoney = 0.0f;
                int businessSize = cartItems.size();
                for (int i = 0; i < businessSize; i++) {
                    UserCartBeen userCartBeen = cartItems.get(i);
                    List<UserCartGoodsBeen> mList = cartItems.get(i).business.mList;
                    int alitemsize = mList.size();
                    for (int j = 0; j < alitemsize; j++) {
                        UserCartGoodsBeen cartAllItemEntity = mList.get(j);
                        if (cartAllItemEntity.selected) {
                            // Example: merchantId "3", cartType "0" and nowPrice "1.5" add 4.5 to
                            // totalMoney. Both branches of the first conditional read merchantId.
                            totalMoney += (userCartBeen.cartType.equals("1")?Integer.valueOf(userCartBeen.merchantId):Integer.valueOf(userCartBeen.merchantId))* Float.valueOf(userCartBeen.cartType.equals("1")?cartAllItemEntity.fPrice:cartAllItemEntity.nowPrice);
                            // The product is a float, but += on the int totalF truncates the
                            // running sum each time. With merchantId "3" and fmoneyF "0.5", 1.5 is
                            // added and totalF grows from 0 to 1.
                            totalF += (userCartBeen.cartType.equals("1")?Integer.valueOf(userCartBeen.merchantId):Integer.valueOf(userCartBeen.merchantId))* Float.valueOf(userCartBeen.cartType.equals("1")?cartAllItemEntity.fPriceFNum:cartAllItemEntity.fmoneyF);
                        }
                    }
                }

                // totalMoney is formatted with String.valueOf, so the example above shows
                // "￥4.5+1个F币" and a whole amount keeps a trailing ".0".
                totalMoneyText.setText("￥" + String.valueOf(totalMoney) + "+" + totalF + "个F币");
                // The first unselected goods found turns the icon off, sets allChecked true and
                // stops. Only when every goods is selected do the passes leave the icon on and
                // allChecked false. With an empty cart neither branch runs and the icon is left as
                // it was.
                for (int l = 0; l < cartItems.size(); l++) {
                    List<UserCartGoodsBeen> mList = cartItems.get(l).business.mList;
                    for (int i = 0; i < mList.size(); i++) {
                        UserCartGoodsBeen cartAllItemEntity = mList.get(i);
                        if (!cartAllItemEntity.selected) {
                            allChecked=true;
                            checkAllIcon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.user_cart_off));
                            return;
                        }else{
                            allChecked=false;
                            checkAllIcon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.user_cart_on));
                        }
                    }
                }
            }
        }
    };

    /**
     * Called by the adapter with an entry's cart id. A null id is ignored; otherwise the server
     * delete starts.
     */
    CartBusinessAdapter.OnDeleteListener itemListener =new CartBusinessAdapter.OnDeleteListener() {
        @Override
        public void onDelete(String goodsNum) {

            if (goodsNum!=null){
                deleteCartItem(goodsNum);
            }
        }



    };

    /**
     * Deletes one cart entry on the server and, only after a success code, removes the matching
     * entries locally. Failures show a toast and leave the list unchanged.
     */
    private void deleteCartItem(final String goodNum) {
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("type","deleteGoodShopCar");
        builder.add("shopCarId",goodNum);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.shopCartUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWorkEx) {
                toastServerEx(isNetWorkEx);
            }

            @Override
            public void onSuccess(String content) {
                Log.e("删除购物车 ===== ",content);
                try {
                    JSONObject result=new JSONObject(content);
                    boolean ret=result.opt(CODE).equals(SUCCESS_CODE);
                    if (ret) {
                        ToastUtil.showMessage("删除成功");
                        // Matches on goodsNum, which holds the entry's shopCarId. The iterator's
                        // remove lets the list shrink safely during the walk, and every entry with
                        // that id is removed.
                        Iterator<UserCartBeen> iterator = cartItems.iterator();
                        while (iterator.hasNext()){
                            if (iterator.next().goodsNum.equals(goodNum))
                                iterator.remove();
                        }
                        if (cartAdapter!=null){
                            cartAdapter.setItems(cartItems,itemListener);
                            cartAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showOnceMessage(result.optString(RMSG));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switching tabs resets paging, selections, the total and the check-all state before a fresh
     * load. Because type changes here, a reply still pending for the previous tab is ignored when
     * it arrives.
     */
    PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            tabStrip.setPosition(position);
            switch (position) {
                case 0:
                    page =1;
                    limit  = 4;
                    count = 2;
                    size = 4;
                    status =0;
                    cartAdapter.resetChecked();
                    cartAdapter.setType(0);
                    cartItems.clear();
                    totalMoneyText.setText("￥0");
                    checkAllIcon.setImageResource(R.mipmap.user_cart_off);
                    allChecked =true;
                    currentTab=0;
                    // The first tab requests activity type "0" and runs the adapter in type 0.
                    type ="0";
                    allChecked=true;
                    checkAllIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.user_cart_off));
                    loadCartList(type,false);
                    break;
                case 1:
                    page =1;
                    limit  = 4;
                    count = 2;
                    size = 4;
                    status = 1;
                    cartAdapter.resetChecked();
                    cartAdapter.setType(1);
                    cartItems.clear();
                    checkAllIcon.setImageResource(R.mipmap.user_cart_off);
                    allChecked=true;
                    currentTab=1;
                    totalMoneyText.setText("￥0");
                    // The second tab requests activity type "2" while the adapter is set to type
                    // 1.
                    type ="2";
                    allChecked=true;
                    checkAllIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.user_cart_off));
                    loadCartList(type,false);
                    break;
            }
        }
    };


    /**
     * The first resume after creation is skipped. Every later resume, unless onActivityResult set
     * the skip, resets the total and the check-all state and reloads the current tab from its
     * first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (skipNextRefresh){
            skipNextRefresh=false;
            return;
        }else {
            totalMoneyText.setText("￥0");
            allChecked=true;
            checkAllIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.user_cart_off));
            loadCartList(type, false);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the OrderSubmitActivity started in submitOrder. This runs before the
        // following onResume, so isRefresh true makes that resume reload and false makes it skip
        // once. Without an "isRefresh" extra the flag keeps its current value.
        if (requestCode == 0 && resultCode == RESULT_OK && data.hasExtra("isRefresh")) {
            boolean isFinish=data.getBooleanExtra("isRefresh",false);
            if (isFinish){
                skipNextRefresh=false;
            }else {
                skipNextRefresh=true;
            }
        }
    }

    /**
     * Unregisters the receiver that initView registered, so the two calls pair one to one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(moneyReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.user_cart_check_all:
                // allChecked true means not all goods were checked, so this tap selects every
                // goods through the adapter and flips the flag. Otherwise the tap clears every
                // selection.
                if (allChecked) {
                    allChecked = false;
                    checkAllIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.user_cart_on));
                    cartAdapter.setAllChecked(true);
                } else {
                    allChecked = true;
                    checkAllIcon.setBackgroundDrawable(getResources().getDrawable(R.mipmap.user_cart_off));
                    cartAdapter.setAllChecked(false);
                }
                break;
            case R.id.user_order_iamge:
            {
                // Collects goodsNum once per selected goods, so an entry with two selected goods
                // in its business list adds its id twice. Example: selected entries "a" and "b"
                // build "a,b,", and the trailing comma is cut before "a,b" is submitted.
                String shopCartIds="";
                for(int i=0;i<cartItems.size();i++){
                    for ( int j=0;j<cartItems.get(i).business.mList.size();j++)
                    {
                        if (cartItems.get(i).business.mList.get(j).selected){
                            shopCartIds+=cartItems.get(i).goodsNum+",";
                        }
                    }
                }

                // Still empty only when no goods is selected, in which case a prompt is shown
                // instead of posting.
                if (StringFormatUtil.isStringEmpty(shopCartIds)){
                    ToastUtil.showMessage("请选择商品");
                }else{
                    submitOrder(shopCartIds.substring(0,shopCartIds.length()-1));
                }

                break;
            }
        }
    }


    /**
     * Posts the chosen cart ids to the order endpoint with an empty addressId. The created order
     * is parsed into orderSubBeen and userOrderGoodsBeens, and OrderSubmitActivity is opened with
     * request code 0 and type 2.
     */
    private void submitOrder(String shopCartIds) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("shopCarId", shopCartIds);
        builder.add("addressId","");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.addOrderUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWorkEx) {
                toastServerEx(isNetWorkEx);
            }

            @Override
            public void onSuccess(String content) {
                Log.e("添加订单 ===== ", content);
                try {
                    JSONObject result = new JSONObject(content);
                    boolean ret = result.opt(CODE).equals(SUCCESS_CODE);
                    if (ret) {
                        // A success with null data, or with null listOrderDetails, does nothing
                        // visible: no toast and no new screen.
                        if (!result.isNull("data")) {
                            // Cleared even when listOrderDetails turns out null, so the old order
                            // lines are gone after any successful reply that has data.
                            userOrderGoodsBeens.clear();
                            JSONObject data = result.optJSONObject("data");
                            if (data.has("actualIntegral")){
                                // Reply keys are copied into bean fields with other names, for
                                // example actualIntegral into orderTotal and tradeNo into
                                // serialNo.
                                orderSubBeen.orderTotal = data.optDouble("actualIntegral");
                            }
                            if (data.has("offsetIntegral")) {
                                orderSubBeen.totalPrice = data.optDouble("offsetIntegral");
                            }
                            if (data.has("tradeNo")) {
                                orderSubBeen.serialNo = data.optString("tradeNo");
                            }
                            if (data.has("practicalPrice")) {
                                orderSubBeen.payAmount = data.optDouble("practicalPrice");
                            }
                            if (data.has("userId")) {
                                orderSubBeen.userId = data.optString("userId");
                            }
                            if (data.has("totalIntegral")) {
                                orderSubBeen.discountAmount = data.optDouble("totalIntegral");
                            }
                            if (data.has("orderPrice")) {
                                orderSubBeen.freightAmount = data.optDouble("orderPrice");
                            }
                            if (data.has("orderId")) {
                                orderSubBeen.orderId = data.optString("orderId");
                            }
                            if (!data.isNull("listOrderDetails")) {
                                JSONArray order = data.optJSONArray("listOrderDetails");
                                for (int i = 0; i < order.length(); i++) {
                                    JSONObject object = order.optJSONObject(i);
                                    UserOrderGoodsBeen bean = new UserOrderGoodsBeen();
                                    if (object.has("orderDetailsId")) {
                                        bean.orderSn = object.optString("orderDetailsId");
                                    }
                                    if (object.has("createTime")) {
                                        bean.createTime = object.optString("createTime");
                                    }
                                    if (object.has("goodsId")) {
                                        bean.goodsId = object.optString("goodsId");
                                    }
                                    if (object.has("fmoneyF")) {
                                        bean.payType = object.optInt("fmoneyF");
                                    }
                                    if (object.has("courierNumber")) {
                                        bean.payNo = object.optString("courierNumber");
                                    }
                                    if (object.has("offsetIntegral")) {
                                        bean.totalPrice = object.optDouble("offsetIntegral");
                                    }
                                    if (object.has("unitPrice")) {
                                        bean.payPrice = object.optDouble("unitPrice");
                                    }
                                    if (object.has("payTime")) {
                                        bean.statusText = object.optString("payTime");
                                    }
                                    if (object.has("goodsImage")) {
                                        bean.goodsImage = object.optString("goodsImage");
                                    }
                                    if (object.has("addressId")) {
                                        bean.addressId = object.optString("addressId");
                                    }
                                    if (object.has("integral")) {
                                        bean.discount = object.optDouble("integral");
                                    }
                                    if (object.has("goodsPrice")) {
                                        bean.goodsPrice = object.optDouble("goodsPrice");
                                    }
                                    if (object.has("merchantId")) {
                                        bean.merchantId = object.optString("merchantId");
                                    }
                                    if (object.has("orderId")) {
                                        bean.orderId = object.optString("orderId");
                                    }
                                    if (object.has("totalPrice")) {
                                        bean.freight = object.optDouble("totalPrice");
                                    }
                                    if (object.has("goodsRemarks")) {
                                        bean.goodsRemarks = object.optString("goodsRemarks");
                                    }
                                    if (object.has("tradeNo")) {
                                        bean.serialNo = object.optString("tradeNo");
                                    }
                                    if (object.has("sendTime")) {
                                        bean.payTime = object.optString("sendTime");
                                    }
                                    if (object.has("isExists")) {
                                        bean.refundStatus = object.optInt("isExists");
                                    }
                                    if (object.has("originallyIntegral")) {
                                        bean.refundAmount = object.optDouble("originallyIntegral");
                                    }
                                    if (object.has("orderStatus")) {
                                        bean.orderStatus = object.optInt("orderStatus");
                                    }
                                    if (object.has("goodsNum")) {
                                        bean.evaluateStatus = object.optInt("goodsNum");
                                    }
                                    if (object.has("isComment")) {
                                        bean.deliveryType = object.optInt("isComment");
                                    }
                                    if (object.has("isF"))
                                        bean.isF = object.optInt("isF");
                                    if (object.has("actualPrice"))
                                        bean.couponAmount = object.optDouble("actualPrice");

                                    if (object.has("courierCompany"))
                                        bean.shipCompany = object.optString("courierCompany");

                                    if (object.has("shopCarId"))
                                        bean.merchantAddr = object.optString("shopCarId");
                                    if (object.has("receiveTime"))
                                        bean.shipNo = object.optString("receiveTime");
                                    if (object.has("payWay"))
                                        bean.count = object.optInt("payWay");
                                    if (object.has("activityType"))
                                        bean.activityType = object.optString("activityType");
                                    if (object.has("goodsName"))
                                        bean.goodsName = object.optString("goodsName");
                                    if (object.has("txnTime"))
                                        bean.receiverName = object.optString("txnTime");
                                    if (object.has("merPhone"))
                                        bean.merPhone = object.optString("merPhone");
                                    userOrderGoodsBeens.add(bean);
                                }
                                // Started for a result with request code 0, which onActivityResult
                                // checks to decide whether the next onResume reloads.
                                Intent intent =new Intent(UserCartActivity.this,OrderSubmitActivity.class);
                                intent.putExtra("shopCartData",userOrderGoodsBeens);
                                intent.putExtra("userOrderSubBeen",orderSubBeen);
                                intent.putExtra("type",2);
                                startActivityForResult(intent,0);
                            }

                        }
                    } else {
                        ToastUtil.showOnceMessage(result.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pull-down reloads the current tab and replaces cartItems.
     */
    @Override
    public void onPullRefresh() {
        loadCartList(type,false);

    }

    /**
     * Pull-up adds the next page of the current tab to cartItems.
     */
    @Override
    public void onPullLoadMore() {
        loadCartList(type,true);
    }
}
