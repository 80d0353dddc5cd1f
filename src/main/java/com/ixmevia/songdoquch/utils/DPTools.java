/*
 * Stateless helpers that read the screen size, density and status-bar height from the context's
 * resources, and format a distance in metres for display.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 屏幕尺寸和单位换算工具类
 */
public class DPTools {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 距离显示：不足1000米显示"350m"，否则显示公里，如"1.2km"
     */
    public static String changeDistance(long distance) {
        if (distance < 1000) {
            return distance + "m";
        }
        // Uses the default locale, so the decimal separator may be a comma. 1250 gives 1.3km with
        // half-up rounding, 999 stays 999m, and negative values take the metre branch.
        return String.format(Locale.getDefault(), "%.1fkm", distance / 1000.0);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度(px)，取系统的status_bar_height，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimen by name; an id of 0 means it is not defined.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
