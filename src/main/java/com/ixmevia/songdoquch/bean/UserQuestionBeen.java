/*
 * Holds one question, its answer and the time it was posted.
 */
package com.ixmevia.songdoquch.bean;

public class UserQuestionBeen {

    /**
     * 发布时间
     */
    public String time;
    /**
     * 问题
     */
    public String question;
    /**
     * 答复
     */
    public String answer;
}
