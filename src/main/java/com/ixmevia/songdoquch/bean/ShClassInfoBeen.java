/*
 * Trade-area category that can be parcelled. writeToParcel writes id and name as strings and isAdd
 * as an int, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商圈分类。Parcelable, so the list can travel to ShModularActivity.
 */
public class ShClassInfoBeen implements Parcelable {
    public String id; // 分类id
    public String name; // 分类名称
    /**
     * 1 已添加为标签，其他 未添加；also carries the order returned by ShModularActivity
     */
    public int isAdd;

    /**
     * Explicit no-argument constructor, needed because declaring the Parcel constructor removes
     * the implicit one.
     */
    public ShClassInfoBeen() {
    }

    /**
     * Same order as writeToParcel, and isAdd is read with readInt to match writeInt; any mismatch
     * shifts every field after it.
     */
    protected ShClassInfoBeen(Parcel in) {
        id = in.readString();
        name = in.readString();
        isAdd = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isAdd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShClassInfoBeen> CREATOR = new Creator<ShClassInfoBeen>() {
        @Override
        public ShClassInfoBeen createFromParcel(Parcel in) {
            return new ShClassInfoBeen(in);
        }

        @Override
        public ShClassInfoBeen[] newArray(int size) {
            return new ShClassInfoBeen[size];
        }
    };
}
