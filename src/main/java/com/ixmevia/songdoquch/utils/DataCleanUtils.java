/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * file lengths recursively through getFolderSize and formats the total with getFormatSize.
 * cleanApplicationData walks the same two directories and deletes what is inside them, keeping the
 * directories themselves.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计和清除：内部缓存目录和外部缓存目录
 */
public class DataCleanUtils {

    /**
     * 缓存总大小，如"0K"、"12.50KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts that as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存目录中的所有文件
     */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // Directories are emptied first because File.delete fails on a directory that is not
            // empty.
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        // Anything under 1024 bytes shows as 0K. For example, 1,572,864 bytes is 1536 KB, which is
        // 1.5 MB, shown as 1.50MB.
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        return scale(gb) + "GB";
    }

    private static String scale(double value) {
        // new BigDecimal(double) keeps the exact binary value, which is then rounded half-up to
        // two places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
