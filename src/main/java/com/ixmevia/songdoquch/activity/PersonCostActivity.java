/*
 * Shows the signed-in user's expense records as a list. onCreate binds the views, then
 * loadCostHistory posts the stored user id to the expense-record endpoint while a waiting dialog
 * is shown. On success, each element of the response's data array is copied field by field into a
 * UserOrderGoodsBeen and appended to orderList, which a new PersonCostHistoryAdapter then puts on
 * the list view. A network or server failure, or unparseable JSON, hides the content layout and
 * shows the empty layout; a reply whose code is not SUCCESS_CODE only toasts the server message.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.adapter.PersonCostHistoryAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人消费
 */
public class PersonCostActivity extends BaseActivity {

    /**
     * Looked up in initView; both request callbacks change these views, so they must be bound
     * before loadCostHistory runs.
     */
    ListView historyListView;
    FrameLayout emptyLayout;
    RelativeLayout contentLayout;

    private PersonCostHistoryAdapter historyAdapter;

    /**
     * Not cleared before parsing, so each call to loadCostHistory appends to whatever an earlier
     * call left; onCreate is the only caller.
     */
    List<UserOrderGoodsBeen> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        setContentView(R.layout.activity_person_cost);
        setStatus(0);
        showBack();

        // initView must come first because the request's callbacks use the views it looks up.
        initView();
        loadCostHistory();
    }

    private void loadCostHistory() {
        SpUtil sputil = SpUtil.getSputil();

        FormBody.Builder builder = new FormBody.Builder();
        // The request carries only the user id read from SpUtil.
        builder.add("userId", sputil.getUserId());

        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myExpenseRecordUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetwork) {
                // toastServerEx is told whether the failure was a network one; then the dialog
                // closes and the empty layout replaces the content.
                toastServerEx(isNetwork);
                dismissWaitingDialog();
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("个人消费历史====",result);
                    // The dialog is closed and the content shown before the response is parsed. A
                    // reply with an error code therefore still leaves the list area visible and
                    // the empty view hidden.
                    dismissWaitingDialog();
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(result);
                    // The check uses Object.equals on the raw value, so the code must have the
                    // same type as SUCCESS_CODE to match; for example, the string "1" does not
                    // equal Integer 1.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        JSONArray jsonArray;
                        // Without a data key nothing is parsed and no adapter is attached, so the
                        // list stays blank while the content layout is visible.
                        if (jsonObject.has("data")) {
                            jsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);

                                UserOrderGoodsBeen goodsBeen = new UserOrderGoodsBeen();
                                // Each key is copied only when present, so a missing key leaves
                                // the bean field at its default (null, 0 or 0.0). Many keys go
                                // into fields with other names, for example fmoneyF into payType,
                                // offsetIntegral into totalPrice and payTime into statusText, so
                                // code reading the bean must follow this mapping rather than the
                                // field names.
                                if (object.has("orderDetailsId"))
                                    goodsBeen.orderSn = object.optString("orderDetailsId");
                                if (object.has("createTime"))
                                    goodsBeen.createTime = object.optString("createTime");
                                if (object.has("goodsId"))
                                    goodsBeen.goodsId = object.optString("goodsId");
                                if (object.has("fmoneyF"))
                                    goodsBeen.payType = object.optInt("fmoneyF");
                                if (object.has("courierNumber"))
                                    goodsBeen.payNo = object.optString("courierNumber");
                                if (object.has("offsetIntegral"))
                                    goodsBeen.totalPrice = object.optDouble("offsetIntegral");
                                if (object.has("unitPrice"))
                                    goodsBeen.payPrice = object.optDouble("unitPrice");
                                if (object.has("payTime"))
                                    goodsBeen.statusText = object.optString("payTime");
                                if (object.has("goodsImage"))
                                    goodsBeen.goodsImage = object.optString("goodsImage");
                                if (object.has("addressId"))
                                    goodsBeen.addressId = object.optString("addressId");
                                if (object.has("integral"))
                                    goodsBeen.discount = object.optDouble("integral");
                                if (object.has("goodsPrice"))
                                    goodsBeen.goodsPrice = object.optDouble("goodsPrice");
                                if (object.has("merchantId"))
                                    goodsBeen.merchantId = object.optString("merchantId");
                                if (object.has("orderId"))
                                    goodsBeen.orderId = object.optString("orderId");
                                if (object.has("totalPrice"))
                                    goodsBeen.freight = object.optDouble("totalPrice");
                                if (object.has("goodsRemarks"))
                                    goodsBeen.goodsRemarks = object.optString("goodsRemarks");
                                if (object.has("tradeNo"))
                                    goodsBeen.serialNo = object.optString("tradeNo");
                                if (object.has("sendTime"))
                                    goodsBeen.payTime = object.optString("sendTime");
                                if (object.has("isExists"))
                                    goodsBeen.refundStatus = object.optInt("isExists");
                                if (object.has("originallyIntegral"))
                                    goodsBeen.refundAmount = object.optDouble("originallyIntegral");
                                if (object.has("orderStatus"))
                                    goodsBeen.orderStatus = object.optInt("orderStatus");
                                if (object.has("goodsNum"))
                                    goodsBeen.evaluateStatus = object.optInt("goodsNum");
                                if (object.has("isComment"))
                                    goodsBeen.deliveryType = object.optInt("isComment");
                                if (object.has("isF"))
                                    goodsBeen.isF = object.optInt("isF");
                                if (object.has("actualPrice"))
                                    goodsBeen.couponAmount = object.optDouble("actualPrice");
                                if (object.has("courierCompany"))
                                    goodsBeen.shipCompany = object.optString("courierCompany");
                                if (object.has("shopCarId"))
                                    goodsBeen.merchantAddr = object.optString("shopCarId");
                                if (object.has("receiveTime"))
                                    goodsBeen.shipNo = object.optString("receiveTime");
                                if (object.has("payWay"))
                                    goodsBeen.count = object.optInt("payWay");
                                if (object.has("activityType"))
                                    goodsBeen.activityType = object.optString("activityType");
                                if (object.has("goodsName"))
                                    goodsBeen.goodsName = object.optString("goodsName");
                                if (object.has("txnTime"))
                                    goodsBeen.receiverName = object.optString("txnTime");
                                if (object.has("consumerCode"))
                                    goodsBeen.receiverAddr = object.optString("consumerCode");

                                orderList.add(goodsBeen);
                            }

                            // A new adapter is built over orderList after the loop and set on the
                            // list, replacing any earlier one.
                            historyAdapter = new PersonCostHistoryAdapter(PersonCostActivity.this, orderList);
                            historyListView.setAdapter(historyAdapter);
                        }
                    } else {
                        // Non-success replies keep the content layout visible and only show the
                        // server's RMSG text through ToastUtil.
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON falls back to the empty layout, undoing the visibility switch
                    // made before parsing.
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        // The casts fix the layout's view types: ll_content must be a RelativeLayout and fl_empty
        // a FrameLayout, or a ClassCastException is thrown.
        historyListView = (ListView) findViewById(R.id.person_cost_history_listview);
        emptyLayout = (FrameLayout) findViewById(R.id.fl_empty);
        contentLayout = (RelativeLayout) findViewById(R.id.ll_content);
    }
}
