/*
 * Starts a WeChat payment from prepared order data. create, or the constructor, builds an SDK
 * handle, registers the app id and stores the PayInfo. pay then copies every field into a PayReq,
 * including the sign as given, and hands it to the SDK. The outcome is not returned here; payment
 * responses come back through WXPayEntryActivity's onResp.
 */
package com.ixmevia.songdoquch.wxapi.pay;

import android.content.Context;
import android.util.Log;

import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.wxapi.model.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayHelper {

    private Context context;
    StringBuffer logBuffer;
    //client APi
    IWXAPI api;
    //request
    PayReq payReq;
    PayInfo payInfo;


    /**
     * Each call reuses the same PayReq and overwrites its fields from the stored PayInfo.
     */
    public void pay() {
        fillRequest();
    }

    private void fillRequest() {
        payReq.appId = payInfo.appId;
        payReq.partnerId = payInfo.partnerId;
        payReq.prepayId = payInfo.prepayId;
        payReq.packageValue = payInfo.packageValue;
        payReq.nonceStr = payInfo.nonceStr;
        payReq.timeStamp = payInfo.timeStamp;
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        // The signature is not computed here: the sign in PayInfo is sent unchanged, so it must
        // already match the other fields as supplied.
        payReq.sign = payInfo.sign;
        Log.e("datasssss=", payReq.appId + "," + payReq.partnerId + "," + payReq.prepayId+","+payReq.packageValue+","+payReq.nonceStr+","+payReq.timeStamp+","+payReq.sign);
        sendRequest();
    }

    private void sendRequest() {
        // Registration runs again before each send, in addition to the one in the constructor.
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(payReq);
    }

    public WXPayHelper(Context context, PayInfo payInfo) {
        // The handle is created without an app id, and registerApp below supplies it.
        api = WXAPIFactory.createWXAPI(context, null);
        payReq = new PayReq();
        api.registerApp("YOUR_WECHAT_APP_ID");
        logBuffer = new StringBuffer();
        this.context = context;
        this.payInfo = payInfo;
    }

    public static WXPayHelper create(OrderSubmitActivity context, PayInfo payInfo) {
        WXPayHelper wxPayHelperClient = new WXPayHelper(context, payInfo);
        return wxPayHelperClient;
    }

}
