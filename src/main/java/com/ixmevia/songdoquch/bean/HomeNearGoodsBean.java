/*
 * Describes one goods listing as a LitePal model, covering identity, pricing, stock, category,
 * activity text, media and a nested detail list. Extending DataSupport lets LitePal persist and
 * query instances. The fields are public and every accessor just reads or overwrites one field, so
 * no value is derived, validated or copied. Prices come in several forms with no link kept between
 * them: nowPrice and fPrice as float, goodsPrice as double and fmoneyF as a String.
 */
package com.ixmevia.songdoquch.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeNearGoodsBean extends DataSupport {


    /**
     * distance is a long, so whoever sets it must round any fractional distance; (long) 3.9 gives
     * 3.
     */
    public long distance;
    public String goodsId;
    /**
     * fmoneyF is text and fPrice a float, and nothing in this class parses fmoneyF or formats
     * fPrice, so the two can hold unrelated values.
     */
    public String fmoneyF;
    /**
     * isF, isRecommend and isDel are ints with no range check; any stored value is returned as is,
     * and unset ones read 0.
     */
    public int isF;
    public float fPrice;
    public String activityType;
    public int isRecommend;
    /**
     * soldCount and stock accept any int, including negatives, and nothing here stops stock from
     * going below zero.
     */
    public int soldCount;
    public int stock;
    public String warmTips;
    public String videoPath;
    public String goodsImage;
    /**
     * goodsImageArr and listGoodDetail are held by reference: the setters keep the caller's list
     * and the getters return it, so outside edits change this bean.
     */
    public ArrayList<String> goodsImageArr;
    public int isDel;
    public String firstType;
    public String secondType;
    public String thirdType;
    public int people;
    /**
     * starttime and endtime are Strings, so no date parsing or start-before-end check happens
     * here. Comparing them with compareTo orders them as text.
     */
    public String starttime;
    public String endtime;
    public String considerations;
    public String activityContext;
    public String activityRule;
    /**
     * avgscore is a String, so the caller must parse it for numeric use. For example,
     * Float.parseFloat("4.5") gives 4.5f, and a null or non-numeric value makes that call throw.
     */
    public String avgscore;
    public String goodsName;
    public String goodsRemarks;
    public String merchantId;
    /**
     * nowPrice is a float while goodsPrice is a double, and assigning nowPrice into a double keeps
     * float precision, so 0.1f reads back as 0.10000000149011612.
     */
    public float nowPrice;
    public List<CommenGoodTypeBeen> listGoodDetail;
    public double goodsPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsRemarks() {
        return goodsRemarks;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public float getNowPrice() {
        return nowPrice;
    }

    public String getFmoneyF() {
        return fmoneyF;
    }

    public int getIsF() {
        return isF;
    }

    /**
     * getfPrice and setfPrice keep the field's lowercase f directly after get and set.
     */
    public float getfPrice() {
        return fPrice;
    }

    public String getActivityType() {
        return activityType;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public int getStock() {
        return stock;
    }

    public String getWarmTips() {
        return warmTips;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public ArrayList<String> getGoodsImageArr() {
        return goodsImageArr;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getFirstType() {
        return firstType;
    }

    public String getSecondType() {
        return secondType;
    }

    public String getThirdType() {
        return thirdType;
    }

    public int getPeople() {
        return people;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getConsiderations() {
        return considerations;
    }

    public String getActivityContext() {
        return activityContext;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public List<CommenGoodTypeBeen> getListGoodDetail() {
        return listGoodDetail;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsRemarks(String goodsRemarks) {
        this.goodsRemarks = goodsRemarks;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setNowPrice(float nowPrice) {
        this.nowPrice = nowPrice;
    }

    public void setFmoneyF(String fmoneyF) {
        this.fmoneyF = fmoneyF;
    }

    public void setIsF(int isF) {
        this.isF = isF;
    }

    public void setfPrice(float fPrice) {
        this.fPrice = fPrice;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setWarmTips(String warmTips) {
        this.warmTips = warmTips;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsImageArr(ArrayList<String> goodsImageArr) {
        this.goodsImageArr = goodsImageArr;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setConsiderations(String considerations) {
        this.considerations = considerations;
    }

    public void setActivityContext(String activityContext) {
        this.activityContext = activityContext;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public void setListGoodDetail(List<CommenGoodTypeBeen> listGoodDetail) {
        this.listGoodDetail = listGoodDetail;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
