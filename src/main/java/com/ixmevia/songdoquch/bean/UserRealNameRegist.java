package com.ixmevia.songdoquch.bean;

/**
 * 实名认证信息
 */
public class UserRealNameRegist {

    private String realName; // 真实姓名
    private String gender; // 性别
    private String identityNumber; // 身份证号
    private String birthday; // 出生日期
    private String alipay; // 支付宝账号
    /**
     * 银行卡号。The key is bankCardNumber, as the form posts it; the getter keeps the name its
     * caller uses.
     */
    private String bankCardNumber;
    private String bankName; // 开户行
    private String email; // 邮箱

    public String getRealName() {
        return realName;
    }

    public String getGender() {
        return gender;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getBankCarNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getEmail() {
        return email;
    }
}
