/*
 * Groups the three monthly income parts; only the direct part's type is nested here, holding
 * monthProfitsSum as a float.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 圈子成长：直属、个人空间、分销三类本月收益
 */
public class UserCircleGrowthBeen {
    /**
     * 直属收益
     */
    public UserDirectlyBeen directlyUnderProfits;
    /**
     * 个人空间收益
     */
    public UserSpaceBeen spaceUnderProfits;
    /**
     * 分销收益
     */
    public UserSeparateBeen separateUnderProfits;

    public static class UserDirectlyBeen {
        /**
         * 本月收益
         */
        public float monthProfitsSum;
    }
}
