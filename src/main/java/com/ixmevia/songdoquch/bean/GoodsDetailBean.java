/*
 * Holds one goods record as plain mutable fields, plus four inner classes for merchant, coupon,
 * comment-tag and name data. Every getter returns its field exactly as stored and every setter
 * overwrites it, with no checks or conversion. Strings and lists stay null and numbers stay zero
 * until a setter runs. The list getters hand back the stored List reference itself, so changes a
 * caller makes to it show up in this object. The outer class holds no field of any inner-class
 * type, so each inner object is created and kept separately.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

public class GoodsDetailBean {
    /**
     * Numeric flags and counters default to 0 when never set, so an unset value cannot be told
     * apart from a stored 0.
     */
    private int verify;
    private int activityType;
    private int commentCount;
    private int joinCount;
    /**
     * Read through isFavorite() and written through setFavorite(), so JavaBeans-style tools that
     * go by accessor names see a boolean property called favorite rather than isFavorite.
     */
    private boolean isFavorite;
    /**
     * _id is kept beside goodsId as a separate string; nothing here ties the two together or
     * checks that they match.
     */
    private String _id;
    /**
     * Dates and times are plain strings here and in starttime and endtime; no parsing or format
     * check happens in this class, so any text, including null, is accepted.
     */
    private String goodsDate;
    private String goodsId;
    /**
     * Money amounts such as ordermoney, goodsPrice, nowPrice and pointPrice are doubles, so binary
     * floating point applies: 0.1 + 0.2 gives 0.30000000000000004, and code that shows or compares
     * amounts has to round them itself.
     */
    private double ordermoney;
    private String tagsid;
    private String goodsName;
    private double goodsPrice;
    private String goodsRemarks;
    private int isDel;
    private String merchantId;
    private double nowPrice;
    private String starttime;
    private String endtime;
    private String couponid;
    /**
     * avgscore and point are strings even where they hold numbers, so any arithmetic needs a parse
     * by the caller, which throws on null or non-numeric text.
     */
    private String avgscore;
    private String favoriteId;
    private String point;
    private double pointPrice;
    /**
     * The three lists stay null until set, so callers that iterate them must check for null first.
     */
    private List<String> goodsImage;
    private List<String> goodsSerType;
    private List<String> merchantGroup;

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public double getPointPrice() {
        return pointPrice;
    }

    public void setPointPrice(double pointPrice) {
        this.pointPrice = pointPrice;
    }

    /**
     * Returns false both when the flag was set to false and when it was never set.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * The accessor names keep the field's leading underscore, as get_id and set_id.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGoodsDate() {
        return goodsDate;
    }

    public void setGoodsDate(String goodsDate) {
        this.goodsDate = goodsDate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getOrdermoney() {
        return ordermoney;
    }

    public void setOrdermoney(double ordermoney) {
        this.ordermoney = ordermoney;
    }

    public String getTagsid() {
        return tagsid;
    }

    public void setTagsid(String tagsid) {
        this.tagsid = tagsid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsRemarks() {
        return goodsRemarks;
    }

    public void setGoodsRemarks(String goodsRemarks) {
        this.goodsRemarks = goodsRemarks;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * nowPrice is stored next to goodsPrice; this class does not derive one from the other or
     * compare them.
     */
    public double getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(double nowPrice) {
        this.nowPrice = nowPrice;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    /**
     * starttime and endtime are set independently, and nothing checks that endtime comes after
     * starttime.
     */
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

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * bean.
     */
    public List<String> getGoodsImage() {
        return goodsImage;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible here; passing null clears the field.
     */
    public void setGoodsImage(List<String> goodsImage) {
        this.goodsImage = goodsImage;
    }

    public List<String> getGoodsSerType() {
        return goodsSerType;
    }

    public void setGoodsSerType(List<String> goodsSerType) {
        this.goodsSerType = goodsSerType;
    }

    public List<String> getMerchantGroup() {
        return merchantGroup;
    }

    public void setMerchantGroup(List<String> merchantGroup) {
        this.merchantGroup = merchantGroup;
    }


    /**
     * Non-static inner class: creating one needs an enclosing GoodsDetailBean, as in outer.new
     * CommentTagBean(), and each instance keeps a hidden reference to that outer object.
     */
    public class CommentTagBean {
        private String merchanttypeid;
        private String merchanttypename;
        private String tagname;

        public String getMerchanttypeid() {
            return merchanttypeid;
        }

        public void setMerchanttypeid(String merchanttypeid) {
            this.merchanttypeid = merchanttypeid;
        }

        public String getMerchanttypename() {
            return merchanttypename;
        }

        public void setMerchanttypename(String merchanttypename) {
            this.merchanttypename = merchanttypename;
        }

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }
    }

    /**
     * Holds only a name string; like the other inner classes it is non-static, so each instance is
     * tied to an outer GoodsDetailBean.
     */
    public class PeopleBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Merchant fields with plain accessors; its verify and isDel share names with the outer
     * class's fields but are separate values.
     */
    public class MerchantinfoBean {
        private String merGroupId;
        private String merType;
        private String areaId;
        private String merName;
        private String merSSID;
        private String merWlanapmac;
        private String url;
        private String merAddr;
        /**
         * merGPSX and merGPSY are two independent doubles; nothing pairs or range-checks them, and
         * 0.0 for both is also the unset state.
         */
        private double merGPSX;
        private double merGPSY;
        private double merPrice;
        /**
         * merEvaluate, merTaste and merEnvironment are ints, so a fractional score has to be
         * converted to int by the caller before it can be set.
         */
        private int merEvaluate;
        private int merTaste;
        private int merEnvironment;
        private String merDate;
        private String prompt;
        private String merRemarks;
        private String merPhone;
        /**
         * isDel, verify, isActive, isTop and level are returned as stored; this class gives no
         * value of them a special meaning.
         */
        private int isDel;
        private int verify;
        private int isActive;
        private int isTop;
        private int level;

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

        public String getMerSSID() {
            return merSSID;
        }

        public void setMerSSID(String merSSID) {
            this.merSSID = merSSID;
        }

        public String getMerWlanapmac() {
            return merWlanapmac;
        }

        public void setMerWlanapmac(String merWlanapmac) {
            this.merWlanapmac = merWlanapmac;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMerName() {
            return merName;
        }

        public void setMerName(String merName) {
            this.merName = merName;
        }

        public double getMerGPSX() {
            return merGPSX;
        }

        public void setMerGPSX(double merGPSX) {
            this.merGPSX = merGPSX;
        }

        public double getMerGPSY() {
            return merGPSY;
        }

        public void setMerGPSY(double merGPSY) {
            this.merGPSY = merGPSY;
        }

        public String getMerAddr() {
            return merAddr;
        }

        public void setMerAddr(String merAddr) {
            this.merAddr = merAddr;
        }

        public double getMerPrice() {
            return merPrice;
        }

        public void setMerPrice(double merPrice) {
            this.merPrice = merPrice;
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

        public int getMerEnvironment() {
            return merEnvironment;
        }

        public void setMerEnvironment(int merEnvironment) {
            this.merEnvironment = merEnvironment;
        }

        public String getMerDate() {
            return merDate;
        }

        public void setMerDate(String merDate) {
            this.merDate = merDate;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getMerRemarks() {
            return merRemarks;
        }

        public void setMerRemarks(String merRemarks) {
            this.merRemarks = merRemarks;
        }

        public String getMerPhone() {
            return merPhone;
        }

        public void setMerPhone(String merPhone) {
            this.merPhone = merPhone;
        }

        public int getIsDel() {
            return isDel;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public int getVerify() {
            return verify;
        }

        public void setVerify(int verify) {
            this.verify = verify;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Coupon fields; its goodsId is its own field, independent of the outer bean's goodsId, and
     * nothing keeps the two equal.
     */
    public class CouponInfoBean {
        private String merId;
        private String goodsId;
        private String couponName;
        /**
         * couponPrice is a string, unlike the double prices of the outer class, so it must be
         * parsed before any arithmetic.
         */
        private String couponPrice;
        private String validity;

        public String getMerId() {
            return merId;
        }

        public void setMerId(String merId) {
            this.merId = merId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(String couponPrice) {
            this.couponPrice = couponPrice;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }
    }
}
