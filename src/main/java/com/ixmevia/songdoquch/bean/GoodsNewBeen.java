/*
 * Carries one merchant's display data in public fields, which callers can read directly or through
 * getters and setters that add no checks. icon and vrVideo have no accessors and are reached only
 * as public fields.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

public class GoodsNewBeen {

    public String merName;
    public String merAddr;
    public String merDate;
    public String prompt;
    public String merRemarks;
    public String merPhone;
    /**
     * distance is an int, so a fractional distance has to be converted by the caller before it is
     * set.
     */
    public int distance;
    public String url;
    public boolean isFavorite;
    public int level;
    public int isActive;
    public List<String> merImage;

    public String icon ;
    public double merPrice;
    public String vrVideo;

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMerAddr(String merAddr) {
        this.merAddr = merAddr;
    }

    /**
     * Overloaded with setMerPrice(double): an int argument picks this version, which widens it, so
     * setMerPrice(12) stores 12.0. A long or float argument goes to the double version.
     */
    public void setMerPrice(int merPrice) {
        this.merPrice = merPrice;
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
     * Writes the isFavorite field, which is read back through isFavorite().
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

    public boolean isFavorite() {
        return isFavorite;
    }

    public int getLevel() {
        return level;
    }

    public int getIsActive() {
        return isActive;
    }

    /**
     * Returns the stored list itself, so changes made through the result affect this object.
     */
    public List<String> getMerImage() {
        return merImage;
    }

    public double getMerPrice() {
        return merPrice;
    }

    public void setMerPrice(double merPrice) {
        this.merPrice = merPrice;
    }
}
