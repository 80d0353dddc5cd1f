/*
 * Merchant record with pricing, ratings, contact text, location data, favorite flag and images,
 * readable through getters and setters and passable as a Parcelable. Only 11 of its 21 fields go
 * through the parcel: isTop, isActive, merName, merAddr, merPrice, merEvaluate, merTaste, merDate,
 * prompt, merRemarks and merPhone, written and read in that order. The rest, including merGroupId,
 * merType, areaId, distance, url, isFavorite, level, vrVideo and merImage, come back as null, zero
 * or false in a copy rebuilt from a parcel.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsActiveBeen implements Parcelable {
    public String merGroupId;
    public String merType;
    public String areaId;
    public float merPrice;
    public int isTop;
    public int merEvaluate;
    public int merTaste;
    public String merName;
    public String merAddr;
    public String merDate;
    public String prompt;
    public String merRemarks;
    public String merPhone;
    public int distance;
    public String url;
    public boolean isFavorite;
    public int level;
    public int isActive;
    /**
     * vrVideo and icon have no getter or setter, so they are read and written only through the
     * public fields.
     */
    public String vrVideo;
    public List<String> merImage;
    public String icon; // 商家头像，不随 parcel 传递

    public String getMerGroupId() {
        return merGroupId;
    }

    public void setMerGroupId(String merGroupId) {
        this.merGroupId = merGroupId;
    }

    public String getMerType() {
        return merType;
    }

    public void setMerType(String merType) {
        this.merType = merType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public float getMerPrice() {
        return merPrice;
    }

    public void setMerPrice(float merPrice) {
        this.merPrice = merPrice;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getMerEvaluate() {
        return merEvaluate;
    }

    public void setMerEvaluate(int merEvaluate) {
        this.merEvaluate = merEvaluate;
    }

    public int getMerTaste() {
        return merTaste;
    }

    public void setMerTaste(int merTaste) {
        this.merTaste = merTaste;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMerAddr(String merAddr) {
        this.merAddr = merAddr;
    }

    public void setMerDate(String merDate) {
        this.merDate = merDate;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setMerRemarks(String merRemarks) {
        this.merRemarks = merRemarks;
    }

    public void setMerPhone(String merPhone) {
        this.merPhone = merPhone;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The setter and getter use the property name favorite, giving setFavorite and isFavorite() in
     * the JavaBeans boolean form, rather than names built on the field name isFavorite.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setMerImage(List<String> merImage) {
        this.merImage = merImage;
    }

    public String getMerName() {
        return merName;
    }

    public String getMerAddr() {
        return merAddr;
    }

    public String getMerDate() {
        return merDate;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getMerRemarks() {
        return merRemarks;
    }

    public String getMerPhone() {
        return merPhone;
    }

    public int getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the field directly; after unparcelling it is always false, because the flag is not
     * written to the parcel.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public int getLevel() {
        return level;
    }

    public int getIsActive() {
        return isActive;
    }

    public List<String> getMerImage() {
        return merImage;
    }

    /**
     * This protected constructor is the only one declared, so code outside this package and its
     * subclasses cannot construct the class with new. Reads must follow writeToParcel exactly: two
     * ints, two strings, a float, two ints, then four strings.
     */
    protected GoodsActiveBeen(Parcel in) {
        isTop = in.readInt();
        isActive = in.readInt();
        merName = in.readString();
        merAddr = in.readString();
        merPrice = in.readFloat();
        merEvaluate = in.readInt();
        merTaste = in.readInt();
        merDate = in.readString();
        prompt = in.readString();
        merRemarks = in.readString();
        merPhone = in.readString();
    }

    /**
     * Any new field must go into both this method and the parcel constructor at the same position;
     * otherwise every later read takes the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isTop);
        dest.writeInt(isActive);
        dest.writeString(merName);
        dest.writeString(merAddr);
        dest.writeFloat(merPrice);
        dest.writeInt(merEvaluate);
        dest.writeInt(merTaste);
        dest.writeString(merDate);
        dest.writeString(prompt);
        dest.writeString(merRemarks);
        dest.writeString(merPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Framework entry point for rebuilding instances from a parcel; createFromParcel calls the
     * protected constructor, which fills only the 11 parcelled fields.
     */
    public static final Creator<GoodsActiveBeen> CREATOR = new Creator<GoodsActiveBeen>() {
        @Override
        public GoodsActiveBeen createFromParcel(Parcel in) {
            return new GoodsActiveBeen(in);
        }

        @Override
        public GoodsActiveBeen[] newArray(int size) {
            return new GoodsActiveBeen[size];
        }
    };
}
