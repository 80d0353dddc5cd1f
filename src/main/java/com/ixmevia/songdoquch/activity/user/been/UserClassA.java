/*
 * Circle member record passed between screens as a Parcelable. writeToParcel writes userName,
 * phoneNo and headImage in that order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in the same order.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子一级成员。Parcelable, so the member lists can travel to MyCirclePersonActivity.
 */
public class UserClassA implements Parcelable {
    public String userName; // 用户名
    public String phoneNo; // 手机号
    public String headImage; // 头像

    /**
     * Reads must follow the write order in writeToParcel; a new field has to be added at the same
     * position in both, or every later field is shifted.
     */
    protected UserClassA(Parcel in) {
        userName = in.readString();
        phoneNo = in.readString();
        headImage = in.readString();
    }

    public static final Creator<UserClassA> CREATOR = new Creator<UserClassA>() {
        @Override
        public UserClassA createFromParcel(Parcel in) {
            return new UserClassA(in);
        }

        @Override
        public UserClassA[] newArray(int size) {
            return new UserClassA[size];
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
