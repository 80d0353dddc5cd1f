/*
 * Holds one earnings entry: its date, type and amount.
 */
package com.ixmevia.songdoquch.bean;

public class UserProfitBeen {
    /**
     * 时间
     */
    public String date;
    /**
     * 收益类型
     */
    public String script;
    /**
     * 收益金额
     */
    public double profit;
}
