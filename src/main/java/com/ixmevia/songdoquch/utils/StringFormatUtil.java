/*
 * Static helpers that check user-typed strings against regular expressions or length rules, mask
 * or split mobile numbers, and convert between date-time text and Date objects. Most checks return
 * false for null or empty input, while isEasyPwd and isStringEmpty return true. The phone
 * formatters call isMobileNumber first and return null when it fails. Date text goes through
 * getDate, which trims and normalizes it before parsing. The formatters create a new
 * SimpleDateFormat on each call, so no formatter instance is shared across threads.
 */
package com.ixmevia.songdoquch.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

// 字符串的格式化工具类
public class StringFormatUtil {
    public static final String EMAIL_PATTERN = "\\w+@\\w+\\.[a-zA-Z]+(\\.[a-zA-Z]+)?";

    /**
     * Exactly 19 digits; a 16- or 18-digit number fails.
     */
    public static final String BANKNUM_PATTERN = "^\\d{19}$";// 银行卡规则

    public static final String CARD_PATTERN = " /(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)/"; // 身份证正则表达式(粗糙的)

    /**
     * Accepts 15 or 18 characters: all digits, or digits followed by one final X or x.
     */
    public static final String CARD_PATTERN_OTHER = "(^\\d{15}$)|(^\\d{14}X$)|(^\\d{14}x$)|(^\\d{18}$)|(^\\d{17}X$)|(^\\d{17}x$)"; // 其他情况的身份证

    /**
     * An 11-digit number starting with 1 whose second digit is 3 to 9, optionally preceded by +
     * and digits. For +8613012341234, the optional group takes +86 and the rest is 13012341234.
     */
    public static final String PHONE_PATTERN = "^(\\+?\\d+)?1[3456789]\\d{9}$"; // 可以不要国家代码

    /**
     * 是否合法的email地址
     */
    public static boolean isEmail(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            return Pattern.compile(EMAIL_PATTERN).matcher(s).matches();
        }
    }

    /**
     * 是否符合网银规则的银行卡
     */
    public static boolean isBanknum(String banknum) {
        if (TextUtils.isEmpty(banknum)) {
            return false;
        } else {
            return Pattern.compile(BANKNUM_PATTERN).matcher(banknum).matches();
        }
    }

    /**
     * 是否正确的身份证号码
     */
    public static boolean isCardnum(String cardnum) {
        if (TextUtils.isEmpty(cardnum)) {
            return false;
        } else {
            return Pattern.compile(CARD_PATTERN_OTHER).matcher(cardnum).matches();
        }
    }

    // 是否是数字
    public static boolean isNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        } else {
            // Needs at least one non-zero digit, so 007 passes but 0 and 000 fail; signs, spaces
            // and decimal points also fail.
            return Pattern.compile("^[0-9]*[1-9][0-9]*$").matcher(phoneNum).matches();
        }
    }

    // 是否是手机号码
    public static boolean isMobileNumber(String phoneNum) { // 可以有+86或0086代码，或者直接是11位的手机号码
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        } else {
            return Pattern.compile(PHONE_PATTERN).matcher(phoneNum).matches();
        }
    }

    // 获取加*的手机号码, 如 13012341234 格式化成 130****1234
    public static String getHideMobileNumber(String mphoneNum) {
        if (isMobileNumber(mphoneNum)) {
            // Keeps all but the last 8 characters, masks the next 4 and keeps the last 4. With a
            // prefix, +8613012341234 becomes +86130****1234.
            return mphoneNum.substring(0, mphoneNum.length() - 8) + "****" + mphoneNum.substring(mphoneNum.length() - 4);
        } else {
            return null;
        }
    }

    // 获取隔开的手机号码,如 13012341234 格式化成 130-1234-1234
    public static String getSeparateMobileNumber(String mphoneNum) {
        if (isMobileNumber(mphoneNum)) {
            // Uses the same split as the masking method: 13012341234 gives 130, 1234 and 1234. Any
            // country prefix stays attached to the first part.
            return mphoneNum.substring(0, mphoneNum.length() - 8) + "-" + mphoneNum.substring(mphoneNum.length() - 8, mphoneNum.length() - 4) + "-" + mphoneNum.substring(mphoneNum.length() - 4);
        } else {
            return null;
        }
    }

    // 长度必须是3-12个字符
    public static boolean isValidNumber(String srtingNumber) {
        // Only the length is checked, inclusive at both ends: 3 and 12 characters pass, 2 and 13
        // fail, whatever the characters are.
        if (TextUtils.isEmpty(srtingNumber))
            return false;
        else
            return srtingNumber.length() > 12 ? false : srtingNumber.length() < 3 ? false : true;
    }

    public static boolean isPasswordAllUnderlined(String str) {// 是否纯下划线
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // matches() needs the whole string to be underscores, so _a_ fails.
            return Pattern.compile("[_]+").matcher(str).matches();
        }
    }

    public static boolean isEasyPwd(String pwd) { // 是否为简单密码
        if (TextUtils.isEmpty(pwd))
            return true; // 密码没有填写
        if (pwd.equals("123456"))
            return true;
        // pwd is non-empty here, so substring(0, 1) cannot throw.
        String firstPwd = pwd.substring(0, 1);
        // Builds a repetition regex from the first character; for example, 111111 gives 1{6},
        // which matches only when every character equals the first.
        String specialPwd = firstPwd + "{" + pwd.length() + "}";
        // 48 to 57 are the ASCII codes of 0 to 9, so only repeated digits count as easy; aaaaaa
        // returns false.
        if (firstPwd.charAt(0) >= 48 && firstPwd.charAt(0) <= 57) {
            return pwd.matches(specialPwd) ? true : false;
        }
        return false;
    }

    public static Date getDate(String objstr) {
        if (TextUtils.isEmpty(objstr)) {
            return null;
        }
        try {
            // Everything from the first dot on is dropped, so fractional seconds and anything
            // after them are gone before parsing.
            if (objstr.indexOf('.') >= 0) { // 去掉毫秒
                objstr = objstr.substring(0, objstr.indexOf('.'));
            }
            // Every T becomes a space, turning ISO-style text with a T separator into the pattern
            // used below.
            objstr = objstr.replace('T', ' ');
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return format.parse(objstr);
        } catch (Exception e) {
            return null;
        }
    }
    // 返回日期的字符串 yyyy-MM-dd
    public static String getDateString(Date dateTime) {
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(dateTime);
    }
    // 返回时间的字符串 HH:mm:ss
    public static String getTimeString(Date dateTime) {
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(dateTime);
    }
    // 返回日期时间的字符串 yyyy-MM-dd HH:mm:ss
    public static String getDateTimeString(Date dateTime) {
        if (dateTime == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(dateTime);
    }
    /**
     * Normalizes date-time text by parsing and reformatting it. Unparsable input gives null, the
     * same as empty input.
     */
    public static String getDateTimeString(String datetime) {
        Date dateTimeDate = getDate(datetime);
        if (dateTimeDate == null) {
            return null;
        }
        return getDateTimeString(dateTimeDate);
    }

    /**
     * Also treats the literal text null as empty, which the TextUtils.isEmpty checks in the other
     * methods do not.
     */
    public static boolean isStringEmpty(String s){ // 字符串str是否为空
        if(s == null || s.equals("") || s.equals("null"))
            return true;
        else
            return false;
    }
}
