/*
 * Shows a user's order summary: a badge count for each order status and a list of recent orders,
 * fetched from the server for the stored user id. onCreate sets the layout, binds the views and
 * starts the first request, and onNewIntent repeats the request so a reused instance shows fresh
 * data. The success callback writes the counts into the shared orderCounts object, rebuilds
 * goodsList, then updates the badges and attaches a new adapter. Taps on the status panels open
 * the order list with a "position" extra from 1 to 5; the all-orders link, welfare panel and
 * refund panel open their screens without one.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserOrderActivity;
import com.ixmevia.songdoquch.activity.user.UserOrderWelfareActivity;
import com.ixmevia.songdoquch.activity.user.been.OrderStatisticsBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.adapter.UserOrderMainAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every clickable view registered in initView is handled by the
 * single switch in onClick.
 */
public class MyOrderMainActivity extends BaseActivity implements View.OnClickListener {

    TextView payCountText; // 代付款数量text
    TextView sendCountText; // 待发货数量text
    TextView receiveCountText; // 待收货数量text
    TextView commentCountText; // 待评价数量text
    TextView useCountText; // 待使用数量text
    TextView viewOrderText; // 查看全部订单text
    LinearLayout waitMoneyLayout; // 待付款layout
    LinearLayout waitDeliveryLayout; // 待发货layout
    LinearLayout waitReceiveLayout; // 待收货layout
    LinearLayout waitCommentLayout; // 待评价layout
    LinearLayout waitUseLayout; // 待使用layout
    RelativeLayout welfareLayout; // 兑换福利layout
    RelativeLayout refundLayout; // 售后layout
    RelativeLayout agreementLayout; // 协议layout
    MyListView orderListView; // 最近订单

    private UserOrderMainAdapter goodsAdapter; // 最近订单适配器

    /**
     * Kept across reloads, so a count that is absent or JSON null in a later response keeps the
     * value from the previous load instead of resetting to zero.
     */
    OrderStatisticsBeen orderCounts = new OrderStatisticsBeen(); // 各种订单数量

    /**
     * Handed by reference to each new adapter; it is cleared and refilled in place on every
     * successful load.
     */
    List<UserOrderGoodsBeen> goodsList = new ArrayList<>(); // 最近订单信息

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloading here refreshes the counts and recent orders when the activity is brought back
        // with a new intent instead of being recreated.
        super.onNewIntent(intent);
        loadOrderData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, int state) {
        // The layout must be set first because initView looks up every view in it. initView must
        // in turn run before loadOrderData, since the response callback writes to those views.
        setContentView(R.layout.activity_my_order_main);

        initView();

        loadOrderData();

        setStatus(0);
        showBack();
    }

    /**
     * Posts the stored user id as a form field. The call returns at once and the result arrives in
     * one of the two callbacks; a repeat call while one is pending starts a second request.
     */
    private void loadOrderData() {
        SpUtil sputil = SpUtil.getSputil();

        FormBody.Builder body = new FormBody.Builder();
        body.add("userId", sputil.getUserId());

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.recentOrderDetailsUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean connect) {
                // On a network failure only the server-error toast is shown, with the connect flag
                // passed through; counts, badges and list keep their previous state.
                toastServerEx(connect);
            }

            @Override
            public void onSuccess(String json) {
                Log.e("最近订单 ===== ", json);

                try {
                    JSONObject obj = new JSONObject(json);
                    // Any code other than the success code shows the server's message from the
                    // RMSG field and leaves the screen unchanged.
                    if (obj.opt(CODE).equals(SUCCESS_CODE)) {

                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // only counts actually present overwrite the stored value. The pairing set
                        // by these five blocks is awaiting-use to orderCount, awaiting-receiving
                        // to pendingCount, awaiting-comment to shippedCount, awaiting-delivery to
                        // finishedCount and awaiting-payment to refundCount; the badge code below
                        // reads them back with the same pairing, so both places must change
                        // together.
                        if (!obj.isNull("awaitingUswNum")) {
                            // 待使用
                            orderCounts.orderCount = obj.optInt("awaitingUswNum");
                        }

                        if (!obj.isNull("awaitingreceivingNum")) {
                            // 待收货
                            orderCounts.pendingCount = obj.optInt("awaitingreceivingNum");
                        }

                        if (!obj.isNull("awaitingCommentNum")) {
                            // 待评价
                            orderCounts.shippedCount = obj.optInt("awaitingCommentNum");
                        }

                        if (!obj.isNull("awaitingdeliveryNum")) {
                            // 待发货
                            orderCounts.finishedCount = obj.optInt("awaitingdeliveryNum");
                        }

                        if (!obj.isNull("awaitingPaymentNum")) {
                            // 代付款
                            orderCounts.refundCount = obj.optInt("awaitingPaymentNum");
                        }

                        // The list rebuild and every badge update sit inside this check, so a
                        // response without listOrderDetails still stores the counts but refreshes
                        // neither the badges nor the list until a later response includes the
                        // array.
                        if (!obj.isNull("listOrderDetails")) {
                            JSONArray goodsArr = obj.optJSONArray("listOrderDetails");

                            // Clearing first keeps repeated loads from appending the same orders a
                            // second time.
                            goodsList.clear();
                            for (int i = 0; i < goodsArr.length(); i++) {
                                JSONObject goods = goodsArr.optJSONObject(i);

                                // Each field is copied only when its key is present; otherwise it
                                // keeps the value UserOrderGoodsBeen starts with.
                                UserOrderGoodsBeen goodsInfo = new UserOrderGoodsBeen();

                                // Many keys land in fields with different names (for example
                                // "fmoneyF" into payType, "offsetIntegral" into totalPrice,
                                // "payTime" into statusText). Whatever reads these objects must
                                // use this same pairing, so renaming a field or key here changes
                                // what is shown.
                                if (goods.has("orderDetailsId")) {
                                    goodsInfo.orderSn = goods.optString("orderDetailsId"); // 订单详情id
                                }

                                if (goods.has("createTime")) {
                                    goodsInfo.createTime = goods.optString("createTime"); // 创建时间
                                }

                                if (goods.has("goodsId")) {
                                    goodsInfo.goodsId = goods.optString("goodsId"); // 商品id
                                }

                                if (goods.has("fmoneyF")) {
                                    // optInt truncates a decimal amount, so a value of 12.5 is
                                    // stored as 12.
                                    goodsInfo.payType = goods.optInt("fmoneyF"); // 商品钱
                                }

                                if (goods.has("courierNumber")) {
                                    goodsInfo.payNo = goods.optString("courierNumber"); // 物流编号
                                }

                                if (goods.has("offsetIntegral")) {
                                    // optDouble returns NaN when the value cannot be read as a
                                    // number.
                                    goodsInfo.totalPrice = goods.optDouble("offsetIntegral"); // 抵消积分
                                }

                                if (goods.has("unitPrice")) {
                                    goodsInfo.payPrice = goods.optDouble("unitPrice"); // 单价
                                }

                                if (goods.has("payTime")) {
                                    goodsInfo.statusText = goods.optString("payTime"); // 支付时间
                                }

                                if (goods.has("goodsImage")) {
                                    goodsInfo.goodsImage = goods.optString("goodsImage"); // 商品图片
                                }

                                if (goods.has("addressId")) {
                                    goodsInfo.addressId = goods.optString("addressId"); // 收货地址id
                                }
                                if (goods.has("integral")) {
                                    goodsInfo.discount = goods.optDouble("integral"); // 积分
                                }

                                if (goods.has("goodsPrice")) {
                                    goodsInfo.goodsPrice = goods.optDouble("goodsPrice"); // 商品价格
                                }

                                if (goods.has("merchantId")) {
                                    goodsInfo.merchantId = goods.optString("merchantId"); // 商家id
                                }

                                if (goods.has("orderId")) {
                                    goodsInfo.orderId = goods.optString("orderId"); // 订单号
                                }

                                if (goods.has("totalPrice")) {
                                    goodsInfo.freight = goods.optDouble("totalPrice"); // 总价
                                }

                                if (goods.has("goodsRemarks")) {
                                    goodsInfo.goodsRemarks = goods.optString("goodsRemarks"); // 商品备注信息
                                }

                                if (goods.has("tradeNo")) {
                                    goodsInfo.serialNo = goods.optString("tradeNo"); // 流水编号
                                }

                                if (goods.has("sendTime")) {
                                    goodsInfo.payTime = goods.optString("sendTime"); // 发货时间
                                }

                                if (goods.has("isExists")) {
                                    // The raw "isExists" integer is stored unchanged; this code
                                    // gives it no meaning of its own.
                                    goodsInfo.refundStatus = goods.optInt("isExists");
                                }

                                if (goods.has("originallyIntegral")) {
                                    goodsInfo.refundAmount = goods.optDouble("originallyIntegral");// 原积分
                                }

                                if (goods.has("orderStatus")) {
                                    goodsInfo.orderStatus = goods.optInt("orderStatus");// 订单状态
                                }

                                if (goods.has("goodsNum")) {
                                    // The purchased quantity is read as an int, so a value of 2.0
                                    // becomes 2.
                                    goodsInfo.evaluateStatus = goods.optInt("goodsNum");// 购买商品数量
                                }

                                if (goods.has("isComment")) {
                                    goodsInfo.deliveryType = goods.optInt("isComment");// 评论状态
                                }

                                if (goods.has("isF")) {
                                    goodsInfo.isF = goods.optInt("isF");
                                }

                                if (goods.has("actualPrice")) {
                                    goodsInfo.couponAmount = goods.optDouble("actualPrice");// 实际价格
                                }

                                if (goods.has("courierCompany")) {
                                    goodsInfo.shipCompany = goods.optString("courierCompany");// 物流公司
                                }

                                if (goods.has("shopCarId")) {
                                    goodsInfo.merchantAddr = goods.optString("shopCarId");// 购物车id
                                }

                                if (goods.has("receiveTime")) {
                                    goodsInfo.shipNo = goods.optString("receiveTime");// 收货时间
                                }

                                if (goods.has("payWay")) {
                                    // The pay method code is stored as an int; a non-numeric value
                                    // gives 0.
                                    goodsInfo.count = goods.optInt("payWay");// 付款方式
                                }

                                if (goods.has("activityType")) {
                                    goodsInfo.activityType = goods.optString("activityType");// 活动类型
                                }

                                if (goods.has("goodsName")) {
                                    goodsInfo.goodsName = goods.optString("goodsName");// 商品名称
                                }

                                if (goods.has("txnTime")) {
                                    goodsInfo.receiverName = goods.optString("txnTime");// 交易时间
                                }

                                // Every array element produces one entry, in response order, even
                                // if none of its keys matched.
                                goodsList.add(goodsInfo);
                            }

                            // Each badge follows one rule: a count of zero hides it, and any other
                            // value shows the number as text. For example, refundCount 3 shows "3"
                            // on the pay badge, and a later 0 hides it again. The pay badge reads
                            // refundCount, which holds the awaiting-payment count.
                            if (orderCounts.refundCount == 0) {
                                payCountText.setVisibility(View.GONE);
                            } else {
                                payCountText.setVisibility(View.VISIBLE);
                                payCountText.setText(orderCounts.refundCount + "");
                            }

                            // The delivery badge reads finishedCount, which holds
                            // awaiting-delivery.
                            if (orderCounts.finishedCount == 0) {
                                sendCountText.setVisibility(View.GONE);
                            } else {
                                sendCountText.setVisibility(View.VISIBLE);
                                sendCountText.setText(orderCounts.finishedCount + "");
                            }

                            // The receive badge reads pendingCount, which holds
                            // awaiting-receiving.
                            if (orderCounts.pendingCount == 0) {
                                receiveCountText.setVisibility(View.GONE);
                            } else {
                                receiveCountText.setVisibility(View.VISIBLE);
                                receiveCountText.setText(orderCounts.pendingCount + "");
                            }

                            // The comment badge reads shippedCount, which holds awaiting-comment.
                            if (orderCounts.shippedCount == 0) {
                                commentCountText.setVisibility(View.GONE);
                            } else {
                                commentCountText.setVisibility(View.VISIBLE);
                                commentCountText.setText(orderCounts.shippedCount + "");
                            }

                            // The use badge reads orderCount, which holds awaiting-use.
                            if (orderCounts.orderCount == 0) {
                                useCountText.setVisibility(View.GONE);
                            } else {
                                useCountText.setVisibility(View.VISIBLE);
                                useCountText.setText(orderCounts.orderCount + "");
                            }

                            // A new adapter is built and attached on every load instead of
                            // notifying the old one, so the list always rebinds to the refilled
                            // goodsList.
                            goodsAdapter = new UserOrderMainAdapter(MyOrderMainActivity.this, goodsList);
                            orderListView.setAdapter(goodsAdapter);
                        }

                    } else {
                        ToastUtil.showOnceMessage(obj.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed. Counts or list entries already written before
                    // the failing point stay in place, while the badges and adapter are not
                    // refreshed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Each id must exist in the layout; a missing one leaves its field null, and the
        // setOnClickListener calls below would then fail.
        payCountText = (TextView) findViewById(R.id.look_pay_text); // 付款数量
        sendCountText = (TextView) findViewById(R.id.look_send_text); // 发货数量
        receiveCountText = (TextView) findViewById(R.id.look_get_text); // 收货数量
        commentCountText = (TextView) findViewById(R.id.look_comment_text); // 评价数量
        useCountText = (TextView) findViewById(R.id.look_use_text); // 使用数量
        viewOrderText = (TextView) findViewById(R.id.look_order_tv); // 查看订单
        waitMoneyLayout = (LinearLayout) findViewById(R.id.wait_money_layout); // 待付款layout
        waitDeliveryLayout = (LinearLayout) findViewById(R.id.wait_fahuo_layout); // 待发货layout
        waitReceiveLayout = (LinearLayout) findViewById(R.id.wait_shouhuo_layout); // 待收货layout
        waitCommentLayout = (LinearLayout) findViewById(R.id.wait_comment_layout); // 待评论layout
        waitUseLayout = (LinearLayout) findViewById(R.id.wait_use_layout); // 待使用layout
        welfareLayout = (RelativeLayout) findViewById(R.id.my_duihuan_fuli_relayout); // 兑换福利layout
        refundLayout = (RelativeLayout) findViewById(R.id.wy_order_tuikuan_relayout); // 退款layout
        agreementLayout = (RelativeLayout) findViewById(R.id.xieyi_relayout); // 协议layout
        orderListView = (MyListView) findViewById(R.id.my_order_main_listview); // 最近订单

        // Registering a view here is what routes its taps to onClick; a view left out never
        // reaches the switch.
        viewOrderText.setOnClickListener(this);
        welfareLayout.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        waitMoneyLayout.setOnClickListener(this);
        waitDeliveryLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        waitCommentLayout.setOnClickListener(this);
        waitUseLayout.setOnClickListener(this);
    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.look_order_tv: // 查看所有订单
                // No "position" extra is sent here, so UserOrderActivity falls back to whatever it
                // does without one.
                startActivity(new Intent(this, UserOrderActivity.class));
                break;
            case R.id.wait_money_layout: { // 代付款订单
                Intent intent = new Intent(this, UserOrderActivity.class);
                // Each status panel sends its own fixed "position": 1 awaiting payment, 2 awaiting
                // delivery, 3 awaiting receipt, 4 awaiting comment, 5 awaiting use. These numbers
                // must match what UserOrderActivity expects.
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            }
            case R.id.wait_fahuo_layout: { // 待发货订单
                Intent intent = new Intent(this, UserOrderActivity.class);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            }
            case R.id.wait_shouhuo_layout: { // 待收货订单
                Intent intent = new Intent(this, UserOrderActivity.class);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            }
            case R.id.wait_comment_layout: { // 待评价订单
                Intent intent = new Intent(this, UserOrderActivity.class);
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            }
            case R.id.wait_use_layout: { // 待使用订单
                Intent intent = new Intent(this, UserOrderActivity.class);
                intent.putExtra("position", 5);
                startActivity(intent);
                break;
            }
            case R.id.my_duihuan_fuli_relayout: // 兑换福利订单
                // Welfare orders open their own screen rather than a position in
                // UserOrderActivity.
                startActivity(new Intent(this, UserOrderWelfareActivity.class));
                break;
            case R.id.wy_order_tuikuan_relayout: // 退款订单
                // The refund panel opens RefundAfterActivity, which is referenced without an
                // import and so resolves from this same package.
                startActivity(new Intent(this, RefundAfterActivity.class));
                break;
        }
    }

}
