package com.ixmevia.songdoquch.bean;

/**
 * 个人空间
 */
public class UserSpaceBeen {
    /**
     * 总收益
     */
    public float monthProfitsSum;
}
