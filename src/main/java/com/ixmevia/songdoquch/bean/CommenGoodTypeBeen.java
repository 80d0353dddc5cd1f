/*
 * Pair of text fields carried inside the listGoodDetail list of goods records.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 前台的 第四级和第五级商品类型
 */
public class CommenGoodTypeBeen {
    public String fourthType;
    public String fifthType;
}
