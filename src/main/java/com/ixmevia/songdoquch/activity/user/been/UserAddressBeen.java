/*
 * Carries one delivery address and passes it between Android components as a Parcelable. The
 * Parcel constructor reads back the six string fields in exactly the order writeToParcel writes
 * them, so the two methods must change together.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAddressBeen  implements Parcelable {
    public String receiver;// 收件人
    public String phoneNo;// 收件人电话
    public String address;// 收件人地址
    /**
     * 0  否
     * 1  是
     */
    public String isDefaultAddress;// 默认地址

    public String addressId;// ID


    protected UserAddressBeen(Parcel in) {
        receiver = in.readString();
        phoneNo = in.readString();
        address = in.readString();
        // region is declared last in the class but travels fourth, between address and
        // isDefaultAddress; what must match is its position in the parcel, not its position in the
        // class.
        region=in.readString();
        isDefaultAddress = in.readString();
        addressId = in.readString();
    }

    public static final Creator<UserAddressBeen> CREATOR = new Creator<UserAddressBeen>() {
        @Override
        public UserAddressBeen createFromParcel(Parcel in) {
            return new UserAddressBeen(in);
        }

        @Override
        public UserAddressBeen[] newArray(int size) {
            return new UserAddressBeen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiver);
        dest.writeString(phoneNo);
        dest.writeString(address);
        dest.writeString(region);
        dest.writeString(isDefaultAddress);
        dest.writeString(addressId);
    }

    public String region;//区域
}
