/*
 * F-coin account summary: balance, income and expense are strings, alongside the texts of the
 * rules for spending and earning coins; every field is read through a getter and none has a
 * setter.
 */
package com.ixmevia.songdoquch.bean;

/**
 * 我的F币账户
 */
public class MyFBean {

    private String balance; // 可用余额
    private String income; // 收入
    private String expense; // 支出
    private String useRules; // 使用规则
    private String accessRules; // 获取规则

    public String getBalance() {
        return balance;
    }

    public String getIncome() {
        return income;
    }

    public String getExpense() {
        return expense;
    }

    public String getUseRules() {
        return useRules;
    }

    public String getAccessRules() {
        return accessRules;
    }
}
