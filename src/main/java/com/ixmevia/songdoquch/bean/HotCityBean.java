/*
 * Plain holder for a city's name, code and pinyin, with no behavior.
 */
package com.ixmevia.songdoquch.bean;

public class HotCityBean {
    public String name;
    public String code;
    public String pinyin;
}
