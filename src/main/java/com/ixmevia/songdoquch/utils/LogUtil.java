/*
 * Gates Log.i and Log.e behind one static switch set by setIsPrint. Null messages print as "null"
 * because of String.valueOf.
 */
package com.ixmevia.songdoquch.utils;

import android.util.Log;

/**
 * 日志工具类，setIsPrint(false)后不再输出
 */
public class LogUtil {
    private static boolean isPrint = true;

    public static void setIsPrint(boolean print) {
        isPrint = print;
    }

    public static void i(String tag, String msg) {
        if (isPrint) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isPrint) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
