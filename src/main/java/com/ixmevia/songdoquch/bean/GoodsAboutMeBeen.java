/*
 * Merchant profile for its about page. Fields are public, and only merRemarks and merMedia also
 * have getters; distance is a whole number of metres, and the three lists stay null until filled.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

/**
 * 商家主页（关于我）的商家信息
 */
public class GoodsAboutMeBeen {
    public String merName; // 商家名称
    public String merRemarks; // 商家简介
    public String merPhone; // 电话
    public String merAddr; // 地址
    public String icon; // 商家头像
    public int distance; // 距离（米）
    public List<String> merMedia; // 商家视频
    public List<String> mediaImg; // 视频封面
    public List<String> qrcode; // 二维码

    public String getMerRemarks() {
        return merRemarks;
    }

    public List<String> getMerMedia() {
        return merMedia;
    }
}
