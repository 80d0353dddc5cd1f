/*
 * Holds one shopping-cart line and passes it across Android components as a Parcelable.
 * writeToParcel puts seven strings and then the nested business object into the parcel, and the
 * Parcel constructor reads them back in that same order. goods is never written, so it is null on
 * any copy rebuilt from a parcel.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

/** @describe 购物车信息
 */
public class UserCartBeen implements Parcelable {
    // 商品（不参与序列化）
    public UserCartGoodsBeen goods;
    // 时间
    public String time;
    // userId
    public String userId;
    // goodsId
    public String goodsId;
    public String merchantId;
    // activityType
    public String activityType;
    // goodsNum 商品数量
    public String goodsNum;
    // cartType 购物车类型
    /**
     * 	0	正常
     * 	1	超市
     *	2	餐厅
     */
    public String cartType;

    public UserCartBusinessBeen business;

    protected UserCartBeen(Parcel in) {
        time = in.readString();
        userId = in.readString();
        goodsId = in.readString();
        merchantId = in.readString();
        activityType = in.readString();
        goodsNum = in.readString();
        cartType = in.readString();
        // readParcelable needs a class loader to locate UserCartBusinessBeen; a null business
        // written by writeParcelable comes back as null here.
        business = in.readParcelable(UserCartBusinessBeen.class.getClassLoader());
    }

    public static final Creator<UserCartBeen> CREATOR = new Creator<UserCartBeen>() {
        @Override
        public UserCartBeen createFromParcel(Parcel in) {
            return new UserCartBeen(in);
        }

        @Override
        public UserCartBeen[] newArray(int size) {
            return new UserCartBeen[size];
        }
    };

    public UserCartBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(userId);
        dest.writeString(goodsId);
        dest.writeString(merchantId);
        dest.writeString(activityType);
        dest.writeString(goodsNum);
        dest.writeString(cartType);
        // Must stay last to match the read order in the Parcel constructor.
        dest.writeParcelable(business, flags);
    }
}
