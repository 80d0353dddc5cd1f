/*
 * Holds member counts for the total and for levels one to three, each kept as a string.
 */
package com.ixmevia.songdoquch.bean;

public class UserMemberCountBeen {
    /**
     * 总会员数
     */
    public String allLevelNum;
    /**
     * 一级成员数
     */
    public String firstLevelNum;
    /**
     * 二级成员数量
     */
    public String secondLevelNum;
    /**
     * 三级成员数量
     */
    public String thirdLevelNum;
}
