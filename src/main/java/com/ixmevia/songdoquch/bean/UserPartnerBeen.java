/*
 * Holds partner page data: a time, a description, two videos with their cover images, and the
 * banner image addresses as a list of strings.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

public class UserPartnerBeen {
    /**
     * 时间
     */
    public String time;
    /**
     * 合伙人说明
     */
    public String remark;
    /**
     * 创业者加盟视频地址
     */
    public String franchiseeVideoPath;
    /**
     * 商家入驻视频地址
     */
    public String tenantsVideoPath;
    /**
     * 创业者加盟视频封面图片地址
     */
    public String franchiseeVideoImgPath;
    /**
     * 商家入驻视频图片地址
     */
    public String tenantsVideoImgPath;

    /**
     * 合伙人banner图片
     */
    public List<String> banner;
}
