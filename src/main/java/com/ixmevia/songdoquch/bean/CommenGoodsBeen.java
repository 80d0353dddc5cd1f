/*
 * Full goods record with merchant, pricing, activity, type and image data, passed between Android
 * components as a Parcelable. The protected constructor and writeToParcel mirror each other field
 * by field, 29 values in the same order, and CREATOR wires the constructor into the framework.
 * listGoodDetail and goodsImageArr stay out of the parcel, so a rebuilt copy has them null.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommenGoodsBeen implements Parcelable{

    public String goodsId;
    public String merchantId;
    public String goodsName;
    public String goodsRemarks;
    public String warmTips;
    public int stock;
    public String firstType;
    public String secondType;
    public String thirdType;
    /**
     * goodsPrice is text while nowPrice is a float, so the two prices travel through writeString
     * and writeFloat respectively, and goodsPrice must be parsed before any arithmetic with
     * nowPrice.
     */
    public String goodsPrice;
    public float nowPrice;
    public String activityType;
    public String starttime;
    public String endtime;
    public String considerations;
    public String activityContext;
    public int isRecommend;
    public int soldCount;
    public String videoPath;
    public String goodsImage;
    public int people;
    public String activityRule;
    public int isDel;
    public float fPrice;
    public String fPriceFNum;
    public int isF;
    public String fmoneyF;
    public String avgscore;
    public List<CommenGoodTypeBeen> listGoodDetail;
    public ArrayList<String> goodsImageArr;
    /**
     * index is parcelled between goodsImage and isDel, so it survives a trip through a parcel;
     * FbLoveBean has no index field, so the two parcel layouts differ from that point on.
     */
    public int index;//自定义的下标

    public CommenGoodsBeen() {
    }

    /**
     * Each read must match the type and position of the write at the same step; a float read where
     * a string was written, for example, misreads every value after it.
     */
    protected CommenGoodsBeen(Parcel in) {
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
        fPriceFNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(fPriceFNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling; createFromParcel
     * delegates to the protected constructor and newArray allocates a typed array of nulls.
     */
    public static final Creator<CommenGoodsBeen> CREATOR = new Creator<CommenGoodsBeen>() {
        @Override
        public CommenGoodsBeen createFromParcel(Parcel in) {
            return new CommenGoodsBeen(in);
        }

        @Override
        public CommenGoodsBeen[] newArray(int size) {
            return new CommenGoodsBeen[size];
        }
    };
}
