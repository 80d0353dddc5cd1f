package com.ixmevia.songdoquch.utils;

/**
 * 请求提交数的工具类
 */
public class SubmitNumUtil {
    /**
     * 商品详情的提交数
     * 卡片商品的提交数
     * 卡片使用的提交数
     */
    public int GOODS_DETAL = 1, CARD_GOODS = 2, CARD_ACTIVE = 3;
}
