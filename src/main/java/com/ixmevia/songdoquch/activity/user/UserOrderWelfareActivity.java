/*
 * Shows the user's orders from ApiUrls.welfareOrderDetailsUrl as a tabbed, pull-to-refresh list of
 * merchants with their goods. A tab click, a refresh gesture or the start of the screen picks a
 * type. loadOrders turns that type into a server order status, and requestOrders posts a paged
 * form and parses the goods into orderGoods. loadMerchant then fetches each goods' merchant one
 * request at a time, appends it to merchants and hands the whole list to the adapter after the
 * last one. The field index is the shared cursor of that chain, while count, size, page and limit
 * carry paging between requests.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.MyOrderMainActivity;
import com.ixmevia.songdoquch.activity.user.adapter.MerchantOrderAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.HomeRefreshViewFooter;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderWelfareActivity extends BaseActivity {

    /**
     * Filled by initTabTitles with four labels; tagClickListener maps tab positions 0–3 to types
     * 0, 2, 3 and 4.
     */
    List<String> tabTitles = new ArrayList<>();
    PagerSlidingTabStrip tabStrip;
    MerchantOrderAdapter orderAdapter;
    /**
     * Every goods loaded for the current tab, in server order: replaced by a normal response,
     * appended to by a load-more response. Its size drives size.
     */
    List<UserOrderGoodsBeen> orderGoods = new ArrayList<>();
    /**
     * Replaced by each merchant parsed in loadMerchant, so it holds the entry most recently added
     * to merchants.
     */
    MerchantBeen currentMerchant = new MerchantBeen();
    /**
     * One entry per goods, in the order loadMerchant resolves them. The adapter displays this list
     * and the broadcast receiver edits it in place.
     */
    ArrayList<MerchantBeen> merchants = new ArrayList<>();
    /**
     * Its only assignment is in onLoadMore, which makes it refer to the same list object as
     * merchants rather than a copy.
     */
    ArrayList<MerchantBeen> merchantsBackup = new ArrayList<>();
    /**
     * type is the tab type 0–5 passed to loadOrders. index is loadMerchant's cursor into the goods
     * being resolved. page is the skip sent by non-load-more requests and is only ever set to 1.
     * limit is the load-more page size, 4.
     */
    int position, type = 0, index, page = 1, limit = 4;
    /**
     * Skip for the next load-more, starting at 2 because the first request used skip 1. Each
     * load-more sends it and then increments it, and only a tab click resets it; pull-to-refresh
     * does not.
     */
    int count = 2;
    /**
     * Limit for non-load-more requests, starting at 4 and grown after each response to cover
     * everything in orderGoods.
     */
    int size = 4;
    /**
     * Server status last chosen by loadOrders; requestOrders works from its own parameter, not
     * this field.
     */
    int status;
    ListView listView;
    XRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceState1) {
        // The order of the steps below matters. readPosition sets type before initView sends the
        // first request. initRefresh creates refreshView, which the request callbacks use.
        // initTabTitles fills tabTitles before initView passes it to the tab strip.
        setContentView(R.layout.activity_user_order);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action:update_order");
        // Registered on this field's instance here and unregistered in onDestroy with the same
        // instance.
        registerReceiver(orderUpdateReceiver, filter);
        readPosition();
        initRefresh();
        initTabTitles();
        initView();
    }

    /**
     * Handles "action:update_order" with extras goodsId, status and an optional isremove. If
     * isremove is present and equals 1, the goods stays in the list and only its refundStatus is
     * set to 0. If isremove is absent, the matching merchant entry and the goods are removed. This
     * status numbering is 0 all, 1 unpaid, 2 awaiting review, 3 awaiting use, 4 awaiting shipment,
     * 5 shipped; it is not the server numbering that loadMerchant switches on.
     */
    BroadcastReceiver orderUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action:update_order")) {
                String goodsId = intent.getStringExtra("goodsId");
                int status = intent.getIntExtra("status", 0);
                // When isremove is present with any value other than 1, the receiver changes
                // nothing.
                if (intent.hasExtra("isremove")) {
                    int isremove = intent.getIntExtra("isremove", 0);
                    if (isremove == 1) {
                        for (int index = 0; index < merchants.size(); index++) {
                            MerchantBeen merchant = merchants.get(index);
                            List<UserOrderGoodsBeen> goods = merchant.userOrderGoodsBeens;
                            for (int j = 0; j < goods.size(); j++) {
                                UserOrderGoodsBeen orderGoods = goods.get(j);
                                if (goodsId.equals(goods.get(j).goodsId)) {
                                    orderGoods.refundStatus = 0;
                                    // Only status 0 or 1 re-sets the adapter here; for other
                                    // values the reset refundStatus stays in the data until a
                                    // later notifyDataSetChanged.
                                    switch (status) {
                                        case 0:
                                            orderAdapter.setAllOrders(merchants);
                                            orderAdapter.setType(0);
                                            orderAdapter.notifyDataSetChanged();
                                            break;
                                        case 1:
                                            orderAdapter.setUnpaidOrders(merchants);
                                            orderAdapter.setType(1);
                                            orderAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Each merchant entry is built holding its one goods, so dropping the entry
                    // drops that goods' row from the list.
                    for (int index = 0; index < merchants.size(); index++) {
                        MerchantBeen merchant = merchants.get(index);
                        List<UserOrderGoodsBeen> goods = merchant.userOrderGoodsBeens;
                        for (int j = 0; j < goods.size(); j++) {
                            if (goodsId.equals(goods.get(j).goodsId)) {
                                // The post-decrement makes the outer loop revisit the same
                                // position, which after the shift holds the next merchant. For
                                // example, with [A, B, C] and a match in B at 1, B is removed,
                                // index becomes 0, and the loop's increment lands on C at 1.
                                merchants.remove(index--);
                                goods.remove(j);
                                // Runs once per match, handing the shrunken list to the setter for
                                // this status and switching the adapter type.
                                switch (status) {
                                    case 0:
                                        orderAdapter.setAllOrders(merchants);
                                        orderAdapter.setType(0);
                                        orderAdapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        orderAdapter.setUnpaidOrders(merchants);
                                        orderAdapter.setType(1);
                                        orderAdapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        orderAdapter.setAwaitingReviewOrders(merchants);
                                        orderAdapter.setType(4);
                                        orderAdapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        orderAdapter.setAwaitingUseOrders(merchants);
                                        orderAdapter.setType(5);
                                        orderAdapter.notifyDataSetChanged();
                                        break;
                                    case 4:
                                        orderAdapter.setAwaitingShipmentOrders(merchants);
                                        orderAdapter.setType(2);
                                        orderAdapter.notifyDataSetChanged();
                                        break;
                                    case 5:
                                        orderAdapter.setShippedOrders(merchants);
                                        orderAdapter.setType(3);
                                        orderAdapter.notifyDataSetChanged();
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Every time this activity is destroyed it starts MyOrderMainActivity, then drops the
        // receiver registered in onCreate.
        super.onDestroy();
        startActivity(new Intent(UserOrderWelfareActivity.this, MyOrderMainActivity.class));
        unregisterReceiver(orderUpdateReceiver);
    }

    /**
     * Both gestures reset index to 0 before loading, because loadMerchant's chain reads index as
     * the position of the goods it is resolving.
     */
    private void initRefresh() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(0);
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears each MerchantBeen's own goods list before clearing merchants, so the
                // entry objects themselves are emptied, not just detached.
                for (MerchantBeen mb : merchants) {
                    mb.userOrderGoodsBeens.clear();
                }
                merchants.clear();
                // The following load is not a load-more, so it re-requests skip 1 with limit size
                // and rebuilds merchants from the whole of orderGoods.
                index = 0;
                loadOrders(type, false);
            }

            @Override
            public void onLoadMore() {
                index = 0;
                // Points merchantsBackup at the live merchants list, so it keeps changing along
                // with merchants.
                merchantsBackup = merchants;
                loadOrders(type, true);
            }
        });
    }

    /**
     * Intent extra "position" 1–5 becomes the same type. A missing extra, 0 or any other value
     * leaves type at 0, which is all orders. For example, position 3 gives type 3, which
     * loadOrders sends as server status 7.
     */
    private void readPosition() {
        position = getIntent().getIntExtra("position", 0);
        switch (position) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
        }
    }

    /**
     * Labels read all, awaiting shipment, awaiting receipt and awaiting review, in tab order.
     */
    private void initTabTitles() {
        tabTitles.add("全部");
        tabTitles.add("待发货");
        tabTitles.add("待收货");
        tabTitles.add("待评价");
    }

    /**
     * Sends the first request for type before setData creates the adapter; loadMerchant checks
     * orderAdapter for null before using it.
     */
    private void initView() {
        initTitleBar();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_order_tab);
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2.0F));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(16);
        tabStrip.setItemNum(6);
        tabStrip.setViewState(1);
        tabStrip.setMinusWidth(DPTools.dip2px(this, 20.0F));
        tabStrip.setDataChange(tabTitles, true);
        tabStrip.setOnTagClickListener(tagClickListener);
        listView = (ListView) findViewById(R.id.user_order_list_view);
        loadOrders(type, false);
        setData();
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("我的订单");
        showBack();
    }

    // Maps the order type to the server's order status
    private void loadOrders(int tagPosition, boolean isLoadMore) {
        // Example: the awaiting-receipt tab is position 2, which gives type 3, status 7.
        // loadMerchant then calls setShippedOrders with adapter type 3. A type outside 0–5 sends
        // no request.
        switch (tagPosition) {
            // 全部
            case 0:
                status = 0;
                requestOrders(status, isLoadMore);
                break;
            case 1:
                status = 1;
                requestOrders(status, isLoadMore);
                break;
            // 待发货
            case 2:
                status = 6;
                requestOrders(status, isLoadMore);
                break;
            // 待收货
            case 3:
                status = 7;
                requestOrders(status, isLoadMore);
                break;
            // 待评价
            case 4:
                status = 3;
                requestOrders(status, isLoadMore);
                break;
            case 5:
                status = 2;
                requestOrders(status, isLoadMore);
                break;
        }
    }

    /**
     * Sends orderStatus, userId, skip and limit. With the start values, the first load sends skip
     * 1, limit 4. The first load-more then sends skip 2, limit 4, and the next one skip 3.
     */
    private void requestOrders(int status, final boolean isLoadMore) {
        SpUtil sputil = SpUtil.getSputil();
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("orderStatus", "" + status);
        builder.add("userId", sputil.getUserId());
        // Load-more sends count as the skip and then increments it, whether or not the request
        // later succeeds.
        if (isLoadMore) {
            builder.add("skip", "" + count);
            builder.add("limit", "" + limit);
            count++;
        } else {
            // Normal loads send page, which is always 1, with limit size, so they re-fetch from
            // the start everything already shown.
            builder.add("skip", "" + page);
            builder.add("limit", "" + size);
        }
        // Final copy so the callback can pass the requested status on to loadMerchant.
        final int orderStatus = status;
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.welfareOrderDetailsUrl, builder, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(IOException ex, boolean isServer) {
                // Stopping both indicators ends whichever gesture started the request; orderGoods
                // and merchants are left as they were.
                toastServerEx(isServer);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String response) {
                // Indicators stop before parsing, so a malformed response still ends the spinner.
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                LogUtil.e("我的订单 ===== ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a code equal to SUCCESS_CODE is processed; otherwise the server's RMSG
                    // text is toasted. A null "data" changes nothing.
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!object.isNull("data")) {
                            JSONArray array = object.optJSONArray("data");
                            List<UserOrderGoodsBeen> goodsBeens = new ArrayList<>();
                            // Builds one goods per array entry, copying only keys that are
                            // present, so absent keys keep the bean's defaults. Several keys fill
                            // fields of other names: isExists fills refundStatus, which the
                            // receiver resets; goodsNum fills evaluateStatus; payWay fills count;
                            // txnTime fills receiverName. Keep these pairs together when changing
                            // either side.
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject json = array.optJSONObject(index);
                                UserOrderGoodsBeen been = new UserOrderGoodsBeen();
                                if (json.has("orderDetailsId")) {
                                    been.orderSn = json.optString("orderDetailsId");
                                }
                                if (json.has("createTime")) {
                                    been.createTime = json.optString("createTime");
                                }
                                if (json.has("goodsId")) {
                                    been.goodsId = json.optString("goodsId");
                                }
                                if (json.has("fmoneyF")) {
                                    been.payType = json.optInt("fmoneyF");
                                }
                                if (json.has("courierNumber")) {
                                    been.payNo = json.optString("courierNumber");
                                }
                                if (json.has("offsetIntegral")) {
                                    been.totalPrice = json.optDouble("offsetIntegral");
                                }
                                if (json.has("unitPrice")) {
                                    been.payPrice = json.optDouble("unitPrice");
                                }
                                if (json.has("payTime")) {
                                    been.statusText = json.optString("payTime");
                                }
                                if (json.has("goodsImage")) {
                                    been.goodsImage = json.optString("goodsImage");
                                }
                                if (json.has("addressId")) {
                                    been.addressId = json.optString("addressId");
                                }
                                if (json.has("integral")) {
                                    been.discount = json.optDouble("integral");
                                }
                                if (json.has("goodsPrice")) {
                                    been.goodsPrice = json.optDouble("goodsPrice");
                                }
                                if (json.has("merchantId")) {
                                    been.merchantId = json.optString("merchantId");
                                }
                                if (json.has("orderId")) {
                                    been.orderId = json.optString("orderId");
                                }
                                if (json.has("totalPrice")) {
                                    been.freight = json.optDouble("totalPrice");
                                }
                                if (json.has("goodsRemarks")) {
                                    been.goodsRemarks = json.optString("goodsRemarks");
                                }
                                if (json.has("tradeNo")) {
                                    been.serialNo = json.optString("tradeNo");
                                }
                                if (json.has("sendTime")) {
                                    been.payTime = json.optString("sendTime");
                                }
                                if (json.has("isExists")) {
                                    been.refundStatus = json.optInt("isExists");
                                }
                                if (json.has("originallyIntegral")) {
                                    been.refundAmount = json.optDouble("originallyIntegral");
                                }
                                if (json.has("orderStatus")) {
                                    been.orderStatus = json.optInt("orderStatus");
                                }
                                if (json.has("goodsNum")) {
                                    been.evaluateStatus = json.optInt("goodsNum");
                                }
                                if (json.has("isComment")) {
                                    been.deliveryType = json.optInt("isComment");
                                }
                                if (json.has("isF")) {
                                    been.isF = json.optInt("isF");
                                }
                                if (json.has("actualPrice")) {
                                    been.couponAmount = json.optDouble("actualPrice");
                                }
                                if (json.has("courierCompany")) {
                                    been.shipCompany = json.optString("courierCompany");
                                }
                                if (json.has("shopCarId")) {
                                    been.merchantAddr = json.optString("shopCarId");
                                }
                                if (json.has("receiveTime")) {
                                    been.shipNo = json.optString("receiveTime");
                                }
                                if (json.has("payWay")) {
                                    been.count = json.optInt("payWay");
                                }
                                if (json.has("activityType")) {
                                    been.activityType = json.optString("activityType");
                                }
                                if (json.has("goodsName")) {
                                    been.goodsName = json.optString("goodsName");
                                }
                                if (json.has("txnTime")) {
                                    been.receiverName = json.optString("txnTime");
                                }
                                goodsBeens.add(been);
                            }
                            // Load-more appends the new batch; any other load replaces the whole
                            // list.
                            if (isLoadMore) {
                                orderGoods.addAll(goodsBeens);
                            } else {
                                orderGoods.clear();
                                orderGoods.addAll(goodsBeens);
                            }
                            // size follows the number of loaded goods, at least limit, so a later
                            // pull-to-refresh fetches everything already shown as one page. After 4
                            // goods and one load-more of 4 more, size is 8 and a refresh sends
                            // skip 1, limit 8.
                            size = Math.max(orderGoods.size(), limit);
                            // Load-more resolves merchants only for the new batch, appending to
                            // existing entries. Other loads resolve all of orderGoods into a
                            // merchants list that onRefresh or tagClick cleared first. An empty
                            // batch sends no merchant request and leaves the adapter untouched.
                            if (isLoadMore) {
                                if (goodsBeens != null && goodsBeens.size() > 0) {
                                    loadMerchant(goodsBeens.get(0), goodsBeens, orderStatus, isLoadMore);
                                }
                            } else {
                                if (orderGoods != null && orderGoods.size() > 0) {
                                    loadMerchant(orderGoods.get(0), orderGoods, orderStatus, isLoadMore);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed: lists, adapter and paging fields keep their
                    // values.
                    e.printStackTrace();
                }
            }
        });
    }

    // Loads the merchant of each goods in turn, then refreshes the adapter after the last one
    private void loadMerchant(final UserOrderGoodsBeen been, final List<UserOrderGoodsBeen> goodsBeens, final int orderStatus, final boolean isLoadMore) {
        // Requires index to equal been's position in goodsBeens, and every call site starts at
        // goods 0 with index reset to 0. For three goods, the first response adds an entry and
        // sets index to 1, then requests goods 1. The second sets index to 2 and requests goods 2.
        // The third sees index + 1 == 3 and refreshes the adapter, then index reaches 3 and is
        // reset to 0.
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("merId", been.merchantId);
        builder.add("userId", sputil.getUserId());
        // The same fixed coordinates are sent with every merchant request, not the device's
        // location.
        builder.add("gpsX", "104.118586");
        builder.add("gpsY", "30.673141");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException ex, boolean isServer) {
                // A failure only toasts: the chain stops, entries gathered so far are not handed
                // to the adapter, and index stays put until a refresh, load-more or tab click
                // resets it.
                toastServerEx(isServer);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("商家详情 ===== ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        // With a null "data", no entry is added and index does not advance, so the
                        // chain stops here.
                        if (!object.isNull("data")) {
                            JSONObject array = object.optJSONObject("data");
                            if (array.has("merchant")) {
                                if (!array.isNull("merchant")) {
                                    JSONObject jsonObject = array.optJSONObject("merchant");
                                    // The goods is attached to the freshly parsed merchant object,
                                    // so each entry holds exactly the one goods it was fetched
                                    // for.
                                    currentMerchant = JsonUtils.jsonParse2Enity(jsonObject.toString(), MerchantBeen.class);
                                    currentMerchant.userOrderGoodsBeens.add(been);
                                    merchants.add(currentMerchant);
                                } else {
                                    // A missing or null merchant still adds an empty MerchantBeen,
                                    // keeping one entry per goods, but that entry does not contain
                                    // the goods.
                                    merchants.add(new MerchantBeen());
                                }
                            } else {
                                merchants.add(new MerchantBeen());
                            }
                            // The adapter gets the list once, after the last goods. By server
                            // status: 0 all/type 0, 1 unpaid/1, 2 awaiting use/5, 3 awaiting
                            // review/4, 6 awaiting shipment/2, 7 shipped/3. Any other status adds
                            // entries without refreshing the view.
                            if (index + 1 == goodsBeens.size()) {
                                switch (orderStatus) {
                                    case 0:
                                        if (orderAdapter != null) {
                                            orderAdapter.setAllOrders(merchants);
                                            orderAdapter.setType(0);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 1:
                                        if (orderAdapter != null) {
                                            orderAdapter.setUnpaidOrders(merchants);
                                            orderAdapter.setType(1);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 2:
                                        if (orderAdapter != null) {
                                            orderAdapter.setAwaitingUseOrders(merchants);
                                            orderAdapter.setType(5);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 3:
                                        if (orderAdapter != null) {
                                            orderAdapter.setAwaitingReviewOrders(merchants);
                                            orderAdapter.setType(4);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 6:
                                        if (orderAdapter != null) {
                                            orderAdapter.setAwaitingShipmentOrders(merchants);
                                            orderAdapter.setType(2);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 7:
                                        if (orderAdapter != null) {
                                            orderAdapter.setShippedOrders(merchants);
                                            orderAdapter.setType(3);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                }
                            }
                            index++;
                            // Resetting to 0 at the end leaves the cursor ready for the next
                            // chain; otherwise the next goods is requested with the advanced
                            // index.
                            if (index >= goodsBeens.size()) {
                                index = 0;
                            } else {
                                if (goodsBeens != null && goodsBeens.size() > 0) {
                                    loadMerchant(goodsBeens.get(index), goodsBeens, orderStatus, isLoadMore);
                                }
                            }
                        }
                    } else {
                        // A non-success code toasts RMSG and, like a failure, ends the chain
                        // without advancing index.
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        // The adapter starts in type 0 over the merchants list. Every later update re-sets a list
        // and type through the setters before calling notifyDataSetChanged.
        orderAdapter = new MerchantOrderAdapter(this);
        orderAdapter.setAllOrders(merchants);
        orderAdapter.setType(0);
        listView.setAdapter(orderAdapter);
    }

    /**
     * Each of tabs 0–3 sets its type (0, 2, 3 or 4) and restores every paging field to its start
     * value. It resets index for loadMerchant, empties orderGoods and merchants, then loads from
     * skip 1. Types 1 and 5 are reachable only through readPosition.
     */
    PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            tabStrip.setPosition(position);
            switch (position) {
                case 0:
                    type = 0;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    index = 0;
                    orderGoods.clear();
                    merchants.clear();
                    // Clears the shown rows by giving the adapter a null list under type 6 while
                    // the new tab's orders load.
                    orderAdapter.setAwaitingShipmentOrders(null);
                    orderAdapter.setType(6);
                    orderAdapter.notifyDataSetChanged();
                    loadOrders(type, false);
                    break;
                case 1:
                    type = 2;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    index = 0;
                    orderGoods.clear();
                    merchants.clear();
                    orderAdapter.setAwaitingShipmentOrders(null);
                    orderAdapter.setType(6);
                    orderAdapter.notifyDataSetChanged();
                    loadOrders(type, false);
                    break;
                case 2:
                    type = 3;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    index = 0;
                    orderGoods.clear();
                    merchants.clear();
                    orderAdapter.setAwaitingShipmentOrders(null);
                    orderAdapter.setType(6);
                    orderAdapter.notifyDataSetChanged();
                    loadOrders(type, false);
                    break;
                case 3:
                    type = 4;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    index = 0;
                    orderGoods.clear();
                    merchants.clear();
                    orderAdapter.setAwaitingShipmentOrders(null);
                    orderAdapter.setType(6);
                    orderAdapter.notifyDataSetChanged();
                    loadOrders(type, false);
                    break;
            }
        }
    };
}
