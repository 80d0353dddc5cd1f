package com.ixmevia.songdoquch.activity.user.been;

/** @describe 通知Bean
 */
public class NoticeBeen {
    /**
     *
     * 	标题
     */
    public String title;
    /**
     *
     * 	内容
     */
    public String context;
    /**
     *
     *
     * 	副标题
     */
    public String subtitle;
    /**
     *
     *
     * 	跳转连接
     */
    public String linkUrl;
}
