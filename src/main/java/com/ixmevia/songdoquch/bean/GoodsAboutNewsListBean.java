package com.ixmevia.songdoquch.bean;

import java.util.List;

/**
 * 商家动态
 */
public class GoodsAboutNewsListBean {
    public String id; // 动态id
    public String title; // 标题
    public List<String> Images; // 图片
}
