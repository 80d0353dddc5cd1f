/*
 * Represents one goods category by id, name, icon, parent id, type, url, level and a recommend
 * flag, and supports two ways of storing it. It extends LitePal's DataSupport, so it can be saved
 * to the local database through LitePal. It is also Parcelable, so it can be written into and
 * rebuilt from an Android Parcel. The Parcel constructor and writeToParcel cover all eight fields
 * in the same order, and they must stay matched whenever a field is added or removed.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class HomeClassifyBean extends DataSupport implements Parcelable {

    private String goodTypeId;
    private String goodTypeName;
    private String goodTypeIcon;
    /**
     * parentId links a category to another one by its id string; nothing here checks that the
     * parent exists.
     */
    private String parentId;
    private String type;
    private String url;
    private int level;
    private int isRecommend;

    /**
     * Leaves every field null or 0, for code that creates an instance first and fills it through
     * the setters afterward.
     */
    public HomeClassifyBean() {
    }

    /**
     * Sets just the name, and every other field stays null or 0 until a setter runs.
     */
    public HomeClassifyBean(String goodTypeName) {
        this.goodTypeName = goodTypeName;
    }

    /**
     * Reads the six strings first and then the two ints, in exactly writeToParcel's order; a
     * mismatch would load values into the wrong fields.
     */
    protected HomeClassifyBean(Parcel in) {
        goodTypeId = in.readString();
        goodTypeName = in.readString();
        goodTypeIcon = in.readString();
        parentId = in.readString();
        type = in.readString();
        url = in.readString();
        level = in.readInt();
        isRecommend = in.readInt();
    }

    /**
     * Must remain a public static field named CREATOR for Android to rebuild instances from a
     * Parcel.
     */
    public static final Creator<HomeClassifyBean> CREATOR = new Creator<HomeClassifyBean>() {
        @Override
        public HomeClassifyBean createFromParcel(Parcel in) {
            return new HomeClassifyBean(in);
        }

        @Override
        public HomeClassifyBean[] newArray(int size) {
            return new HomeClassifyBean[size];
        }
    };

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

    public String getGoodTypeName() {
        return goodTypeName;
    }

    public String getGoodTypeIcon() {
        return goodTypeIcon;
    }

    public String getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getLevel() {
        return level;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setGoodTypeName(String goodTypeName) {
        this.goodTypeName = goodTypeName;
    }

    public void setGoodTypeIcon(String goodTypeIcon) {
        this.goodTypeIcon = goodTypeIcon;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * goodTypeId's accessors come last in the class, but it is the first value in the Parcel
     * order.
     */
    public String getGoodTypeId() {
        return goodTypeId;
    }

    public void setGoodTypeId(String goodTypeId) {
        this.goodTypeId = goodTypeId;
    }
}
