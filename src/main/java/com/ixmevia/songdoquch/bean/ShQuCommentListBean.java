/*
 * A read-only comment record: its text, posting time and the user who wrote it, readable only
 * through the three getters.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 商圈评论
 */
public class ShQuCommentListBean {

    private String content; // 评论内容
    private String time; // 评论时间
    private User userinfo; // 评论人

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public User getUserinfo() {
        return userinfo;
    }
}
