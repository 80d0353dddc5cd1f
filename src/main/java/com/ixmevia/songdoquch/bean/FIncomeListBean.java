/*
 * Read-only record of one F-coin entry: date, amount and note are all kept as strings and exposed
 * only through getters.
 */
package com.ixmevia.songdoquch.bean;

/**
 * F币收支记录
 */
public class FIncomeListBean {

    private String date; // 时间
    private String fmoney; // F币数量
    private String content; // 说明

    public String getDate() {
        return date;
    }

    public String getFmoney() {
        return fmoney;
    }

    public String getContent() {
        return content;
    }
}
