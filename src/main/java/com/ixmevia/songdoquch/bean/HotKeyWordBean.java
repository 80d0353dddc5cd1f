/*
 * One popular search keyword; name is read-only through its getter.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 热门搜索关键字
 */
public class HotKeyWordBean {

    private String name;

    public String getName() {
        return name;
    }
}
