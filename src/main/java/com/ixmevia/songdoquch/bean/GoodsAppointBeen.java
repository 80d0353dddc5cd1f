/*
 * Holds display data for one merchant of an offline activity: name, address, hours, phone,
 * distance, images, per-person price and status flags. It is a plain mutable bean with public
 * fields and matching getters and setters that assign or return values directly, with no checks.
 * The setter stores the merImage list reference as given, so the bean and whoever set it share one
 * list.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

/**
 * 线下活动实体类
 */

public class GoodsAppointBeen {

    public String merName;
    public String merAddr;
    public String merDate;
    public String prompt;
    public String merRemarks;
    public String merPhone;
    public int distance;
    public String url;

    public boolean isFavorite; // false:未收藏,true:已收藏

    public int level; // 0:普通商户,1:星级商户,2:连锁商户

    public int isActive; // 0:未参与活动,1:已参与活动

    /**
     * Has no getter or setter, so it is only reachable as the public field.
     */
    public String vrVideo;

    public List<String> merImage;

    public double merPrice; // 商户人均消费

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMerAddr(String merAddr) {
        this.merAddr = merAddr;
    }

    /**
     * Java widens the int argument to double, so setMerPrice(88) stores 88.0; a call with an int
     * literal picks this overload, while the double one below keeps fractional prices such as
     * 88.5.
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
     * Writes isFavorite; the matching reader is isFavorite() rather than a get-prefixed getter,
     * following the boolean property pattern.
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

    public List<String> getMerImage() {
        return merImage;
    }

    public double getMerPrice() {
        return merPrice;
    }

    public void setMerPrice(double merPrice) {
        this.merPrice = merPrice;
    }

    /**
     * Declared after the methods and without accessors, like vrVideo; the listed codes are digits
     * but the field is a String, so a check must compare strings.
     */
    public String icon; // 类型图标  0:面包店, 1:电影院, 2:会所, 3:图书馆, 4:咖啡馆
}
