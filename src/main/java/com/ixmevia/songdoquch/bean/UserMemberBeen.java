/*
 * Holds one member's avatar, nickname, phone number and type, and can be carried inside an Android
 * Parcel.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMemberBeen implements Parcelable {
    /**
     * 头像
     */
    public String headImage;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 电话
     */
    public String phoneNo;
    /**
     * 类型
     */
    public int type;

    /**
     * Reads the fields in the order writeToParcel writes them: three strings, then the int.
     * Changing the order on one side alone would put values into the wrong fields.
     */
    protected UserMemberBeen(Parcel in) {
        headImage = in.readString();
        nickName = in.readString();
        phoneNo = in.readString();
        type = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild single objects and arrays from a
     * Parcel.
     */
    public static final Creator<UserMemberBeen> CREATOR = new Creator<UserMemberBeen>() {
        @Override
        public UserMemberBeen createFromParcel(Parcel in) {
            return new UserMemberBeen(in);
        }

        @Override
        public UserMemberBeen[] newArray(int size) {
            return new UserMemberBeen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headImage);
        dest.writeString(nickName);
        dest.writeString(phoneNo);
        dest.writeInt(type);
    }
}
