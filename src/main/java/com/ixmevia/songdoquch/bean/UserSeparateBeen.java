/*
 * Holds a single distribution earnings sum as a float.
 */
package com.ixmevia.songdoquch.bean;

public class UserSeparateBeen {
    /**
     * 分销收益
     */
    public float monthProfitsSum;
}
