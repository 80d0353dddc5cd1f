/*
 * City row persisted through LitePal with its code, name and pinyin; contents starts as an empty
 * list of counties rather than null, so callers can iterate it before anything is added.
 */
package com.ixmevia.songdoquch.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 城市，经 LitePal 缓存
 */
public class City extends DataSupport {

    public String code;
    public String name;
    public String pinyin;
    /**
     * 下属区县
     */
    public List<County> contents = new ArrayList<County>();

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<County> getContents() {
        return contents;
    }
}
