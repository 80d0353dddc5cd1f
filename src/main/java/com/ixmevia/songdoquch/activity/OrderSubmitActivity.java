/*
 * Builds the order confirmation screen for either one item or a whole cart, lets the user pick a
 * delivery address and a payment channel, then hands the payment off to Alipay, WeChat or
 * UnionPay. readIntent fills userOrderGoodsBeens and sends one merchant request per item; each
 * reply appends a merchant to userOrderSub.merchants, attaches the item to it, refreshes the list
 * and adds to the F-coin total. submitOrder posts order id, address id and channel to the server,
 * and the reply decides which SDK is started. The channels report back by different routes
 * (mHandler, the weixin_pay broadcast, onActivityResult), and their success branches all set
 * isPaid, broadcast action:update_order and open PayresultActivity.
 */
package com.ixmevia.songdoquch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserAddressActivity;
import com.ixmevia.songdoquch.activity.user.been.UserAddressBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderSubBeen;
import com.ixmevia.songdoquch.adapter.PayMerchantAdapter;
import com.ixmevia.songdoquch.alipay.PayResult;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.ClearFontPaddingTextView;
import com.ixmevia.songdoquch.view.MyListView;
import com.ixmevia.songdoquch.view.SelectPay;
import com.ixmevia.songdoquch.wxapi.model.PayInfo;
import com.ixmevia.songdoquch.wxapi.pay.WXPayHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    TextView receiverNameText;//收货人
    TextView receiverPhoneText;//收货人电话
    RelativeLayout selectPayLayout;//选择支付方式
    TextView payTextView;//支付方式文本
    TextView amountText;//金额
    Button submitButton;//提交按钮

    MyListView orderListView;
    PayMerchantAdapter orderAdapter;

    RelativeLayout addressLayout;
    ClearFontPaddingTextView addressText;//收货地址
    UserAddressBeen userAddress;
    String address;

    SelectPay selectPay;

    /**
     * Chosen from the "type" extra; with the default 0 neither case in readIntent runs, so no
     * goods are loaded and submitOrder stops at the empty check.
     */
    int type = 1; //1: 单个商品， 2: 购物车
    /**
     * In cart mode this is replaced by the parcel from the intent; in single mode it stays an
     * empty summary whose merchants list is created by loadMerchant.
     */
    UserOrderSubBeen userOrderSub = new UserOrderSubBeen();
    public ArrayList<UserOrderGoodsBeen> userOrderGoodsBeens = new ArrayList<>();
    /**
     * Only set in single mode; in cart mode it stays a fresh object, so the goodsId sent in the
     * update_order broadcast is its default value.
     */
    UserOrderGoodsBeen userOrderGoodsBeen = new UserOrderGoodsBeen();
    /**
     * "1", "2" and "3" select the Alipay, WeChat and UnionPay branches of requestPay; replaced by
     * the SelectPay callback in onClick.
     */
    String payWay = "1";  // 支付方式
    int status = 0;//订单详情类型
    String isFlag = "0";
    /**
     * Handed back to the calling screen as "isRefresh" in onBackPressed.
     */
    boolean isPaid = false;//支付结果
    /**
     * Running total built across all merchant replies, so it only holds the full sum once every
     * loadMerchant request has answered.
     */
    int fmoney = 0;//F币

    private final String payTypeCode = "01";
    /**
     * Kept as fields between the server reply and payUnionPay; a reply that omits tn or txnType
     * leaves the value from an earlier reply in place.
     */
    String unionPayTn;//银联Tn
    String unionPayTxnType;//银联消费类型

    /**
     * readIntent runs first and starts the merchant requests; their callbacks check orderAdapter
     * and amountText for null because they may not exist yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        setContentView(R.layout.activity_order_submit);
        readIntent();
        initView();
    }

    /**
     * Pairs with registerReceiver in initView; the receiver stays registered for the whole life of
     * the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    private void initView() {
        initTitleBar();
        // The WeChat payment result does not come back through this activity, so it is received as
        // a broadcast with this action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action:weixin_pay");
        registerReceiver(payReceiver, filter);
        receiverNameText = (TextView) findViewById(R.id.submit_repeit_name);
        receiverPhoneText = (TextView) findViewById(R.id.submit_tel_number);
        selectPayLayout = (RelativeLayout) findViewById(R.id.submit_search_pay);
        amountText = (TextView) findViewById(R.id.submit_amount_money);
        submitButton = (Button) findViewById(R.id.submit_money_btn);
        orderListView = (MyListView) findViewById(R.id.pay_order_list_view);

        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        addressText = (ClearFontPaddingTextView) findViewById(R.id.goods_location_tv);
        payTextView = (TextView) findViewById(R.id.pay_text);

        submitButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        selectPayLayout.setOnClickListener(this);
        setData();
    }

    private void initTitleBar() {
        setStatus(0);
        showBack();
        setTitltName("提交订单");
    }


    /**
     * Both modes end with a list of goods and one merchant request per entry, so the rest of the
     * screen does not care which mode was used.
     */
    private void readIntent() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", 0);
        }
        if (intent.hasExtra("isF")) {
            isFlag = intent.getStringExtra("isF");
        }
        switch (type) {
            case 1:
                // A single item is wrapped into the list so both modes share the same loop.
                userOrderGoodsBeen = intent.getParcelableExtra("goods_detail");
                userOrderGoodsBeens.add(userOrderGoodsBeen);
                for (UserOrderGoodsBeen data : userOrderGoodsBeens) {
                    loadMerchant(data);
                }
                break;
            case 2:
                // Cart mode takes both the goods list and the prepared order summary from the
                // caller.
                userOrderGoodsBeens = intent.getParcelableArrayListExtra("shopCartData");
                userOrderSub = intent.getParcelableExtra("userOrderSubBeen");
                for (UserOrderGoodsBeen data : userOrderGoodsBeens) {
                    loadMerchant(data);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK; the caller learns whether payment happened only from
        // "isRefresh".
        Intent intent = new Intent();
        intent.putExtra("isRefresh", isPaid);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The amount first shows only freightAmount; loadMerchant later overwrites it with the freight
     * plus F-coin text. The adapter gets merchants, which may still be null here in single mode.
     */
    private void setData() {
        SpUtil spUtil = new SpUtil(this);
        receiverNameText.setText("收货人：" + spUtil.getUserName());
        receiverPhoneText.setText("联系电话：" + spUtil.getUserPhone());
        amountText.setText("￥" + userOrderSub.freightAmount);

        orderAdapter = new PayMerchantAdapter(this);
        orderAdapter.setData(userOrderSub.merchants);
        orderListView.setAdapter(orderAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the address picker started from onClick.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                userAddress = data.getParcelableExtra("user_address_data");
                if (userAddress != null) {
                    // The combined text is what submitOrder later reads to decide whether an
                    // address was chosen.
                    addressText.setText(userAddress.address + userAddress.region);
                }
            }
        }
        // The UnionPay result is recognised by the "pay_result" extra, not by request code, so it
        // is checked for every returning activity.
        if (data != null && data.hasExtra("pay_result")) {
            /*
             * 银联返回码介绍：
             * success，代表成功。
             * fail，代表失败。
             * cancel，代表用户取消。
             */
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                //支付成功
                isPaid = true;
                Intent intent = new Intent();
                intent.putExtra("goodsId", userOrderGoodsBeen.goodsId);
                intent.putExtra("status", status);
                intent.setAction("action:update_order");
                sendBroadcast(intent);
                // 结果展示
                Intent intent1 = new Intent(this, PayresultActivity.class);
                intent1.putExtra("addr", address);
                intent1.putExtra("user_cart_sub", userOrderSub);
                startActivity(intent1);
                Toast.makeText(OrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("fail")) {
                ToastUtil.showMessage("支付失败！");
            } else if (result.equalsIgnoreCase("cancel")) {
                ToastUtil.showMessage("用户取消了支付");
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks run in order: goods first, then address; either failure shows a toast and sends
        // nothing.
        address = addressText.getText().toString().trim();
        if (userOrderGoodsBeens.size() == 0) {
            ToastUtil.showMessage("当前没有商品哦");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showMessage("请选择收货地址");
            return;
        }
        // All three branches send the same arguments: the cart's orderId in cart mode, otherwise
        // the item's serialNo. A payWay outside "1" to "3" sends no request.
        if (payWay.equals("1")) {
            requestPay(type == 2 ? userOrderSub.orderId : userOrderGoodsBeen.serialNo, userAddress.addressId, payWay);
        } else if (payWay.equals("2")) {
            requestPay(type == 2 ? userOrderSub.orderId : userOrderGoodsBeen.serialNo, userAddress.addressId, payWay);
        } else if (payWay.equals("3")) {
            requestPay(type == 2 ? userOrderSub.orderId : userOrderGoodsBeen.serialNo, userAddress.addressId, payWay);
        }
    }


    /**
     * Posts the order to the server and branches on the final payWay parameter, not on the field,
     * so a later channel change does not affect a reply already in flight.
     */
    private void requestPay(String orderId, String addressId, final String payWay) {
        FormBody.Builder entity = new FormBody.Builder();
        entity.add("orderId", orderId);
        entity.add("addressId", addressId);
        entity.add("payWay", payWay);
        HttpClient.getInstance(OrderSubmitActivity.this).postForm(ApiUrls.alipayOrderUrl, entity, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverEx) {
                toastServerEx(serverEx);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("支付宝订单--", response);
                dismissWaitingDialog();
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    if (jo.optString(CODE).equals(SUCCESS_CODE)) {
                        // Needs the first merchant to hold at least one item; if the merchant
                        // replies have not arrived yet, a successful order reply is silently
                        // dropped.
                        if (null == userOrderSub.merchants || userOrderSub.merchants.size() <= 0
                                || null == userOrderSub.merchants.get(0).userOrderGoodsBeens || userOrderSub.merchants.get(0).userOrderGoodsBeens.size() <= 0) {
                            return;
                        }
                        // When the first item's activityType is "4", the order is treated as paid
                        // without any payment SDK and the result screen opens at once.
                        if (userOrderSub.merchants.get(0).userOrderGoodsBeens.get(0).activityType.equals("4")) {
                            //支付成功
                            Intent intent = new Intent();
                            intent.putExtra("goodsId", userOrderGoodsBeen.goodsId);
                            intent.putExtra("status", status);
                            intent.setAction("action:update_order");
                            sendBroadcast(intent);
                            // 结果展示
                            Intent intent1 = new Intent(OrderSubmitActivity.this, PayresultActivity.class);
                            intent1.putExtra("addr", address);
                            intent1.putExtra("user_cart_sub", userOrderSub);
                            startActivity(intent1);
                            Toast.makeText(OrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (payWay.equals("1")) {// 支付宝
                            payByAlipay(jo.optString("data"));
                        } else if (payWay.equals("2")) {// 微信
                            // Each WeChat field is copied only when present in the reply,
                            // otherwise the PayInfo field keeps its default.
                            if (!jo.isNull("data")) {
                                JSONObject joData = jo.optJSONObject("data");
                                PayInfo payInfo = new PayInfo();
                                if (!joData.isNull("timestamp")) {
                                    payInfo.timeStamp = joData.optString("timestamp");
                                }
                                if (!joData.isNull("noncestr")) {
                                    payInfo.nonceStr = joData.optString("noncestr");
                                }
                                if (!joData.isNull("partnerid")) {
                                    payInfo.partnerId = joData.optString("partnerid");
                                }
                                if (!joData.isNull("prepayid")) {
                                    payInfo.prepayId = joData.optString("prepayid");
                                }
                                if (!joData.isNull("package")) {
                                    payInfo.packageValue = joData.optString("package");
                                }
                                if (!joData.isNull("appid")) {
                                    payInfo.appId = joData.optString("appid");
                                }
                                if (!joData.isNull("sign")) {
                                    payInfo.sign = joData.optString("sign");
                                }
                                payByWeChat(payInfo);
                            }
                        } else if (payWay.equals("3")) {// 银联
                            if (!jo.isNull("data")) {
                                JSONObject joData = jo.optJSONObject("data");
                                if (!joData.isNull("tn")) {
                                    unionPayTn = joData.optString("tn");
                                }
                                if (!joData.isNull("txnType")) {
                                    unionPayTxnType = joData.optString("txnType");
                                }
                                payUnionPay(unionPayTn, unionPayTxnType);
                            }
                        }
                    } else {
                        toastServerMsg(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    /**
     * 银联支付
     *
     * @param tn
     */
    public void payUnionPay(String tn, String txnType) {

        // The two null arguments are passed straight to the SDK; the outcome comes back through
        // onActivityResult as the "pay_result" extra.
        UPPayAssistEx.startPay(this, null, null, tn, txnType);

    }

    /**
     * @param payInfo 微信客户端付款
     */
    private void payByWeChat(PayInfo payInfo) {
        // Stops with a toast when the WeChat client is missing; otherwise the result arrives later
        // through payReceiver.
        boolean isInstall = UMShareAPI.get(this).isInstall(OrderSubmitActivity.this, SHARE_MEDIA.WEIXIN);
        if (!isInstall) {
            ToastUtil.showMessage("您暂未安装微信客户端");
            return;
        }
        WXPayHelper wxPayHelper = WXPayHelper.create(this, payInfo);
        wxPayHelper.pay();
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts the result map
     * to mHandler with what = 1 for handling on the UI thread.
     */
    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(OrderSubmitActivity.this);
                Map<String, String> resultMap = payTask.payV2(orderInfo, true);
                Log.i("msp", resultMap.toString());
                Message message = new Message();
                message.what = 1;
                message.obj = resultMap;
                mHandler.sendMessage(message);
            }
        };
        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * builds the activity. super.dispatchMessage runs first, then the switch handles the message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:// 支付宝支付
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    // Only the status "9000" takes the success path; every other status, including
                    // a user cancel, shows the failure toast.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        //支付成功
                        isPaid = true;
                        Intent intent = new Intent();
                        intent.putExtra("goodsId", userOrderGoodsBeen.goodsId);
                        intent.putExtra("status", status);
                        intent.setAction("action:update_order");
                        sendBroadcast(intent);
                        // 结果展示
                        Intent intent1 = new Intent(OrderSubmitActivity.this, PayresultActivity.class);
                        intent1.putExtra("addr", address);
                        intent1.putExtra("user_cart_sub", userOrderSub);
                        startActivity(intent1);
                        Toast.makeText(OrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * One request per item, each sending the item's merchant id, the stored user id and fixed
     * coordinates; replies can arrive in any order.
     */
    private void loadMerchant(final UserOrderGoodsBeen data) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder entity = new FormBody.Builder();
        entity.add("merId", data.merchantId);
        entity.add("userId", sputil.getUserId());
        entity.add("gpsX", "104.118586");
        entity.add("gpsY", "30.673141");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, entity, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverEx) {
                toastServerEx(serverEx);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("商家详情 ===== ", response);
                JSONObject jo;
                try {
                    jo = new JSONObject(response);
                    if (jo.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jo.isNull("data")) {
                            JSONObject joData = jo.optJSONObject("data");
                            // Cleared before parsing so a reply without a "merchant" object does
                            // not add the merchant from an earlier reply again.
                            OrderSubmitActivity.this.merchant = null;
                            if (!joData.isNull("merchant")) {
                                JSONObject merchant = joData.optJSONObject("merchant");
                                OrderSubmitActivity.this.merchant = JsonUtils.jsonParse2Enity(merchant.toString(), MerchantBeen.class);
                            }

                            if (null == userOrderSub.merchants) {
                                userOrderSub.merchants = new ArrayList<>();
                            }
                            if (null != merchant) {
                                userOrderSub.merchants.add(merchant);
                            }

                            // Every merchant whose goods list is still empty receives this reply's
                            // item; merchants that already hold goods are left alone. With two
                            // items from merchants A and B, the first reply gives A the first item
                            // and the second reply gives B the second.
                            for (MerchantBeen merchantBeen : userOrderSub.merchants) {
                                if (null == merchantBeen.userOrderGoodsBeens) {
                                    merchantBeen.userOrderGoodsBeens = new ArrayList<>();
                                }
                                if (merchantBeen.userOrderGoodsBeens.size() == 0) {
                                    merchantBeen.userOrderGoodsBeens.add(data);
                                }
                            }
                            if (null != orderAdapter) {
                                orderAdapter.setData(userOrderSub.merchants);
                                orderAdapter.notifyDataSetChanged();
                            }

                            // Example: items with payType 2 and evaluateStatus 10, then payType 1
                            // and evaluateStatus 5, give fmoney 20 after the first reply and 25
                            // after the second.
                            fmoney += data.payType * data.evaluateStatus;
                            if (null != amountText) {
                                // Cart mode shows the cart's freightAmount, single mode this
                                // item's freight; with freight 5 and fmoney 25 the text reads
                                // "￥5+25个F币".
                                amountText.setText("￥" + (type == 2 ? userOrderSub.freightAmount : data.freight) + "+" + fmoney + "个F币");
                            }

                        }
                    } else {
                        ToastUtil.showOnceMessage(jo.optString(RMSG));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Scratch slot shared by the parse and add steps in loadMerchant; each reply overwrites it.
     */
    MerchantBeen merchant;

    /**
     * Codes "0", "-2" and "-1" mean success, cancel and unknown error as the toasts show; any
     * other code is ignored.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action:weixin_pay")) {
                String code = intent.getStringExtra("code");
                if (code.equals("0")) {
                    //支付成功
                    isPaid = true;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("goodsId", userOrderGoodsBeen.goodsId);
                    mIntent.putExtra("status", status);
                    mIntent.setAction("action:update_order");
                    sendBroadcast(mIntent);
                    // 结果展示
                    Intent intent1 = new Intent(OrderSubmitActivity.this, PayresultActivity.class);
                    intent1.putExtra("addr", address);
                    intent1.putExtra("user_cart_sub", userOrderSub);
                    startActivity(intent1);
                    Toast.makeText(OrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (code.equals("-2")) {
                    ToastUtil.showMessage("取消");
                } else if (code.equals("-1")) {
                    ToastUtil.showMessage("支付出现未知异常");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_money_btn:// 提交订单
                submitOrder();
                break;
            case R.id.submit_search_pay:// 选择支付方式
                // Created on first tap and reused afterwards; the callback updates both the label
                // and payWay.
                if (null == selectPay) {
                    selectPay = new SelectPay(this);
                }
                selectPay.show(v, new SelectPay.OnPay() {
                    @Override
                    public void onSelectPay(String txt, String payWay) {
                        payTextView.setText(txt);
                        OrderSubmitActivity.this.payWay = payWay;
                    }
                });
                break;
            case R.id.rl_address:// 收货地址
                // Request code 0 is what onActivityResult checks to read the chosen address.
                startActivityForResult(new Intent(this, UserAddressActivity.class), 0);
                break;
        }
    }
}
