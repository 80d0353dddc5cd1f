/*
 * Read-only banner entry for the merchant detail page: image, title and link strings exposed
 * through getters.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 商家详情轮播图
 */
public class GoodsActiveBannerBean {

    private String image; // 图片
    private String name; // 标题
    private String url; // 链接

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
