/*
 * Carries a merchant and its ordered goods between Android components as a Parcelable.
 * writeToParcel writes the scalar fields and then the userOrderGoodsBeens list, and the Parcel
 * constructor reads them in the same order. id, merImage and userOrderGoodsBeen are never written,
 * so a rebuilt copy has them null.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;

import java.util.ArrayList;

public class MerchantBeen implements Parcelable{

    public MerchantBeen() {
    }

    protected MerchantBeen(Parcel in) {
        isTop = in.readInt();
        isActive = in.readInt();
        loevel = in.readInt();
        merName = in.readString();
        merAddr = in.readString();
        merPrice = in.readFloat();
        // merEvaluate is read with readFloat to match writeFloat; reading it as an int would shift
        // every later value.
        merEvaluate = in.readFloat();
        merTaste = in.readInt();
        merDate = in.readString();
        prompt = in.readString();
        merRemarks = in.readString();
        merPhone = in.readString();
        merchantId = in.readString();
        // Field initializers run before this body, so userOrderGoodsBeens already holds an empty
        // list when readTypedList fills it with entries built by UserOrderGoodsBeen.CREATOR.
        in.readTypedList(userOrderGoodsBeens, UserOrderGoodsBeen.CREATOR);
    }

    public static final Creator<MerchantBeen> CREATOR = new Creator<MerchantBeen>() {
        @Override
        public MerchantBeen createFromParcel(Parcel in) {
            return new MerchantBeen(in);
        }

        @Override
        public MerchantBeen[] newArray(int size) {
            return new MerchantBeen[size];
        }
    };

    public String merchantId;
    public int isTop;
    public int isActive;
    public int loevel;
    public String merName;
    public String merAddr;
    public float merPrice;
    public float merEvaluate;
    public int merTaste;
    public String merDate;
    public String prompt;
    public String merRemarks;
    public String merPhone;
    public String id;
    public ArrayList<String> merImage;

    public UserOrderGoodsBeen userOrderGoodsBeen;

   /**
    * Starts as an empty list rather than null, so writeTypedList has a list to write even for a
    * bean built with the no-arg constructor.
    */
   public ArrayList<UserOrderGoodsBeen> userOrderGoodsBeens = new ArrayList<UserOrderGoodsBeen>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isTop);
        dest.writeInt(isActive);
        dest.writeInt(loevel);
        dest.writeString(merName);
        dest.writeString(merAddr);
        dest.writeFloat(merPrice);
        dest.writeFloat(merEvaluate);
        dest.writeInt(merTaste);
        dest.writeString(merDate);
        dest.writeString(prompt);
        dest.writeString(merRemarks);
        dest.writeString(merPhone);
        dest.writeString(merchantId);
        dest.writeTypedList(userOrderGoodsBeens);
    }
}
