/*
 * Represents one goods type entry that can be saved through LitePal, as a DataSupport subclass,
 * and passed between Android components as a Parcelable. writeToParcel writes six strings and then
 * two ints, and the Parcel constructor reads them back in that exact order, so the two methods
 * must change together. CREATOR is what the platform calls to rebuild instances from that stream.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class HometradeClassifyBean extends DataSupport implements Parcelable {

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this empty
     * one is what lets other code call new HometradeClassifyBean().
     */
    public HometradeClassifyBean() {
    }

    /**
     * Reads goodTypeId through url as strings, then level and isRecommend as ints. Swapping any
     * two reads would put a value into the wrong field; for example, level would receive
     * isRecommend's number.
     */
    protected HometradeClassifyBean(Parcel in) {
        goodTypeId = in.readString();
        goodTypeName = in.readString();
        goodTypeIcon = in.readString();
        parentId = in.readString();
        type = in.readString();
        url = in.readString();
        level = in.readInt();
        isRecommend = in.readInt();
    }

    public static final Creator<HometradeClassifyBean> CREATOR = new Creator<HometradeClassifyBean>() {
        @Override
        public HometradeClassifyBean createFromParcel(Parcel in) {
            return new HometradeClassifyBean(in);
        }

        @Override
        public HometradeClassifyBean[] newArray(int size) {
            return new HometradeClassifyBean[size];
        }
    };

    public String getGoodTypeId() {
        return goodTypeId;
    }

    public void setGoodTypeId(String goodTypeId) {
        this.goodTypeId = goodTypeId;
    }

    private String goodTypeId;

    public String getGoodTypeName() {
        return goodTypeName;
    }

    public void setGoodTypeName(String goodTypeName) {
        this.goodTypeName = goodTypeName;
    }

    public String getGoodTypeIcon() {
        return goodTypeIcon;
    }

    public void setGoodTypeIcon(String goodTypeIcon) {
        this.goodTypeIcon = goodTypeIcon;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    private String goodTypeName;
    private String goodTypeIcon;
    private String parentId;
    private String type;
    private String url;
    private int level;
    private int isRecommend;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodTypeId);
        dest.writeString(goodTypeName);
        dest.writeString(goodTypeIcon);
        dest.writeString(parentId);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeInt(level);
        dest.writeInt(isRecommend);
    }
}
