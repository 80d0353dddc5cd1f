/*
 * Region entry for a province, city or district list: an id and a display name.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 省市区
 */
public class ProvinceBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
