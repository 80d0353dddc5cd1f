/*
 * Withdrawal record whose fields are all strings with getters only; the codes documented on type
 * and state are therefore string values such as "1", not numbers.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 提现（核算）记录
 */
public class MoneyDepositHistoryBean {

    /**
     * 1 银行卡，其他 支付宝
     */
    private String type;
    private String account; // 账号
    /**
     * 0 处理中，1 成功，2 失败
     */
    private String state;
    private String date; // 时间
    private String money; // 金额

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getState() {
        return state;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
