/*
 * Shows the receipt after a payment: receiver name and phone from SpUtil, the address string and
 * order summary from the launching intent, and the summary's merchants in a list. setData takes
 * the order number from the summary's own serialNo when set, otherwise from the first item of the
 * first merchant. Tapping the merchant phone row opens the dialer with that first item's phone.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.adapter.MerchantListAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserOrderSubBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayresultActivity extends BaseActivity implements View.OnClickListener {

    TextView receiverNameText;//收货人
    TextView receiverPhoneText;//收货人电话
    TextView receiverAddressText;//收货地址
    TextView orderNumberText;//订单编号
    TextView tradeNumberText;//订单交易号
    TextView payTimeText;//支付时间
    TextView createTimeText;//创建时间
    MyListView orderListView;//商品列表
    MerchantListAdapter orderAdapter;
    LinearLayout merchantPhoneLayout;//打电话
    String address;
    UserOrderSubBeen userOrderSub = new UserOrderSubBeen();
    /**
     * Pay time is the device clock when the screen is built, not a time from the server.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        setContentView(R.layout.activity_pay_result);
        readIntent();
        initView();
    }

    private void readIntent() {
        Intent intent = getIntent();
        address = intent.getStringExtra("addr");
        // Replaces the empty default with the summary that each success path in
        // OrderSubmitActivity puts under "user_cart_sub".
        userOrderSub = intent.getParcelableExtra("user_cart_sub");
    }

    private void initView() {
        initTitleBar();
        receiverNameText = (TextView) findViewById(R.id.user_pay_result_text);
        receiverPhoneText = (TextView) findViewById(R.id.user_pay_phone_text);
        receiverAddressText = (TextView) findViewById(R.id.user_pay_address_text);
        orderNumberText = (TextView) findViewById(R.id.user_pay_ordernum_text);
        tradeNumberText = (TextView) findViewById(R.id.user_pay_order_num_text);
        createTimeText = (TextView) findViewById(R.id.user_pay_order_create_time_text);
        payTimeText = (TextView) findViewById(R.id.user_pay_time_text);
        merchantPhoneLayout = (LinearLayout) findViewById(R.id.user_mer_phone_layout);
        merchantPhoneLayout.setOnClickListener(this);
        setData();
    }

    private void setData() {
        SpUtil spUtil = new SpUtil(this);
        receiverNameText.setText("收货人:  " + spUtil.getUserName());
        receiverPhoneText.setText("联系电话:   " + spUtil.getUserPhone());
        receiverAddressText.setText("收货地址:   " + address);
        // A top-level serialNo means the summary describes the order itself; without one, the
        // first goods item stands in for number, trade number and creation time.
        if (TextUtils.isEmpty(userOrderSub.serialNo)) {
            // If there is no merchant or no item, the number and time views keep whatever the
            // layout shows.
            if (userOrderSub.merchants != null && userOrderSub.merchants.size() > 0 && userOrderSub.merchants.get(0).userOrderGoodsBeens != null && userOrderSub.merchants.get(0).userOrderGoodsBeens.size() > 0) {
                orderNumberText.setText("订单编号：" + userOrderSub.merchants.get(0).userOrderGoodsBeens.get(0).serialNo);
                tradeNumberText.setText("订单交易号：" + userOrderSub.merchants.get(0).userOrderGoodsBeens.get(0).serialNo);
                createTimeText.setText("创建时间：" + userOrderSub.merchants.get(0).userOrderGoodsBeens.get(0).createTime);
                payTimeText.setText("付款时间：" + dateFormat.format(new Date()));
            }
        } else {
            orderNumberText.setText("订单编号：" + userOrderSub.serialNo);
            tradeNumberText.setText("订单交易号：" + userOrderSub.serialNo);
            payTimeText.setText("付款时间：" + dateFormat.format(new Date()));
            // The top-level path has no creation time to show, so that row is hidden.
            createTimeText.setVisibility(View.GONE);
        }

        // Looked up here instead of in initView; it must happen before the adapter is set.
        orderListView = (MyListView) findViewById(R.id.user_pay_rsult_list);
        orderAdapter = new MerchantListAdapter(this);
        orderAdapter.setData(userOrderSub.merchants);
        orderListView.setAdapter(orderAdapter);
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("订单详情");
        showBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_mer_phone_layout:
                // The phone comes from the first item of the first merchant; nothing happens when
                // any part of that chain or the phone is empty.
                if (userOrderSub != null && userOrderSub.merchants != null && userOrderSub.merchants.size() > 0 && userOrderSub.merchants.get(0).userOrderGoodsBeens != null && userOrderSub.merchants.get(0).userOrderGoodsBeens.size() > 0) {
                    String phone = userOrderSub.merchants.get(0).userOrderGoodsBeens.get(0).merPhone;
                    if (!TextUtils.isEmpty(phone)) {
                        // ACTION_DIAL only opens the dialer with the number filled in, the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userOrderSub.merchants.get(0).userOrderGoodsBeens.get(0).merPhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                break;
        }
    }


}
