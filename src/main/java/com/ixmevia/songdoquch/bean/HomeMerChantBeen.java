/*
 * Holds one merchant entry as a LitePal model: extending DataSupport lets an instance be saved and
 * queried through LitePal, which maps the fields to columns of a table for this class. All state
 * sits in the public fields, and each getter returns its field while each setter overwrites it.
 * Code that reads the fields directly and code that uses the accessors therefore see the same
 * values, and nothing here checks or converts them.
 */
package com.ixmevia.songdoquch.bean;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class HomeMerChantBeen extends DataSupport {

    /**
     * These int fields start at 0 and stay there until written, so a stored 0 cannot be told apart
     * from a value that was never set.
     */
    public int isTop;
    public int isActive;
    public int loevel;
    public String merName;
    public String merAddr;
    /**
     * merPrice is a float, so a price such as 0.1 is kept only approximately; widened to double it
     * reads 0.10000000149011612.
     */
    public float merPrice;
    public int merEvaluate;
    public int merTaste;
    public String merDate;
    public String prompt;
    public String merRemarks;
    public String merPhone;
    /**
     * setMerImage keeps the caller's list itself and getMerImage returns that same instance, so
     * edits made through either reference show up in the other.
     */
    public ArrayList<String> merImage;
    /**
     * A single image string kept beside merImage; no code here fills one from the other.
     */
    public String tempMerImage;
    public long distance;
    public String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getLoevel() {
        return loevel;
    }

    public String getMerName() {
        return merName;
    }

    public String getMerAddr() {
        return merAddr;
    }

    public float getMerPrice() {
        return merPrice;
    }

    public int getMerEvaluate() {
        return merEvaluate;
    }

    public int getMerTaste() {
        return merTaste;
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

    public ArrayList<String> getMerImage() {
        return merImage;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setLoevel(int loevel) {
        this.loevel = loevel;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMerAddr(String merAddr) {
        this.merAddr = merAddr;
    }

    public void setMerPrice(float merPrice) {
        this.merPrice = merPrice;
    }

    public void setMerEvaluate(int merEvaluate) {
        this.merEvaluate = merEvaluate;
    }

    public void setMerTaste(int merTaste) {
        this.merTaste = merTaste;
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

    public void setMerImage(ArrayList<String> merImage) {
        this.merImage = merImage;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getTempMerImage() {

        return tempMerImage;
    }

    public void setTempMerImage(String tempMerImage) {
        this.tempMerImage = tempMerImage;
    }
}
