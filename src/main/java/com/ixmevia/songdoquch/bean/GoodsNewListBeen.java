/*
 * Carries one goods listing in public fields and implements Parcelable so it can be written into
 * and rebuilt from an Android Parcel. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two list fields
 * are not written, so a copy rebuilt from a Parcel has listGoodDetail and goodsImageArr set to
 * null.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoodsNewListBeen implements Parcelable {
    /**
     * Leaves every field at its default (null, 0 or 0f) for code that fills the public fields
     * directly.
     */
    public GoodsNewListBeen() {
    }

    public String goodsId;
    public String avgscore;
    public String goodsName;
    public String goodsRemarks;
    public String merchantId;
    public String goodsPrice;
    /**
     * nowPrice and fPrice are floats while goodsPrice is a string; a float keeps about seven
     * significant digits, so prices with many digits are rounded when stored.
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
    public String warmTips;
    public String videoPath;
    public String goodsImage;
    public int index;
    public List<CommenGoodTypeBeen> listGoodDetail;
    public int isDel;
    public String firstType;
    public String secondType;
    public String thirdType;
    public int people;
    public String starttime;
    public String endtime;
    public String considerations;
    public String activityContext;
    public String activityRule;
    public ArrayList<String> goodsImageArr;

    /**
     * Reads must follow writeToParcel's order and types exactly, because a Parcel stores no field
     * names; adding, removing or swapping a field on one side only shifts every later value into
     * the wrong field or type.
     */
    protected GoodsNewListBeen(Parcel in) {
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
        // isDel is read right after index, matching the write order, even though listGoodDetail
        // sits between them in the field declarations.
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

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances, so its name
     * and modifiers must stay as they are.
     */
    public static final Creator<GoodsNewListBeen> CREATOR = new Creator<GoodsNewListBeen>() {
        @Override
        public GoodsNewListBeen createFromParcel(Parcel in) {
            return new GoodsNewListBeen(in);
        }

        @Override
        public GoodsNewListBeen[] newArray(int size) {
            return new GoodsNewListBeen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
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



}
