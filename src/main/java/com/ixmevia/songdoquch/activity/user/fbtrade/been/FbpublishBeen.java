/*
 * Holds one published record's fields and lets it travel between Android components as a Parcel.
 * writeToParcel writes thirteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The user field is not written, so a copy
 * rebuilt from a parcel holds only the User created by the field initializer.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevia.songdoquch.bean.User;

public  class FbpublishBeen implements  Parcelable {
    public   String fbId;
    public   String userId;
    public   String createTime;
    public   String title;
    public   String context;
    public   String imageUrl;
    public   int number;
    public   int likeCount;
    public   int state;
    public   String remark;
    public   String reason;
    public   int  type;
    public   String    extra;
    /**
     * Starts as a freshly constructed User rather than null, and is not part of the parcel.
     */
    public     User  user=new User();

    public  FbpublishBeen(){

    }


    /**
     * Reads must match writeToParcel field for field and type for type. Swapping two int reads,
     * such as number and likeCount, would not fail; it would silently exchange their values.
     */
    protected FbpublishBeen(Parcel in) {
        fbId = in.readString();
        userId = in.readString();
        createTime = in.readString();
        title = in.readString();
        context = in.readString();
        imageUrl = in.readString();
        number = in.readInt();
        likeCount = in.readInt();
        state = in.readInt();
        remark = in.readString();
        reason = in.readString();
        type = in.readInt();
        extra = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fbId);
        parcel.writeString(userId);
        parcel.writeString(createTime);
        parcel.writeString(title);
        parcel.writeString(context);
        parcel.writeString(imageUrl);
        parcel.writeInt(number);
        parcel.writeInt(likeCount);
        parcel.writeInt(state);
        parcel.writeString(remark);
        parcel.writeString(reason);
        parcel.writeInt(type);
        parcel.writeString(extra);
    }


    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild single instances
     * and arrays when unparcelling.
     */
    public static final Creator<FbpublishBeen> CREATOR=new Parcelable.Creator<FbpublishBeen>(){

        @Override
        public FbpublishBeen createFromParcel(Parcel parcel) {
            return   new    FbpublishBeen(parcel);
        }

        @Override
        public FbpublishBeen[] newArray(int i) {
            return new    FbpublishBeen[i];
        }
    };
}
