package com.ixmevia.songdoquch.bean;

import java.util.List;

/**
 * 商圈某一分类下的软文
 */
public class ShClassInfoListBeen {
    public String _id; // 软文id
    public String title; // 标题
    /**
     * 1 图文，其他 视频
     */
    public String type;
    public String time; // 发布时间
    public String merchantname; // 商家名称
    public String advertorialImage; // 视频封面
    public List<String> Images; // 图片
}
