/*
 * Describes one category entry with its nested sub-type list, and supports both Android parcelling
 * and Java serialization. Parcelling carries id, goodTypeName, goodTypeIcon, type, url, pinying
 * and childType in a fixed order. parentId, isChild and isSelect are not in the parcel, so they
 * return to null, false and false in a rebuilt copy.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildTypeBeen implements Parcelable,Serializable{

    public String id;
    public String goodTypeName;
    public String goodTypeIcon;
    public String type;
    public String parentId;
    public boolean isChild;
    public String url;
    /**
     * Initialised here so the list already exists when the parcel constructor runs, because
     * readTypedList fills an existing list rather than creating one.
     */
    public ArrayList<ThreeChildTypeBeen> childType = new ArrayList<ThreeChildTypeBeen>();
    public boolean isSelect = false;

    public String pinying;

    public ChildTypeBeen() {
    }

    protected ChildTypeBeen(Parcel in) {
        id = in.readString();
        goodTypeName = in.readString();
        goodTypeIcon = in.readString();
        type = in.readString();
        url = in.readString();
        pinying = in.readString();
        in.readTypedList(childType, ThreeChildTypeBeen.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodTypeName);
        dest.writeString(goodTypeIcon);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(pinying);
        dest.writeTypedList(childType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChildTypeBeen> CREATOR = new Creator<ChildTypeBeen>() {
        @Override
        public ChildTypeBeen createFromParcel(Parcel in) {
            return new ChildTypeBeen(in);
        }

        @Override
        public ChildTypeBeen[] newArray(int size) {
            return new ChildTypeBeen[size];
        }
    };
}
