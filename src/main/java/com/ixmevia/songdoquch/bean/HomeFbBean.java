/*
 * Holds one goods record and extends LitePal's DataSupport so it can be stored through LitePal.
 * Its public fields can be read directly or through getters and setters that add no checks. It has
 * every field of GoodsNewListBeen except index, with the same names and types. It is not
 * Parcelable, and this class has no method that converts between the two, so a copy has to be made
 * field by field.
 */
package com.ixmevia.songdoquch.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeFbBean extends DataSupport {
    /**
     * fPriceFNum is declared before the other fields with its accessors beside it; the accessor
     * names keep the lowercase f, as getfPriceFNum and setfPriceFNum.
     */
    public String fPriceFNum;

    public String getfPriceFNum() {
        return fPriceFNum;
    }

    public void setfPriceFNum(String fPriceFNum) {
        this.fPriceFNum = fPriceFNum;
    }

    public String goodsId;
    public String avgscore;
    public String goodsName;
    public String goodsRemarks;
    public String merchantId;
    public String goodsPrice;
    /**
     * nowPrice and fPrice are floats while goodsPrice is a string, so comparing them needs a parse
     * of goodsPrice, which throws on null or non-numeric text.
     */
    public float nowPrice;
    public String fmoneyF;
    public int isF;
    public float fPrice;
    public String activityType;
    public int isRecommend;
    public int soldCount;
    public int stock;
    public String warmTips;
    public String videoPath;
    public String goodsImage;
    /**
     * goodsImageArr sits beside the single goodsImage string, and nothing keeps the string and the
     * list in step.
     */
    public ArrayList<String> goodsImageArr;
    public int isDel;
    public String firstType;
    public String secondType;
    public String thirdType;
    public int people;
    public String starttime;
    public String endtime;
    public String considerations;
    public String activityContext;
    public String activityRule;
    /**
     * listGoodDetail holds CommenGoodTypeBeen items and, like goodsImageArr, stays null until set.
     */
    public List<CommenGoodTypeBeen> listGoodDetail;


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

    public String getGoodsPrice() {
        return goodsPrice;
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
     * fPrice's accessors keep the lowercase f, as getfPrice and setfPrice, matching the field name
     * as written.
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

    /**
     * Returns the stored ArrayList itself, not a copy, so changes made through it alter this bean.
     */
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

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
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

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * up here.
     */
    public void setGoodsImageArr(ArrayList<String> goodsImageArr) {
        this.goodsImageArr = goodsImageArr;
    }

    /**
     * isDel is stored as given, and this class attaches no meaning to any value of it.
     */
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

    /**
     * Stores the reference as given; passing null clears the detail list.
     */
    public void setListGoodDetail(List<CommenGoodTypeBeen> listGoodDetail) {
        this.listGoodDetail = listGoodDetail;
    }
}
