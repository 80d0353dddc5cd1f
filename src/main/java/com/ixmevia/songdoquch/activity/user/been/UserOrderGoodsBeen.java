/*
 * Holds one ordered item with its payment, refund, delivery and status data, and parcels it for
 * passing between Android components. writeToParcel sends 34 values and the Parcel constructor
 * reads the same 34 in the same order. Each value uses the typed call that matches its field:
 * strings, ints for codes such as payType and orderStatus, and doubles for money amounts. The
 * parcel holds only raw values, so a single mismatch in order or type shifts every value that
 * follows.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

public class UserOrderGoodsBeen implements Parcelable {

    // orderSn 订单编号
    public String orderSn;
    // createTime 创建时间
    public String createTime;
    // goodsId 商品id
    public String goodsId;
    // payType 支付方式
    public int payType;
    // payNo
    public String payNo;
    // 商品总价
    public double totalPrice;
    /**
     * payPrice is a double, read right after totalPrice and before statusText.
     */
    public double payPrice;
    public String statusText;
    // goodsImage
    public String goodsImage;
    // addressId
    public String addressId;
    /**
     * discount and goodsPrice are doubles and travel together right after addressId.
     */
    public double discount;
    public double goodsPrice;
    // merchantId
    public String merchantId;
    // orderId
    public String orderId;
    /**
     * freight is a double and sits between orderId and goodsRemarks in the parcel.
     */
    public double freight;
    // goodsRemarks
    public String goodsRemarks;
    // serialNo 交易流水
    public String serialNo;
    // payTime 支付时间
    public String payTime;
    // 0  无退款   1  申请退款中  2  退款成功
    public int refundStatus;
    // refundAmount
    public double refundAmount;
    /**
     * 0  未付款  1  已付款  2  已发货  3  已收货
     * 4  申请退款  5  退款成功  6  已拒绝
     */
    public int orderStatus;
    // 0 未评价  1  已评价
    public int evaluateStatus;
    /**
     * deliveryType, isF and couponAmount are read and written as int, int and double in that
     * order, between evaluateStatus and shipCompany.
     */
    public int deliveryType;// 配送方式  0 商家自行配送     1 快递 默认自行配送
    public int isF;// 是否使用paopao币    0  没有使用       1 使用
    public double couponAmount;// 使用的蛋糕券折扣 0   元
    // shipCompany 物流公司
    public String shipCompany;
    // merchantAddr
    public String merchantAddr;
    // shipNo 物流单号
    public String shipNo;
    // count 购买个数
    public int count;
    // activityType
    public String activityType;
    // goodsName
    public String goodsName;
    // receiverName
    public String receiverName;
    // receiverAddr
    public String receiverAddr;
    // merPhone
    public String merPhone;

    protected UserOrderGoodsBeen(Parcel in) {
        orderSn = in.readString();
        createTime = in.readString();
        goodsId = in.readString();
        payType = in.readInt();
        payNo = in.readString();
        totalPrice = in.readDouble();
        payPrice = in.readDouble();
        statusText = in.readString();
        goodsImage = in.readString();
        addressId = in.readString();
        discount = in.readDouble();
        goodsPrice = in.readDouble();
        merchantId = in.readString();
        orderId = in.readString();
        freight = in.readDouble();
        goodsRemarks = in.readString();
        serialNo = in.readString();
        payTime = in.readString();
        // refundStatus and orderStatus are int codes whose values are listed above their fields;
        // nothing here checks their range, so any int read from the parcel is kept as is.
        refundStatus = in.readInt();
        refundAmount = in.readDouble();
        orderStatus = in.readInt();
        evaluateStatus = in.readInt();
        deliveryType = in.readInt();
        isF = in.readInt();
        couponAmount = in.readDouble();
        shipCompany = in.readString();
        merchantAddr = in.readString();
        shipNo = in.readString();
        // count is read as an int, matching writeInt in writeToParcel.
        count = in.readInt();
        activityType = in.readString();
        goodsName = in.readString();
        receiverName = in.readString();
        receiverAddr = in.readString();
        merPhone = in.readString();
    }

    public static final Creator<UserOrderGoodsBeen> CREATOR = new Creator<UserOrderGoodsBeen>() {
        @Override
        public UserOrderGoodsBeen createFromParcel(Parcel in) {
            return new UserOrderGoodsBeen(in);
        }

        @Override
        public UserOrderGoodsBeen[] newArray(int size) {
            return new UserOrderGoodsBeen[size];
        }
    };

    /**
     * No-arg constructor for orders built in code; numeric fields start at zero and strings at
     * null.
     */
    public UserOrderGoodsBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, starting with orderSn and
        // ending with merPhone.
        dest.writeString(orderSn);
        dest.writeString(createTime);
        dest.writeString(goodsId);
        dest.writeInt(payType);
        dest.writeString(payNo);
        dest.writeDouble(totalPrice);
        dest.writeDouble(payPrice);
        dest.writeString(statusText);
        dest.writeString(goodsImage);
        dest.writeString(addressId);
        dest.writeDouble(discount);
        dest.writeDouble(goodsPrice);
        dest.writeString(merchantId);
        dest.writeString(orderId);
        dest.writeDouble(freight);
        dest.writeString(goodsRemarks);
        dest.writeString(serialNo);
        dest.writeString(payTime);
        dest.writeInt(refundStatus);
        dest.writeDouble(refundAmount);
        dest.writeInt(orderStatus);
        dest.writeInt(evaluateStatus);
        dest.writeInt(deliveryType);
        dest.writeInt(isF);
        dest.writeDouble(couponAmount);
        dest.writeString(shipCompany);
        dest.writeString(merchantAddr);
        dest.writeString(shipNo);
        dest.writeInt(count);
        dest.writeString(activityType);
        dest.writeString(goodsName);
        dest.writeString(receiverName);
        dest.writeString(receiverAddr);
        // merPhone is the last value written and the last one read.
        dest.writeString(merPhone);
    }
}
