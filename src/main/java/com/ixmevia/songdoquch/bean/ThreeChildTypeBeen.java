/*
 * Third-level category handled two ways: Serializable so it can be stored with the ChildTypeBeen
 * lists that hold it, and Parcelable so it can go into an Intent, with CREATOR rebuilding it from
 * the parcel.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 三级分类。Parcelable and Serializable like ChildTypeBeen, which holds a list of them. The parcel
 * skips isSelect and isVisible, which come back false and true.
 */
public class ThreeChildTypeBeen implements Parcelable, Serializable {

    public String id;
    public String goodTypeName;
    public String goodTypeIcon;
    public String pingying;
    public boolean isSelect = false;
    /**
     * 按首字母筛选时是否显示；未筛选时全部显示
     */
    public boolean isVisible = true;

    /**
     * Explicit no-argument constructor, needed because the Parcel constructor otherwise removes
     * the implicit one; field initialisers still give isSelect false and isVisible true.
     */
    public ThreeChildTypeBeen() {
    }

    /**
     * Field initialisers run before this body, so the two booleans not read here keep their
     * initial values; the four reads must follow writeToParcel's order.
     */
    protected ThreeChildTypeBeen(Parcel in) {
        id = in.readString();
        goodTypeName = in.readString();
        goodTypeIcon = in.readString();
        pingying = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodTypeName);
        dest.writeString(goodTypeIcon);
        dest.writeString(pingying);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThreeChildTypeBeen> CREATOR = new Creator<ThreeChildTypeBeen>() {
        @Override
        public ThreeChildTypeBeen createFromParcel(Parcel in) {
            return new ThreeChildTypeBeen(in);
        }

        @Override
        public ThreeChildTypeBeen[] newArray(int size) {
            return new ThreeChildTypeBeen[size];
        }
    };
}
