package com.ixmevia.songdoquch.bean;

import java.util.List;

/**
 * 商品实体类
 */

public class GoodsBeen {
    public String goodsId; // 商品id
    public String goodsName; // 商品名称
    public String merchantId; // 店铺id
    public String goodsRemarks; // 商品描述
    public int fmoney; // 返现金额
    public float nowPrice; // 活动价
    public float goodsPrice; // 商品原价
    public int soldCount; // 总销量
    public String goodsDate;
    /**
     * A list here, whereas the list beans keep goodsImage as a single String.
     */
    public List<String> goodsImage; // 图片数组
}
