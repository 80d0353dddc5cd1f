package com.ixmevia.songdoquch.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示工具类
 */
public class DateUtil {

    /**
     * 按天显示日期：今天、昨天、2到6天前显示"N天前"，更早的显示yyyy-MM-dd
     */
    public static String getDate(Date date) {
        if (date == null) {
            return "";
        }
        long days = startOfDay(new Date()) / 86400000L - startOfDay(date) / 86400000L;
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (days > 1 && days < 7) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * Midnight of the date's day in local time, moved onto the UTC day grid so whole days can be
     * counted by division.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }
}
