package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

/**
 * 商圈分类标签，经 LitePal 缓存
 */
public class ShClassInfoNameBeen extends DataSupport {
    public String modularId; // 分类id
    public String modularName; // 分类名称
    /**
     * 1 显示为标签
     */
    public int isAdd;
}
