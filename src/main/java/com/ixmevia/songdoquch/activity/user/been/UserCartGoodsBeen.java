/*
 * Describes one cart item, with its prices, the isF and fPrice deduction settings, stock and
 * group-activity details, and parcels it field by field. writeToParcel and the Parcel constructor
 * walk the same 30 entries in the same order: 28 scalar values, then the image list, then
 * fPriceFNum. selected is never written, so a rebuilt copy starts unselected through its
 * initializer.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserCartGoodsBeen implements Parcelable {
    /**
     * Created by the initializer so that readStringList in the Parcel constructor can fill it; in
     * the parcel it comes just before fPriceFNum.
     */
    public ArrayList<String> goodsImageArr = new ArrayList<String>();
    /**
     * A UI selection flag only; it is not part of the parcel, so it resets to false whenever an
     * instance is rebuilt from one.
     */
    public boolean selected = false;

    //商品的唯一ID
    public String id;
    public String avgscore;
    // 商品名称
    public String goodsName;
    // 商品备注
    public String goodsRemarks;
    // merchantId
    public String merchantId;
    // 商品购买价格 （实际价格） 使用
    public String goodsPrice;
    // 商品当前价格 （当前价格）
    public float nowPrice;
    // Paopao币钱
    public String fmoneyF;
    // 0   :   不可以用paopao币抵扣， 1：可以使用paopao币抵扣
    public int isF;
    // paopao能抵扣的价格（实际价格）使用
    public float fPrice;
    // activityType
    public String activityType;
    // 0 否   1 是
    public int isRecommend;
    // soldCount 交易量
    public int soldCount;
    // stock 库存
    public int stock;
    public String warmTips;
    public String videoPath;
    public String goodsImage;
    // 收藏商品 数字是0 有  是1 没有
    public int index;
    // 上下架
    public int isDel;
    // 商品分类
    public String firstType;
    public String secondType;
    public String thirdType;
    // 成行人数
    public int people;
    // 成行开始时间
    public String starttime;
    // 成行才结束时间
    public String endtime;
    // 成行注意事项
    public String considerations;
    // 成行规则
    public String activityContext;
    // 成行规则
    public String activityRule;
    public String fPriceFNum;// 能抵扣的paopao币

    public String goodsNum;// 购买个数


    protected UserCartGoodsBeen(Parcel in) {
        id = in.readString();
        avgscore = in.readString();
        goodsName = in.readString();
        goodsRemarks = in.readString();
        merchantId = in.readString();
        goodsPrice = in.readString();
        // nowPrice and fPrice are floats while goodsPrice stays a string, so each one is read with
        // its own typed call; swapping any of them would misalign every later field.
        nowPrice = in.readFloat();
        fmoneyF = in.readString();
        isF = in.readInt();
        fPrice = in.readFloat();
        activityType = in.readString();
        isRecommend = in.readInt();
        soldCount = in.readInt();
        stock = in.readInt();
        warmTips = in.readString();
        videoPath = in.readString();
        goodsImage = in.readString();
        // index and isDel are ints and sit between goodsImage and firstType in both directions.
        index = in.readInt();
        isDel = in.readInt();
        firstType = in.readString();
        secondType = in.readString();
        thirdType = in.readString();
        people = in.readInt();
        starttime = in.readString();
        endtime = in.readString();
        considerations = in.readString();
        activityContext = in.readString();
        activityRule = in.readString();
        // readStringList fills the existing goodsImageArr. The string list must come after
        // activityRule and before fPriceFNum, as writeToParcel sends it.
        in.readStringList(goodsImageArr);
        fPriceFNum=in.readString();
    }

    public static final Creator<UserCartGoodsBeen> CREATOR = new Creator<UserCartGoodsBeen>() {
        @Override
        public UserCartGoodsBeen createFromParcel(Parcel in) {
            return new UserCartGoodsBeen(in);
        }

        @Override
        public UserCartGoodsBeen[] newArray(int size) {
            return new UserCartGoodsBeen[size];
        }
    };

    /**
     * No-arg constructor for items assembled in code; the image list starts empty and selected is
     * false.
     */
    public UserCartGoodsBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avgscore);
        dest.writeString(goodsName);
        dest.writeString(goodsRemarks);
        dest.writeString(merchantId);
        dest.writeString(goodsPrice);
        dest.writeFloat(nowPrice);
        dest.writeString(fmoneyF);
        dest.writeInt(isF);
        dest.writeFloat(fPrice);
        dest.writeString(activityType);
        dest.writeInt(isRecommend);
        dest.writeInt(soldCount);
        dest.writeInt(stock);
        dest.writeString(warmTips);
        dest.writeString(videoPath);
        dest.writeString(goodsImage);
        dest.writeInt(index);
        dest.writeInt(isDel);
        dest.writeString(firstType);
        dest.writeString(secondType);
        dest.writeString(thirdType);
        dest.writeInt(people);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeString(considerations);
        dest.writeString(activityContext);
        dest.writeString(activityRule);
        // Written after the 28 scalar fields, mirroring the read in the Parcel constructor.
        dest.writeStringList(goodsImageArr);
        dest.writeString(fPriceFNum);
    }
}
