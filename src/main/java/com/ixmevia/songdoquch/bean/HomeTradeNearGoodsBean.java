/*
 * Holds one goods listing for LitePal with exactly the fields of HomeNearGoodsBean, in the same
 * order and with the same types. As its own DataSupport subclass it is stored in a separate table,
 * so queries on one class do not return rows saved through the other. Every getter returns its
 * public field and every setter replaces it, with no derivation, validation or copying. Callers
 * must keep the float, double and String price forms consistent themselves.
 */
package com.ixmevia.songdoquch.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeTradeNearGoodsBean extends DataSupport {

    /**
     * A long, so a cast truncates fractional distances: (long) 2.6 stores 2.
     */
    public long distance;
    public String goodsId;
    /**
     * fmoneyF, isF and fPrice are independent fields; nothing here converts fmoneyF text to the
     * fPrice float or checks isF against either.
     */
    public String fmoneyF;
    public int isF;
    public float fPrice;
    public String activityType;
    /**
     * isRecommend and isDel, like isF, take any int, and a bean never written reads 0 for each.
     */
    public int isRecommend;
    public int soldCount;
    /**
     * stock and soldCount are not linked: raising soldCount leaves stock unchanged, and negative
     * values are accepted.
     */
    public int stock;
    public String warmTips;
    public String videoPath;
    public String goodsImage;
    /**
     * goodsImageArr is kept beside the single goodsImage string. The setter stores the passed list
     * itself, so later changes by the caller show through getGoodsImageArr.
     */
    public ArrayList<String> goodsImageArr;
    public int isDel;
    public String firstType;
    public String secondType;
    public String thirdType;
    public int people;
    /**
     * starttime and endtime stay as text and are never parsed, so an endtime earlier than
     * starttime is stored without complaint.
     */
    public String starttime;
    public String endtime;
    public String considerations;
    public String activityContext;
    public String activityRule;
    /**
     * avgscore is a String rather than a number, so the caller must parse averages;
     * Double.parseDouble("3.75") yields 3.75.
     */
    public String avgscore;
    public String goodsName;
    public String goodsRemarks;
    public String merchantId;
    /**
     * nowPrice is float but goodsPrice is double, so mixing them widens the float and exposes its
     * rounding; 19.9f becomes 19.899999618530273.
     */
    public float nowPrice;
    /**
     * listGoodDetail is a List of CommenGoodTypeBeen held by reference: getListGoodDetail returns
     * the same list setListGoodDetail received.
     */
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
     * getfPrice and setfPrice follow the field name fPrice, keeping the lowercase f.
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
