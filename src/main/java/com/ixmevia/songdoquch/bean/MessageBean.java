/*
 * Plain message record with title, text, numeric type, ids and creation time, none of them
 * validated.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 消息
 */

public class MessageBean {


    public String context;
    public String createTime;
    public String messageId;
    public String title;
    public int type;
    public String userId;
}
