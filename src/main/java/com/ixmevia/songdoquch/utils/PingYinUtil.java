/*
 * Turns Chinese text into toneless lowercase pinyin with ICU's Han-Latin and Latin-ASCII
 * transforms, leaving other characters alone. The transliterator is created on first use and kept
 * in a static field. The method is synchronized because every call shares that one instance.
 */
package com.ixmevia.songdoquch.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音
 */
public class PingYinUtil {
    private static Transliterator transliterator;

    /**
     * 汉字转成小写全拼，不带声调和空格，如"北京"为"beijing"；其他字符原样保留。
     * 使用系统ICU的Han-Latin转换(Android 10起)，更早的系统原样返回。
     */
    public static synchronized String getPingYin(String chinese) {
        if (chinese == null) {
            return "";
        }
        // android.icu is used only from Android 10 here; earlier versions get the text back
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return chinese;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Runs of Han characters are converted together, so ICU can use the readings it keeps
        // for whole words.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < chinese.length()) {
            int end = i;
            while (end < chinese.length() && isHan(chinese.charAt(end))) {
                end++;
            }
            if (end > i) {
                String latin = transliterator.transliterate(chinese.substring(i, end));
                // ICU separates syllables with spaces, which are removed here. Locale.US keeps
                // lowercasing independent of the device language.
                sb.append(latin.replace(" ", "").toLowerCase(Locale.US));
                i = end;
            } else {
                // Non-Han characters are copied as they are, one char at a time.
                sb.append(chinese.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
