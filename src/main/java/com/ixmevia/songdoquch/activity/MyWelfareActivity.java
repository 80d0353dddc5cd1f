/*
 * Shows the user's welfare orders in a list split by four status tabs, with pull to refresh and
 * load more. Each orders request in loadOrders fills goodsList and then starts a chain in
 * loadMerchant that walks goodsList one goods at a time, adding one merchant entry per goods to
 * orders.merchants, the list the adapter displays. The fields index and chain are shared by the
 * two methods: loadOrders sets index to 0 and bumps chain, and each merchant reply checks chain
 * before it moves index on and sends the next request. Tab clicks and the refresh view set status
 * and the paging fields before they call loadOrders.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderSubBeen;
import com.ixmevia.songdoquch.adapter.MyWelfareAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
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

/**
 * 我的福利
 */
public class MyWelfareActivity extends BaseActivity {
    PagerSlidingTabStrip tabStrip;
    private ArrayList<String> tabTitles = new ArrayList<String>();
    ListView listView;
    private MyWelfareAdapter adapter;
    XRefreshView refreshView;
    /**
     * Position in goodsList of the goods whose merchant is fetched next. It goes back to 0 when a
     * new chain starts and after the last merchant in the list loads.
     */
    int index = 0;
    /**
     * Number of the current merchant chain. Responses of an older chain are ignored.
     */
    int chain = 0;
    /**
     * Sent as skip on a fresh load; it starts at 1 and tagClick only ever sets it back to 1.
     */
    int page = 1;
    /**
     * Sent as limit on a load more, so each load more asks for 4 goods.
     */
    int limit = 4;
    /**
     * Sent as skip on a load more; it starts at 2, a tab click sets it back to 2, and it grows by
     * one for each load-more reply that carries data.
     */
    int count = 2;
    /**
     * Sent as limit on a fresh load; after each reply that carries data it equals the number of
     * goods held, so a refresh asks again for as many goods as are shown.
     */
    int size = 4;
    /**
     * Order status sent as orderStatus: 0 at start, then 0, 6, 7 or 3 from the tabs.
     */
    int status = 0;
    /**
     * Its merchants list is the one handed to the adapter in setData, so filling it and notifying
     * the adapter updates the screen.
     */
    UserOrderSubBeen orders = new UserOrderSubBeen();
    /**
     * Goods from every page loaded for the current status; the merchant chain reads it by index.
     */
    List<UserOrderGoodsBeen> goodsList = new ArrayList<>();
    MerchantBeen merchant = new MerchantBeen();
    /**
     * Its merchants list is pointed at the current one on load more, and a non-success orders
     * reply puts it back on the adapter.
     */
    UserOrderSubBeen lastOrders = new UserOrderSubBeen();

    /**
     * initRefreshView and initView must run before the first loadOrders: the request callbacks
     * stop refreshView, and only the adapter created by setData inside initView is updated;
     * without it the null checks would skip every display update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        setContentView(R.layout.activity_my_welfare);
        initRefreshView();
        setStatus(0);
        showBack();
        initView();
        loadOrders(status, false);
    }

    /**
     * setData runs before setDataChange so the titles already exist when the strip is filled, and
     * it also creates the adapter.
     */
    private void initView() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_flow_tab);
        listView = (ListView) findViewById(R.id.my_welfare_listview);
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2.0F));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(18);
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);
        setData();
        tabStrip.setDataChange(tabTitles, true);
        tabStrip.setOnTagClickListener(tagClickListener);
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(0);
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current status from the start, with page as skip and size as limit.
                loadOrders(status, false);
            }

            @Override
            public void onLoadMore() {
                // Points lastOrders at the current merchant list before the next page is asked
                // for, so a non-success reply to that request can show it again.
                lastOrders.merchants = orders.merchants;
                loadOrders(status, true);
            }
        });
    }

    /**
     * Positions 0 to 3 choose statuses 0, 6, 7 and 3 and reset the paging fields to their start
     * values (page 1, limit 4, count 2, size 4) before a fresh load; any other position only moves
     * the strip's selection.
     */
    private PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {

        @Override
        public void tagClick(int position) {
            tabStrip.setPosition(position);
            switch (position) {
                case 0:
                    status = 0;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    loadOrders(status, false);
                    break;
                case 1:
                    status = 6;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    loadOrders(status, false);
                    break;
                case 2:
                    status = 7;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    loadOrders(status, false);
                    break;
                case 3:
                    status = 3;
                    page = 1;
                    limit = 4;
                    count = 2;
                    size = 4;
                    loadOrders(status, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the welfare orders with the given order status; when loading more, the next page is appended.
     */
    private void loadOrders(final int tp, final boolean isLoadMore) {
        SpUtil sputil = SpUtil.getSputil();
        int order_status = tp;
        FormBody.Builder builder = new FormBody.Builder().add("orderStatus", order_status + "")
                .add("userId", sputil.getUserId());
        // Example: the first load more after a tab click sends skip 2, limit 4, and count is 3
        // after its reply. A fresh load sends skip 1 with limit size, so with 8 goods held a
        // refresh sends skip 1, limit 8.
        if (isLoadMore) {
            builder.add("skip", count + "");
            builder.add("limit", limit + "");
            // count advances only once the page has been received.

        } else {
            builder.add("skip", page + "");
            builder.add("limit", size + "");
        }
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.welfareOrderDetailsUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isTimeout) {
                toastServerEx(isTimeout);
                // Both indicators are stopped on every outcome, since the request may come from
                // either gesture or from a tab click.
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String response) {
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                Log.e("我的福利订单 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success code with non-null data changes the lists; a success code
                    // with null data leaves goodsList and the merchants on screen as they were.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jsonObject.isNull("data")) {
                            // The merchants are rebuilt by the chain for every goods in goodsList,
                            // so after a load more the goods of earlier pages get their merchants
                            // fetched again too.
                            orders.merchants.clear();
                            JSONArray array = jsonObject.optJSONArray("data");
                            List<UserOrderGoodsBeen> lists = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                // Only keys present in the item are copied, and missing keys leave
                                // the bean's own defaults. Several keys fill fields of other names
                                // (payTime into statusText, sendTime into payTime, goodsNum into
                                // evaluateStatus), so code that reads these beans must follow this
                                // pairing, not the key names.
                                UserOrderGoodsBeen order = new UserOrderGoodsBeen();
                                if (o.has("orderDetailsId")) {
                                    order.orderSn = o.optString("orderDetailsId");
                                }
                                if (o.has("createTime")) {
                                    order.createTime = o.optString("createTime");
                                }
                                if (o.has("goodsId")) {
                                    order.goodsId = o.optString("goodsId");
                                }
                                if (o.has("fmoneyF")) {
                                    order.payType = o.optInt("fmoneyF");
                                }
                                if (o.has("courierNumber")) {
                                    order.payNo = o.optString("courierNumber");
                                }
                                if (o.has("offsetIntegral")) {
                                    order.totalPrice = o.optDouble("offsetIntegral");
                                }
                                if (o.has("unitPrice")) {
                                    order.payPrice = o.optDouble("unitPrice");
                                }
                                if (o.has("payTime")) {
                                    order.statusText = o.optString("payTime");
                                }
                                if (o.has("goodsImage")) {
                                    order.goodsImage = o.optString("goodsImage");
                                }
                                if (o.has("addressId")) {
                                    order.addressId = o.optString("addressId");
                                }
                                if (o.has("integral")) {
                                    order.discount = o.optDouble("integral");
                                }
                                if (o.has("goodsPrice")) {
                                    order.goodsPrice = o.optDouble("goodsPrice");
                                }
                                if (o.has("merchantId")) {
                                    order.merchantId = o.optString("merchantId");
                                }
                                if (o.has("orderId")) {
                                    order.orderId = o.optString("orderId");
                                }
                                if (o.has("totalPrice")) {
                                    order.freight = o.optDouble("totalPrice");
                                }
                                if (o.has("goodsRemarks")) {
                                    order.goodsRemarks = o.optString("goodsRemarks");
                                }
                                if (o.has("tradeNo")) {
                                    order.serialNo = o.optString("tradeNo");
                                }
                                if (o.has("sendTime")) {
                                    order.payTime = o.optString("sendTime");
                                }
                                if (o.has("isExists")) {
                                    order.refundStatus = o.optInt("isExists");
                                }
                                if (o.has("originallyIntegral")) {
                                    order.refundAmount = o.optDouble("originallyIntegral");
                                }
                                if (o.has("orderStatus")) {
                                    order.orderStatus = o.optInt("orderStatus");
                                }
                                if (o.has("goodsNum")) {
                                    order.evaluateStatus = o.optInt("goodsNum");
                                }
                                if (o.has("isComment")) {
                                    order.deliveryType = o.optInt("isComment");
                                }
                                if (o.has("isF")) {
                                    order.isF = o.optInt("isF");
                                }
                                if (o.has("actualPrice")) {
                                    order.couponAmount = o.optDouble("actualPrice");
                                }
                                if (o.has("courierCompany")) {
                                    order.shipCompany = o.optString("courierCompany");
                                }
                                if (o.has("shopCarId")) {
                                    order.merchantAddr = o.optString("shopCarId");
                                }
                                if (o.has("receiveTime")) {
                                    order.shipNo = o.optString("receiveTime");
                                }
                                if (o.has("payWay")) {
                                    order.count = o.optInt("payWay");
                                }
                                if (o.has("activityType")) {
                                    order.activityType = o.optString("activityType");
                                }
                                if (o.has("goodsName")) {
                                    order.goodsName = o.optString("goodsName");
                                }
                                if (o.has("txnTime")) {
                                    order.receiverName = o.optString("txnTime");
                                }
                                lists.add(order);
                            }
                            // Load more appends the page and moves count on by one; a fresh load
                            // replaces the list. Either way size then equals the goods held, the
                            // limit of the next fresh load.
                            if (isLoadMore) {
                                goodsList.addAll(lists);
                                count++;
                            } else {
                                goodsList.clear();
                                goodsList.addAll(lists);
                            }
                            size = goodsList.size();
                            // Starts a new merchant chain at index 0 and ends any earlier chain.
                            // With no goods the emptied list is shown.
                            index = 0;
                            chain++;
                            if (goodsList.size() > 0) {
                                // Only the first merchant is asked for here; each merchant reply
                                // asks for the next one.
                                loadMerchant(goodsList.get(index), tp);
                            } else if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // The server message is shown, and statuses other than 0, 6, 7 and 3 leave
                        // the adapter untouched.
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                        // The adapter type follows the status: 0 gives 1, 6 gives 2, 7 gives 3, 3
                        // gives 4.
                        switch (tp) {
                            case 0:
                                if (adapter != null) {
                                    adapter.setData(lastOrders.merchants);
                                    adapter.setType(1);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 6:
                                if (adapter != null) {
                                    adapter.setData(lastOrders.merchants);
                                    adapter.setType(2);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 7:
                                if (adapter != null) {
                                    adapter.setData(lastOrders.merchants);
                                    adapter.setType(3);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 3:
                                if (adapter != null) {
                                    adapter.setData(lastOrders.merchants);
                                    adapter.setType(4);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the refresh indicators were already
                    // stopped above and the lists stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the merchant of the given goods, then continues with the next goods in the list.
     */
    private void loadMerchant(final UserOrderGoodsBeen goods, final int tp) {
        SpUtil sputil = SpUtil.getSputil();
        // gen pins the chain this request belongs to, because a fresh loadOrders reply can start a
        // new chain while this request is in flight.
        final int gen = chain;
        // gpsX and gpsY are the same fixed values in every merchant request.
        FormBody.Builder builder = new FormBody.Builder().add("merId", goods.merchantId)
                .add("userId", sputil.getUserId())
                .add("gpsX", "104.118586")
                .add("gpsY", "30.673141");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isTimeout) {
                // A failed request ends the chain. The next load starts a new chain from the
                // first goods.
                toastServerEx(isTimeout);
            }

            @Override
            public void onSuccess(String response) {
                // Example: a refresh while chain 3 runs makes chain 4 with index 0; a late chain-3
                // reply then has gen 3 and is dropped, so it neither adds a merchant nor moves
                // index for chain 4.
                if (gen != chain) {
                    return;
                }
                Log.e("商家详情 ===== ", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jsonObject.isNull("data")) {
                            JSONObject o = jsonObject.optJSONObject("data");
                            if (!o.isNull("merchant")) {
                                JSONObject merchantObject = o.optJSONObject("merchant");
                                // If this response has no merchant object, an empty merchant
                                // entry holds this goods.
                                merchant = JsonUtils.jsonParse2Enity(merchantObject.toString(), MerchantBeen.class);
                            } else {
                                merchant = new MerchantBeen();
                            }
                            // One entry is appended per goods and entries are never merged, so two
                            // goods of the same merchant give two entries.
                            orders.merchants.add(merchant);
                            // Each entry whose goods list is still empty receives this goods,
                            // while entries that already hold goods keep them; when the entry just
                            // added starts empty, this ties it to its own goods.
                            for (MerchantBeen m : orders.merchants) {
                                if (m.userOrderGoodsBeens.size() == 0) {
                                    m.userOrderGoodsBeens.add(goods);
                                }
                            }
                            // Same status to type mapping as the failure branch of loadOrders.
                            switch (tp) {
                                case 0:
                                    if (adapter != null) {
                                        adapter.setData(orders.merchants);
                                        adapter.setType(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 6:
                                    if (adapter != null) {
                                        adapter.setData(orders.merchants);
                                        adapter.setType(2);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 7:
                                    if (adapter != null) {
                                        adapter.setData(orders.merchants);
                                        adapter.setType(3);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 3:
                                    if (adapter != null) {
                                        adapter.setData(orders.merchants);
                                        adapter.setType(4);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                            // The adapter was refreshed above, so the list grows by one entry per
                            // reply. Example: with 3 goods, the replies for index 0, 1 and 2 leave
                            // index at 3, equal to the size, so index goes back to 0 and the chain
                            // ends.
                            index++;
                            if (index == goodsList.size()) {
                                index = 0;
                                return;
                            }
                            if (goodsList != null && goodsList.size() > 0) {
                                loadMerchant(goodsList.get(index), tp);
                            }
                        }
                    } else {
                        // A non-success code, like null data or malformed JSON, ends the chain
                        // before index moves, leaving the merchants loaded so far on screen until
                        // the next orders load.
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The titles are in tab positions 0 to 3, which tagClick maps to statuses 0, 6, 7 and 3, and
     * adapter type 1 matches the start status 0. The adapter gets orders.merchants, the same list
     * the merchant chain fills.
     */
    private void setData() {
        tabTitles.add("全部");
        tabTitles.add("待发货");
        tabTitles.add("待收货");
        tabTitles.add("待评价");
        adapter = new MyWelfareAdapter(this);
        adapter.setType(1);
        adapter.setData(orders.merchants);
        listView.setAdapter(adapter);
    }
}
