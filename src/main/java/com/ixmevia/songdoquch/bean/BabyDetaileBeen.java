/*
 * Holds the detail record of one item, covering ids, name, prices, sale and comment counts, dates,
 * video, favorite state and images. It can be passed between Android components as a Parcelable.
 * The protected constructor and writeToParcel form one pair that reads and writes the same fields
 * in the same order, and CREATOR hands that constructor to the framework when a parcel is
 * unpacked.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BabyDetaileBeen implements Parcelable {

    public String _id;
    public String goodsId;
    public String goodsName;
    public String ordermoney;
    public int fmoney;
    public int soldCount;
    public String goodsRemarks;
    public String starttime;
    public String endtime;
    public float goodsPrice;
    public float nowPrice;
    public String point;
    public float pointPrice;
    public int commentCount;
    public float avgscore;
    public String goodsDate;
    public String video;
    public boolean isFavorite;
    public String favoriteId;
    /**
     * goodsImage is neither written nor read in the parcel, so a copy rebuilt from a parcel has it
     * null; every other field comes back as written.
     */
    public ArrayList<String> goodsImage;

    public BabyDetaileBeen() {
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them; a Parcel holds no field
     * names, so moving, adding or dropping a line on one side only shifts every later value into
     * the wrong field.
     */
    protected BabyDetaileBeen(Parcel in) {
        _id = in.readString();
        goodsId = in.readString();
        goodsDate = in.readString();
        ordermoney = in.readString();
        goodsName = in.readString();
        goodsPrice = in.readFloat();
        goodsRemarks = in.readString();
        nowPrice = in.readFloat();
        starttime = in.readString();
        video = in.readString();
        endtime = in.readString();
        avgscore = in.readFloat();
        commentCount = in.readInt();
        soldCount = in.readInt();
        fmoney = in.readInt();
        pointPrice = in.readFloat();
        point = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isFavorite = in.readByte() != 0;
        favoriteId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(goodsId);
        dest.writeString(goodsDate);
        dest.writeString(ordermoney);
        dest.writeString(goodsName);
        dest.writeFloat(goodsPrice);
        dest.writeString(goodsRemarks);
        dest.writeFloat(nowPrice);
        dest.writeString(starttime);
        dest.writeString(video);
        dest.writeString(endtime);
        dest.writeFloat(avgscore);
        dest.writeInt(commentCount);
        dest.writeInt(soldCount);
        dest.writeInt(fmoney);
        dest.writeFloat(pointPrice);
        dest.writeString(point);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(favoriteId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BabyDetaileBeen> CREATOR = new Creator<BabyDetaileBeen>() {
        @Override
        public BabyDetaileBeen createFromParcel(Parcel in) {
            return new BabyDetaileBeen(in);
        }

        @Override
        public BabyDetaileBeen[] newArray(int size) {
            return new BabyDetaileBeen[size];
        }
    };
}
