/*
 * Goods record that is both a LitePal database row, through DataSupport, and an Android
 * Parcelable, with a getter and a setter for each field. Its fields mirror CommenGoodsBeen except
 * that it has no index. The parcel constructor and writeToParcel mirror 27 values in the same
 * order, leaving out fPriceFNum, goodsImageArr and listGoodDetail. The layout matches
 * CommenGoodsBeen's up to goodsImage and then diverges, because that class writes index next, so a
 * parcel written by one cannot be read as the other.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FbLoveBean extends DataSupport implements Parcelable {
    public String goodsId;
    public String merchantId;
    public String goodsName;
    public String goodsRemarks;
    public String warmTips;
    public int stock;
    public String firstType;
    public String secondType;
    public String thirdType;
    /**
     * goodsPrice is held as text while nowPrice and fPrice are floats; the accessors keep those
     * types, so arithmetic on goodsPrice needs it parsed first.
     */
    public String goodsPrice;
    public float nowPrice;
    public String activityType;
    public String starttime;
    public String endtime;
    public String considerations;
    public String activityContext;
    public int isRecommend;
    public String videoPath;
    public String goodsImage;
    public int people;
    public String activityRule;
    public int isDel;
    public float fPrice;
    public String fPriceFNum;
    public int isF;
    public String fmoneyF;
    public String avgscore;
    public int soldCount;
    public ArrayList<String> goodsImageArr;
    public List<CommenGoodTypeBeen> listGoodDetail;

    /**
     * Each accessor only reads or writes the public field, with no checking or conversion, so
     * direct field access and the accessors always see the same value.
     */
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsRemarks() {
        return goodsRemarks;
    }

    public void setGoodsRemarks(String goodsRemarks) {
        this.goodsRemarks = goodsRemarks;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public float getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(float nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getFmoneyF() {
        return fmoneyF;
    }

    public void setFmoneyF(String fmoneyF) {
        this.fmoneyF = fmoneyF;
    }

    public int getIsF() {
        return isF;
    }

    public void setIsF(int isF) {
        this.isF = isF;
    }

    /**
     * The accessor names keep the field's lowercase f after get and set, giving getfPrice and
     * setfPrice rather than getFPrice.
     */
    public float getfPrice() {
        return fPrice;
    }

    public void setfPrice(float fPrice) {
        this.fPrice = fPrice;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getWarmTips() {
        return warmTips;
    }

    public void setWarmTips(String warmTips) {
        this.warmTips = warmTips;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public ArrayList<String> getGoodsImageArr() {
        return goodsImageArr;
    }

    public void setGoodsImageArr(ArrayList<String> goodsImageArr) {
        this.goodsImageArr = goodsImageArr;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public String getSecondType() {
        return secondType;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getConsiderations() {
        return considerations;
    }

    public void setConsiderations(String considerations) {
        this.considerations = considerations;
    }

    public String getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(String activityContext) {
        this.activityContext = activityContext;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }


    public List<CommenGoodTypeBeen> getListGoodDetail() {
        return listGoodDetail;
    }

    public void setListGoodDetail(List<CommenGoodTypeBeen> listGoodDetail) {
        this.listGoodDetail = listGoodDetail;
    }

    /**
     * Same naming as getfPrice: the f stays lowercase. fPriceFNum has accessors but is not
     * parcelled, so a copy rebuilt from a parcel returns null here.
     */
    public String getfPriceFNum() {
        return fPriceFNum;
    }

    public void setfPriceFNum(String fPriceFNum) {
        this.fPriceFNum = fPriceFNum;
    }

    /**
     * Static accessor returning the same CREATOR instance that the framework uses when
     * unparcelling.
     */
    public static Parcelable.Creator<FbLoveBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Instances built here start with every field null, zero or false until set through the fields
     * or setters.
     */
    public FbLoveBean() {
    }

    /**
     * Reads the 27 parcelled values in write order; fPriceFNum, goodsImageArr and listGoodDetail
     * stay null in a copy made this way.
     */
    protected FbLoveBean(Parcel in) {
        goodsId = in.readString();
        avgscore = in.readString();
        goodsName = in.readString();
        goodsRemarks = in.readString();
        merchantId = in.readString();
        goodsPrice = in.readString();
        nowPrice = in.readFloat();
        fmoneyF = in.readString();
        isF = in.readInt();
        fPrice = in.readFloat();
        activityType = in.readString();
        isRecommend = in.readInt();
        soldCount = in.readInt();
        stock = in.readInt();
        warmTips = in.readString();
        videoPath = in.readString();
        goodsImage = in.readString();
        // isDel follows goodsImage directly here, while CommenGoodsBeen reads index at this point;
        // this is where the two layouts part.
        isDel = in.readInt();
        firstType = in.readString();
        secondType = in.readString();
        thirdType = in.readString();
        people = in.readInt();
        starttime = in.readString();
        endtime = in.readString();
        considerations = in.readString();
        activityContext = in.readString();
        activityRule = in.readString();
    }

    /**
     * Writes values in the order the parcel constructor reads them, so a new field must be added
     * at the same position on both sides or every later read shifts.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(avgscore);
        dest.writeString(goodsName);
        dest.writeString(goodsRemarks);
        dest.writeString(merchantId);
        dest.writeString(goodsPrice);
        dest.writeFloat(nowPrice);
        dest.writeString(fmoneyF);
        dest.writeInt(isF);
        dest.writeFloat(fPrice);
        dest.writeString(activityType);
        dest.writeInt(isRecommend);
        dest.writeInt(soldCount);
        dest.writeInt(stock);
        dest.writeString(warmTips);
        dest.writeString(videoPath);
        dest.writeString(goodsImage);
        dest.writeInt(isDel);
        dest.writeString(firstType);
        dest.writeString(secondType);
        dest.writeString(thirdType);
        dest.writeInt(people);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeString(considerations);
        dest.writeString(activityContext);
        dest.writeString(activityRule);
    }

    /**
     * Returns 0 because nothing written into the parcel is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; createFromParcel
     * calls the protected constructor and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<FbLoveBean> CREATOR = new Creator<FbLoveBean>() {
        public FbLoveBean createFromParcel(Parcel in) {
            return new FbLoveBean(in);
        }

        public FbLoveBean[] newArray(int size) {
            return new FbLoveBean[size];
        }
    };
}
