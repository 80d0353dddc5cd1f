/*
 * Third-level circle member, parcelled like the other two levels. writeToParcel emits userName,
 * phoneNo and headImage, and CREATOR hands the parcel to the protected constructor, which reads
 * the three strings back in the same sequence.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子三级成员。Parcelable, so the member lists can travel to MyCirclePersonActivity.
 */
public class UserClassC implements Parcelable {
    public String userName; // 用户名
    public String phoneNo; // 手机号
    public String headImage; // 头像

    /**
     * Order here mirrors writeToParcel exactly; a reordering on either side swaps values between
     * fields without any error.
     */
    protected UserClassC(Parcel in) {
        userName = in.readString();
        phoneNo = in.readString();
        headImage = in.readString();
    }

    public static final Creator<UserClassC> CREATOR = new Creator<UserClassC>() {
        @Override
        public UserClassC createFromParcel(Parcel in) {
            return new UserClassC(in);
        }

        @Override
        public UserClassC[] newArray(int size) {
            return new UserClassC[size];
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
