/*
 * Carries one goods entry of a maternity and baby list so it can be handed between Android
 * components as a Parcelable. writeToParcel writes the plain fields into a Parcel in a set order,
 * and CREATOR passes the Parcel to the protected constructor, which reads them back in that same
 * order. Both orders must be edited together, or values shift into the wrong fields.
 * listGoodDetail and goodsImageArr are never written, so they are null after unparceling.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 母婴-商品列表数据实体类
 */

public class GoodsBabyListBeen implements Parcelable{

    /**
     * Not parceled, so an object rebuilt from a Parcel has this list null.
     */
    public List<CommenGoodTypeBeen> listGoodDetail;
    public String goodsId;
    public String avgscore;
    public String goodsName;
    public String goodsRemarks;
    public String merchantId; // 店铺id
    public String goodsPrice;
    /**
     * Floats for nowPrice and fPrice, a String for goodsPrice; goodsPrice must be parsed before
     * comparing prices.
     */
    public float nowPrice;
    public String fmoneyF;
    public int isF;
    public float fPrice;
    public String fPriceFNum;

    public String activityType;
    public int isRecommend;
    public int soldCount;
    public int stock;

    public String starttime;
    public String endtime;

    public String warmTips;
    public String videoPath;
    public String goodsImage;
    public int index;
    /**
     * Also omitted from the Parcel and null in a rebuilt copy.
     */
    public ArrayList<String> goodsImageArr;
    public int isDel;
    public String firstType;
    public String secondType;
    public String thirdType;

    public int people;

    public String considerations; // 购买须知
    public String activityContext; // 活动介绍
    public String activityRule; // 活动规则

    /**
     * Leaves fields at their Java defaults for callers that set them directly.
     */
    public GoodsBabyListBeen() {
    }

    /**
     * Must read exactly what writeToParcel writes, in the same sequence; people comes before
     * starttime and endtime on both sides.
     */
    protected GoodsBabyListBeen(Parcel in) {
        goodsId = in.readString();
        avgscore = in.readString();
        goodsName = in.readString();
        goodsRemarks = in.readString();
        merchantId = in.readString();
        goodsPrice = in.readString();
        nowPrice = in.readFloat();
        fmoneyF = in.readString();
        isF = in.readInt();
        fPrice = in.readFloat();
        fPriceFNum = in.readString();
        activityType = in.readString();
        isRecommend = in.readInt();
        soldCount = in.readInt();
        stock = in.readInt();
        warmTips = in.readString();
        videoPath = in.readString();
        goodsImage = in.readString();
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
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are stored.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads these values back positionally, so this order is the format.
        dest.writeString(goodsId);
        dest.writeString(avgscore);
        dest.writeString(goodsName);
        dest.writeString(goodsRemarks);
        dest.writeString(merchantId);
        dest.writeString(goodsPrice);
        dest.writeFloat(nowPrice);
        dest.writeString(fmoneyF);
        dest.writeInt(isF);
        dest.writeFloat(fPrice);
        dest.writeString(fPriceFNum);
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
    }

    /**
     * Android finds this field by name to unparcel the class; newArray returns an array of nulls.
     */
    public static final Creator<GoodsBabyListBeen> CREATOR = new Creator<GoodsBabyListBeen>() {
        @Override
        public GoodsBabyListBeen createFromParcel(Parcel in) {
            return new GoodsBabyListBeen(in);
        }

        @Override
        public GoodsBabyListBeen[] newArray(int size) {
            return new GoodsBabyListBeen[size];
        }
    };
}
