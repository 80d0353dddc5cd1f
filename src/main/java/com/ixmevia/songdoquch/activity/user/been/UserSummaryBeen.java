/*
 * Holds a short summary of a user and makes it Parcelable. writeToParcel emits the seven strings
 * from userName to nickName, and the Parcel constructor consumes them in the same order. The
 * platform calls CREATOR to rebuild an instance or to allocate an array of them, so it must stay
 * public static final under that name.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

/** @describe 用户概要信息
 */
public class UserSummaryBeen implements Parcelable {
    // 用户名
    public String userName;
    // 真实姓名
    public String realName;
    // 注册时间
    public String registerDate;
    // 手机号
    public String phoneNo;
    // 性别
    public String gender;
    // 头像
    public String headImage;
    // 昵称
    public String nickName;

    protected UserSummaryBeen(Parcel in) {
        userName = in.readString();
        realName = in.readString();
        registerDate = in.readString();
        phoneNo = in.readString();
        gender = in.readString();
        headImage = in.readString();
        nickName = in.readString();
    }

    public static final Creator<UserSummaryBeen> CREATOR = new Creator<UserSummaryBeen>() {
        @Override
        public UserSummaryBeen createFromParcel(Parcel in) {
            return new UserSummaryBeen(in);
        }

        @Override
        public UserSummaryBeen[] newArray(int size) {
            return new UserSummaryBeen[size];
        }
    };

    /**
     * No-arg constructor for building a summary in code, with every field left null.
     */
    public UserSummaryBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(realName);
        dest.writeString(registerDate);
        dest.writeString(phoneNo);
        dest.writeString(gender);
        dest.writeString(headImage);
        dest.writeString(nickName);
    }
}
