/*
 * Holds one ID card reading: a status pair of errorCode and errorMsg, then the four text fields
 * read from the card; every field can be read through a getter and none can be changed.
 */
package com.ixmevia.songdoquch.idcard;

/**
 * 身份证识别结果。errorCode 0 means recognised; otherwise errorMsg tells why not.
 */
public class IdCardResult {

    private int errorCode;
    private String errorMsg;
    private String name; // 姓名
    private String sex; // 性别
    private String id; // 身份证号
    private String birth; // 出生日期

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getId() {
        return id;
    }

    public String getBirth() {
        return birth;
    }
}
