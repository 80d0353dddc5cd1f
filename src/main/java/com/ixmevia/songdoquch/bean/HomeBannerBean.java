/*
 * Home page banner row with image, title and link; extending DataSupport lets LitePal keep the
 * rows in its database between launches.
 */
package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

/**
 * 首页轮播图，经 LitePal 缓存
 */
public class HomeBannerBean extends DataSupport {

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
