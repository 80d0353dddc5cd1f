/*
 * Holds the WeChat payment fields that WXPayHelper copies one-to-one into a PayReq.
 */
package com.ixmevia.songdoquch.wxapi.model;

public class PayInfo {
    public String appId;
    public String timeStamp;
    public String nonceStr;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String sign;
}
