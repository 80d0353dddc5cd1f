package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

/**
 * 跨域页的发现好物，字段同 HomeFbBean，经 LitePal 缓存
 */
public class TradeFbBean extends DataSupport {

    public String goodsId; // 商品id
    public String goodsName; // 商品名称
    public String goodsImage; // 商品图片
    public String goodsPrice; // 门市价
    public float nowPrice; // 现价
    public String fmoneyF; // 返F币
    /**
     * 1 时以份兑价格展示
     */
    public int isF;
    public float fPrice; // 份兑价格
    public String fPriceFNum; // 份兑F币
    public int soldCount; // 已售
}
