/*
 * Carries a merchant record for LitePal, with the same fields and types as HomeMerChantBeen.
 * Because it is a separate DataSupport subclass, LitePal keeps its rows apart from that class's
 * rows. Values live in public fields that the accessors read and write unchanged, with no
 * validation.
 */
package com.ixmevia.songdoquch.bean;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class HomeTradeMerchantBeen extends DataSupport {

    /**
     * Numeric fields default to 0, so code reading isTop, isActive or loevel cannot tell 0 from
     * unset.
     */
    public int isTop;
    public int isActive;
    public int loevel;
    public String merName;
    public String merAddr;
    public float merPrice;
    public int merEvaluate;
    public int merTaste;
    public String merDate;
    public String prompt;
    public String merRemarks;
    public String merPhone;
    /**
     * The list is stored and returned by reference; setMerImage does not copy it.
     */
    public ArrayList<String> merImage;
    /**
     * The image string field is named getTempMerImage, so its accessors are getGetTempMerImage and
     * setGetTempMerImage. Copying data from HomeMerChantBeen means mapping its tempMerImage onto
     * this field by hand.
     */
    public String getTempMerImage;
    /**
     * distance is a long, so the caller must round or truncate a fractional value before storing
     * it; 12.7 cast with (long) becomes 12.
     */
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

    public String getGetTempMerImage() {
        return getTempMerImage;
    }

    public void setGetTempMerImage(String getTempMerImage) {
        this.getTempMerImage = getTempMerImage;
    }
}
