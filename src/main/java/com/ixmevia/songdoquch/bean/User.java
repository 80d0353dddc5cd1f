/*
 * Signed-in user's profile, read through getters. setUserName is the one setter, so userName is
 * the only field the shown code lets callers change; userType and point are ints, and gender is
 * kept as a string.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 登录用户
 */
public class User {

    private String userId; // 用户id
    private String userName; // 用户名
    private String nickName; // 昵称
    private String realName; // 真实姓名
    private String phoneNo; // 手机号
    private String gender; // 性别
    private String headImage; // 头像
    /**
     * 0 手机号登录，1-3 三方登录
     */
    private int userType;
    private int point; // 积分
    /**
     * An int, so it reads 0 both when there are no unread messages and when the value was never
     * filled.
     */
    private int isNotMessageCount; // 未读消息数

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The only mutator in the class; every other field keeps the value it was filled with.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getUserType() {
        return userType;
    }

    public int getPoint() {
        return point;
    }

    public int getIsNotMessageCount() {
        return isNotMessageCount;
    }
}
