/*
 * Shows the user's refund orders in two tabs, in-progress (status 4) and completed (status 5), in
 * a pull-to-refresh list. A tab click or pull refresh resets state and calls loadOrders for a
 * replacing load, while pull-up load-more appends one more batch. Each successful order load
 * starts loadMerchantInfo, which requests one merchant per order, strictly one after another, and
 * passes the accumulated merchants list to RefundAfterAdapter once the last order of the batch is
 * answered. The shared fields index, merchantChain, orders and merchants tie these steps together:
 * index walks the current batch, and merchantChain is bumped on reset so replies from an abandoned
 * chain are dropped.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.adapter.RefundAfterAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the list's pull listener in initView, so the list view calls onPullRefresh and
 * onPullLoadMore.
 */
public class RefundAfterActivity extends BaseActivity implements PullListView.PullListViewListener {

    PagerSlidingTabStrip tabStrip;
    private ArrayList<String> tabTitles = new ArrayList<>();
    PullListView listView;
    private RefundAfterAdapter adapter;
    /**
     * Rows of the current tab; replaced on a normal load and appended on load-more, and on a
     * normal load this same list is walked by the merchant chain.
     */
    List<UserOrderGoodsBeen> orders = new ArrayList<>();
    MerchantBeen merchant = new MerchantBeen();
    /**
     * One entry is appended per answered merchant request; this is the list the adapter is given,
     * the same object passed in setData.
     */
    ArrayList<MerchantBeen> merchants = new ArrayList<>();
    ArrayList<MerchantBeen> previousMerchants = new ArrayList<>();

    /**
     * Sent as orderStatus; 4 or 5, chosen by the selected tab.
     */
    int status = 4;

    /**
     * Position in the order list that loadMerchantInfo is currently walking; reset to 0 when a
     * chain finishes and on every pull or tab reset.
     */
    int index = 0;
    /**
     * Identifies the current merchant chain; responses from an older chain are ignored.
     */
    int merchantChain = 0;
    /**
     * Skip value for normal loads; it is only ever set to 1.
     */
    int page = 1;
    int limit = 4;
    /**
     * Skip value of the next load-more, so after a tab switch the first load-more sends skip 2,
     * limit 4. Only a tab click resets it to 2; a pull refresh keeps it.
     */
    int count = 2;
    /**
     * Limit value for normal loads, recomputed after each successful order load.
     */
    int size = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState, int flg) {
        setContentView(R.layout.activity_refund_after);
        setStatus(0);
        showBack();
        initView();
    }

    private void initView() {
        // Tab positions follow this order: position 0 selects status 4 and position 1 selects
        // status 5 in tabClickListener.
        tabTitles.add("退款中的订单");
        tabTitles.add("退款完成的订单");
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.ps_flow_tab);
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(18);
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);
        tabStrip.setDataChange(tabTitles, true);
        tabStrip.setOnTagClickListener(tabClickListener);

        listView = (PullListView)findViewById(R.id.refund_after_listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPullListener(this);
        listView.setPullLoadEnable(true);
        listView.startOnRefresh();

        // No order request is made directly here; setData only creates and binds the adapter.
        setData();
    }

    private PagerSlidingTabStrip.OnTagClickListener tabClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            tabStrip.setPosition(position);
            // Bumped before reloading so merchant replies still in flight for the old tab fail the
            // chain check in loadMerchantInfo and are discarded.
            merchantChain++;
            switch (position){
                case 0:
                    status = 4;
                    page = 1;
                    limit = 4;
                    size = 4;
                    index = 0;
                    count = 2;
                    orders.clear();
                    merchants.clear();
                    // Null empties the adapter's rows until the new merchant chain finishes and
                    // passes merchants back.
                    adapter.setMerchants(null);
                    adapter.setType(1);
                    adapter.notifyDataSetChanged();
                    loadOrders(status, false);
                    break;
                case 1:
                    status = 5;
                    page = 1;
                    limit = 4;
                    size = 4;
                    index = 0;
                    count = 2;
                    orders.clear();
                    merchants.clear();
                    adapter.setMerchants(null);
                    adapter.setType(2);
                    adapter.notifyDataSetChanged();
                    loadOrders(status, false);
                    break;

            }
            // Runs for every position; a position other than 0 or 1 only bumps the chain and
            // rebinds the same adapter.
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    };

    /**
     * 我的订单
     * @param status 4退款中、5退款完成
     * @param isReflash true 时加载下一页并追加
     */
    private void loadOrders(final int status, boolean isReflash) {
        // Posts orderStatus, userId, skip and limit; on success the data array is parsed into rows
        // and the merchant chain is started for the rows that must be shown.
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("orderStatus", status + "");
        builder.add("userId", sputil.getUserId());
        // Load-more uses count as skip and increments it only after a successful response. A
        // normal load uses page and size instead.
        if(isReflash) {
            builder.add("skip", count+"");
            builder.add("limit", limit+"");
        }else {
            builder.add("skip", page+"");
            builder.add("limit", size+"");
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.orderQueryDetailsUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                // Both indicators are ended because the request may have come from either a
                // refresh or a load-more.
                toastServerEx(isServerEx);
                listView.onLoadFinish();
                listView.onRefreshFinish();
            }

            @Override
            public void onSuccess(String response) {
                listView.onLoadFinish();
                listView.onRefreshFinish();
                Log.e("我的订单sad ada ===== ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        if (isReflash) {
                            // Incremented before the data check, so a success reply with null data
                            // still moves the next load-more one step on.
                            count++;
                        }
                        if (!object.isNull("data")) {
                            JSONArray array = object.optJSONArray("data");

                            List<UserOrderGoodsBeen> orderGoodsBeens = new ArrayList<>();
                            // Each key is copied only when present, otherwise the field keeps its
                            // default. Several keys land in fields with different names
                            // (courierNumber goes to payNo, isComment to deliveryType, payWay to
                            // count), so changes on either side must follow this mapping, not the
                            // names.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject goodsObj = array.optJSONObject(i);
                                UserOrderGoodsBeen been = new UserOrderGoodsBeen();
                                if(goodsObj.has("orderDetailsId")){
                                    been.orderSn = goodsObj.optString("orderDetailsId");
                                }
                                if(goodsObj.has("createTime")){
                                    been.createTime = goodsObj.optString("createTime");
                                }
                                if(goodsObj.has("goodsId")){
                                    been.goodsId = goodsObj.optString("goodsId");
                                }
                                if(goodsObj.has("fmoneyF")){
                                    been.payType = goodsObj.optInt("fmoneyF");
                                }
                                if (goodsObj.has("courierNumber")) {
                                    been.payNo = goodsObj.optString("courierNumber");
                                }
                                if(goodsObj.has("offsetIntegral")){
                                    been.totalPrice = goodsObj.optDouble("offsetIntegral");
                                }
                                if(goodsObj.has("unitPrice")){
                                    been.payPrice = goodsObj.optDouble("unitPrice");
                                }
                                if(goodsObj.has("payTime")){
                                    been.statusText = goodsObj.optString("payTime");
                                }
                                if(goodsObj.has("goodsImage")){
                                    been.goodsImage = goodsObj.optString("goodsImage");
                                }
                                if (goodsObj.has("addressId")) {
                                    been.addressId = goodsObj.optString("addressId");
                                }
                                if(goodsObj.has("integral")){
                                    been.discount = goodsObj.optDouble("integral");
                                }
                                if(goodsObj.has("goodsPrice")){
                                    been.goodsPrice = goodsObj.optDouble("goodsPrice");
                                }
                                if(goodsObj.has("merchantId")){
                                    been.merchantId = goodsObj.optString("merchantId");
                                }
                                if (goodsObj.has("orderId")) {
                                    been.orderId = goodsObj.optString("orderId");
                                }
                                if(goodsObj.has("totalPrice")){
                                    been.freight = goodsObj.optDouble("totalPrice");
                                }
                                if(goodsObj.has("goodsRemarks")){
                                    been.goodsRemarks = goodsObj.optString("goodsRemarks");
                                }
                                if(goodsObj.has("tradeNo")){
                                    been.serialNo = goodsObj.optString("tradeNo");
                                }
                                if(goodsObj.has("sendTime")){
                                    been.payTime = goodsObj.optString("sendTime");
                                }
                                if(goodsObj.has("isExists")){
                                    been.refundStatus = goodsObj.optInt("isExists");
                                }
                                if(goodsObj.has("originallyIntegral")){
                                    been.refundAmount = goodsObj.optDouble("originallyIntegral");
                                }
                                if(goodsObj.has("orderStatus")){
                                    been.orderStatus = goodsObj.optInt("orderStatus");
                                }
                                if(goodsObj.has("goodsNum")){
                                    been.evaluateStatus = goodsObj.optInt("goodsNum");
                                }
                                if(goodsObj.has("isComment")){
                                    been.deliveryType = goodsObj.optInt("isComment");//是否评论
                                }
                                if(goodsObj.has("isF")){
                                    been.isF = goodsObj.optInt("isF");
                                }
                                if(goodsObj.has("actualPrice")){
                                    been.couponAmount = goodsObj.optDouble("actualPrice");
                                }
                                if(goodsObj.has("courierCompany")){
                                    been.shipCompany = goodsObj.optString("courierCompany");
                                }
                                if(goodsObj.has("shopCarId")){
                                    been.merchantAddr = goodsObj.optString("shopCarId");
                                }
                                if(goodsObj.has("receiveTime")){
                                    been.shipNo = goodsObj.optString("receiveTime");
                                }
                                if(goodsObj.has("payWay")){
                                    been.count = goodsObj.optInt("payWay");
                                }
                                if(goodsObj.has("activityType")){
                                    been.activityType = goodsObj.optString("activityType");
                                }
                                if(goodsObj.has("goodsName")){
                                    been.goodsName = goodsObj.optString("goodsName");
                                }
                                if(goodsObj.has("txnTime")){
                                    been.receiverName = goodsObj.optString("txnTime");
                                }

                                orderGoodsBeens.add(been);

                            }
                            // Load-more appends the batch; a normal load replaces all held rows
                            // with the reply.
                            if(isReflash) {
                                orders.addAll(orderGoodsBeens);
                            }else {
                                orders.clear();
                                orders.addAll(orderGoodsBeens);
                            }
                            // size becomes the number of rows now held, never less than limit,
                            // and it is used as the limit of the next non-append load. After 4
                            // rows plus a load-more of 4, size is 8, so a pull refresh requests 8 rows.
                            size = Math.max(orders.size(), limit);
                            // Load-more walks only the new batch, so existing merchants are kept
                            // and the new ones are appended after them. A normal load walks the
                            // whole orders list, relying on merchants having been emptied by
                            // onPullRefresh or the tab handler.
                            if (isReflash) {
                                if (orderGoodsBeens != null && orderGoodsBeens.size() > 0) {
                                    loadMerchantInfo(orderGoodsBeens.get(0), orderGoodsBeens, status, isReflash);
                                }
                            }else {
                                if (orders != null && orders.size() > 0) {
                                    loadMerchantInfo(orders.get(0), orders, status, isReflash);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载商家信息
     */
    private void loadMerchantInfo(final UserOrderGoodsBeen userOrderGoodsBeen, final List<UserOrderGoodsBeen> orderBeens, final int status, final boolean isReflash) {
        // Requests the merchant of one order and, on each accepted reply, recurses to the next
        // order, so only one request is in flight per chain and merchants are appended in row
        // order.
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("merId", userOrderGoodsBeen.merchantId);
        builder.add("userId", sputil.getUserId());
        // Constant coordinate strings are sent, not a device position.
        builder.add("gpsX", "104.118586");
        builder.add("gpsY", "30.673141");
        // Captured per request so the reply can tell whether a reset happened while it was in
        // flight.
        final int chain = merchantChain;
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                // Only a toast is shown: index is not advanced and no further request is made, so
                // this chain stops without updating the adapter.
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String response) {
                // A reset since this request was sent makes the reply stale; it is dropped before
                // touching merchants or index.
                if (chain != merchantChain) {
                    return;
                }
                Log.e("商家详情 ===== ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!object.isNull("data")) {
                            JSONObject obj = object.optJSONObject("data");
                            if (obj.has("merchant")) {
                                if (!obj.isNull("merchant")) {
                                    JSONObject merObj = obj.optJSONObject("merchant");
                                    // The parsed merchant gets this order attached, so each
                                    // merchants entry carries the row it was fetched for; the
                                    // merchant field is overwritten on every reply.
                                    merchant = JsonUtils.jsonParse2Enity(merObj.toString(), MerchantBeen.class);
                                    merchant.userOrderGoodsBeens.add(userOrderGoodsBeen);
                                    merchants.add(merchant);
                                }else {
                                    // An empty MerchantBeen is still appended so the count of
                                    // merchants entries keeps pace with the orders answered.
                                    merchants.add(new MerchantBeen());
                                }
                            }else {
                                merchants.add(new MerchantBeen());
                            }

                            // The adapter is updated only when the last order of the batch is
                            // answered. With a batch of 4, replies arrive for index 0 to 3 and the
                            // update happens at index 3, with merchants 4 entries longer than
                            // before.
                            if(index + 1 == orderBeens.size()) {
                                // Type 1 matches the in-progress tab and type 2 the completed tab,
                                // as set in tabClickListener.
                                switch (status) {
                                    case 4:
                                        if (adapter != null) {
                                            adapter.setMerchants(merchants);
                                            adapter.setType(1);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 5:
                                        adapter.setMerchants(merchants);
                                        adapter.setType(2);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                            }

                            index++;

                            // After the last order index goes back to 0, ready for the next chain.
                            if (index >= orderBeens.size()) {
                                index = 0;
                                return;
                            }
                            if (orderBeens != null && orderBeens.size() > 0) {
                                // The next request is sent from inside this callback, which is
                                // what keeps the chain sequential.
                                loadMerchantInfo(orderBeens.get(index), orderBeens, status, isReflash);
                            }

                        }
                    }else {
                        // A non-success reply also ends the chain here without resetting index.
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        // The adapter is created once and keeps the same merchants list object until a tab click
        // sets it to null.
        adapter = new RefundAfterAdapter(this);
        adapter.setMerchants(merchants);
        adapter.setType(1);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullRefresh() {
        // Bumping the chain and clearing both lists gives the normal load an empty start; page,
        // size and count are kept, so the refresh asks for size rows.
        index = 0;
        merchantChain++;
        orders.clear();
        merchants.clear();
        loadOrders(status, false);
    }

    @Override
    public void onPullLoadMore() {
        // The new batch is walked from 0, but merchantChain is not bumped, so replies of a chain
        // still running are still accepted.
        index = 0;
        previousMerchants = merchants;
        loadOrders(status, true);
    }
}
