/*
 * Plain holder for a user's spending figures, kept as strings, plus the User.
 */
package com.ixmevia.songdoquch.activity.user.been;

import com.ixmevia.songdoquch.bean.User;

public class UserExpenseBeen {


    public String monthExpense;
    public String totalSpend;
    public String lastOrderTime;
    public User user;
}
