/*
 * Holds an order summary with its amounts, identifiers and the list of merchants involved, and
 * parcels it. writeToParcel writes five doubles and three strings, interleaved in field order, and
 * then the merchants list. The Parcel constructor reads them in the same order and rebuilds each
 * merchant with MerchantBeen.CREATOR.
 */
package com.ixmevia.songdoquch.activity.user.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevia.songdoquch.bean.MerchantBeen;

import java.util.ArrayList;

public class UserOrderSubBeen implements Parcelable {

    public double orderTotal;
    public double totalPrice;
    public String serialNo;
    public double payAmount;
    public String userId;
    public double discountAmount;
    public double freightAmount;
    public String orderId;
    /**
     * Created by the initializer, which runs before the constructor body, so readTypedList fills
     * this list rather than needing a new one.
     */
    public ArrayList<MerchantBeen> merchants = new ArrayList<>();

    protected UserOrderSubBeen(Parcel in) {
        orderTotal = in.readDouble();
        totalPrice = in.readDouble();
        serialNo = in.readString();
        payAmount = in.readDouble();
        userId = in.readString();
        discountAmount = in.readDouble();
        freightAmount = in.readDouble();
        orderId = in.readString();
        in.readTypedList(merchants, MerchantBeen.CREATOR);
    }

    public static final Creator<UserOrderSubBeen> CREATOR = new Creator<UserOrderSubBeen>() {
        @Override
        public UserOrderSubBeen createFromParcel(Parcel in) {
            return new UserOrderSubBeen(in);
        }

        @Override
        public UserOrderSubBeen[] newArray(int size) {
            return new UserOrderSubBeen[size];
        }
    };

    public UserOrderSubBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(orderTotal);
        dest.writeDouble(totalPrice);
        dest.writeString(serialNo);
        dest.writeDouble(payAmount);
        dest.writeString(userId);
        dest.writeDouble(discountAmount);
        dest.writeDouble(freightAmount);
        dest.writeString(orderId);
        // The merchants list goes last, matching where the Parcel constructor reads it.
        dest.writeTypedList(merchants);
    }
}
