/*
 * Small static helpers that share no state: a connectivity check through ConnectivityManager, a
 * phone-number check handed to StringFormatUtil, and a password-strength meter that colours three
 * caller-supplied TextViews.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

/**
 * 通用工具类：网络状态、手机号、密码强度
 */
public class CommUtil {
    /** Colours of the strength bar that is lit and of the ones that are not. */
    private static final int PWD_LEVEL_ON = Color.rgb(128, 164, 252);
    private static final int PWD_LEVEL_OFF = Color.rgb(221, 221, 221);

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetWork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is present but not connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 是否是手机号码，与StringFormatUtil.isMobileNumber同一规则
     */
    public static boolean isMobileNO(String mobile) {
        return StringFormatUtil.isMobileNumber(mobile);
    }

    /**
     * 密码强度：只含一类字符(数字、字母或符号)为弱，两类为中，三类为强；长度不足6位最多为弱。
     * 对应的强度条及其左边的条点亮，其余变灰；空密码全部变灰。
     */
    public static void checkPwdStrong(String pwd, TextView weak, TextView mid, TextView strong) {
        int level = 0;
        if (pwd != null && pwd.length() > 0) {
            boolean hasDigit = false;
            boolean hasLetter = false;
            boolean hasOther = false;
            for (int i = 0; i < pwd.length(); i++) {
                char c = pwd.charAt(i);
                if (c >= '0' && c <= '9') {
                    hasDigit = true;
                } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    hasLetter = true;
                } else {
                    hasOther = true;
                }
            }
            // The level counts the character classes present. Any char outside ASCII digits and
            // letters counts as a symbol, including spaces and Chinese characters. For example,
            // "abc123" has letters and digits, so it is level 2.
            level = (hasDigit ? 1 : 0) + (hasLetter ? 1 : 0) + (hasOther ? 1 : 0);
            if (pwd.length() < 6) {
                // Short passwords are set to 1 rather than capped. A non-empty password always has
                // at least one class, so "a1!" with three classes still shows weak only.
                level = 1;
            }
        }
        // The bars light cumulatively: level 2 lights weak and mid, and level 0 (null or empty)
        // leaves all three grey.
        weak.setBackgroundColor(level >= 1 ? PWD_LEVEL_ON : PWD_LEVEL_OFF);
        mid.setBackgroundColor(level >= 2 ? PWD_LEVEL_ON : PWD_LEVEL_OFF);
        strong.setBackgroundColor(level >= 3 ? PWD_LEVEL_ON : PWD_LEVEL_OFF);
    }
}
