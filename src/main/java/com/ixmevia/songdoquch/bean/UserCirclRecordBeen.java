package com.ixmevia.songdoquch.bean;

/**
 * 圈子收益记录
 */
public class UserCirclRecordBeen {
    /**
     * 时间
     */
    public String date;
    /**
     * 收益说明
     */
    public String script;
    /**
     * 收益金额
     */
    public double profit;
}
