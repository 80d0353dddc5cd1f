package com.ixmevia.songdoquch.activity.user.been;

import java.util.ArrayList;
import java.util.List;

/** @describe 意见反馈Bean
 */
public class FeedbackBeen {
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
     *	是否被采纳  0未采纳 1 已采纳
     */
    public int state;
    /**
     *
     *	图片链接
     */
    public List<String> imageUrls= new ArrayList<>();
}
