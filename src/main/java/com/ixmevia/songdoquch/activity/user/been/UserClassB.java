/*
 * Second-level circle member with the same three strings as the first level. The Parcel
 * constructor and writeToParcel must agree on the order userName, phoneNo, headImage, and CREATOR
 * is what the Parcel framework calls to rebuild single items and arrays.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子二级成员。Parcelable, so the member lists can travel to MyCirclePersonActivity.
 */
public class UserClassB implements Parcelable {
    public String userName; // 用户名
    public String phoneNo; // 手机号
    public String headImage; // 头像

    /**
     * Same read order as writeToParcel below; changing one without the other puts the phone number
     * into userName or similar on the receiving side.
     */
    protected UserClassB(Parcel in) {
        userName = in.readString();
        phoneNo = in.readString();
        headImage = in.readString();
    }

    public static final Creator<UserClassB> CREATOR = new Creator<UserClassB>() {
        @Override
        public UserClassB createFromParcel(Parcel in) {
            return new UserClassB(in);
        }

        @Override
        public UserClassB[] newArray(int size) {
            return new UserClassB[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(phoneNo);
        dest.writeString(headImage);
    }
}
