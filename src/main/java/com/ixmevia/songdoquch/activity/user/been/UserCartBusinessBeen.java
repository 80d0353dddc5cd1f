/*
 * Holds one merchant's block of the cart together with that merchant's goods in mList, and parcels
 * both. writeToParcel sends the scalar fields first and the goods list last through
 * writeTypedList. The Parcel constructor reads the same sequence, using UserCartGoodsBeen.CREATOR
 * to rebuild each item. Field types must line up pair by pair, since reading an int where a float
 * or string was written would shift every later value.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserCartBusinessBeen implements Parcelable {

    /**
     * Created by the initializer, which runs before the constructor body, so readTypedList in the
     * Parcel constructor has a list to fill.
     */
    public List<UserCartGoodsBeen> mList = new ArrayList<UserCartGoodsBeen>();
    //商家的唯一ID
    public String id;
    // 是否置顶   0 未置顶   1置顶
    public int isTop;
    // 是否营业   0 未营业   1营业
    public int isActive;
    // 热门类目分类 0 普通 1热门类目
    public int loevel;
    // 商家名称
    public String merName;
    // 商家地址
    public String merAddr;
    // 人均消费
    public float merPrice;
    // 商家评分
    public int merEvaluate;
    // 商家口味
    public int merTaste;
    // 营业时间
    public String merDate;
    // 提示
    public String prompt;
    // 技术服务
    public String merRemarks;
    // merPhone
    public String merPhone;

    protected UserCartBusinessBeen(Parcel in) {
        id = in.readString();
        isTop = in.readInt();
        isActive = in.readInt();
        loevel = in.readInt();
        merName = in.readString();
        merAddr = in.readString();
        // merPrice is a float, so both sides use readFloat and writeFloat at this position.
        merPrice = in.readFloat();
        merEvaluate = in.readInt();
        merTaste = in.readInt();
        merDate = in.readString();
        prompt = in.readString();
        merRemarks = in.readString();
        merPhone = in.readString();
        in.readTypedList(mList,UserCartGoodsBeen.CREATOR);
    }

    public static final Creator<UserCartBusinessBeen> CREATOR = new Creator<UserCartBusinessBeen>() {
        @Override
        public UserCartBusinessBeen createFromParcel(Parcel in) {
            return new UserCartBusinessBeen(in);
        }

        @Override
        public UserCartBusinessBeen[] newArray(int size) {
            return new UserCartBusinessBeen[size];
        }
    };

    /**
     * No-arg constructor for building an entry in code; mList starts empty.
     */
    public UserCartBusinessBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(isTop);
        dest.writeInt(isActive);
        dest.writeInt(loevel);
        dest.writeString(merName);
        dest.writeString(merAddr);
        dest.writeFloat(merPrice);
        dest.writeInt(merEvaluate);
        dest.writeInt(merTaste);
        dest.writeString(merDate);
        dest.writeString(prompt);
        dest.writeString(merRemarks);
        dest.writeString(merPhone);
        dest.writeTypedList(mList);
    }
}
