/*
 * Watches the SMS provider and, on each change notice, reads the newest unread inbox message and
 * passes the first standalone run of four to six digits to a listener. The class does not register
 * itself, so a caller must attach it to a content resolver. It queries through the activity it was
 * given. It remembers the last code it passed on so that repeated notices call back once. A
 * missing read-SMS permission is only logged.
 */
package com.ixmevia.songdoquch.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听：注册在content://sms/上，收到新短信时取最新一条未读收件箱短信中的验证码(4到6位数字)
 */
public class SmsContent extends ContentObserver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds reject digits that touch the match, so "code 1234567" matches nothing, while
     * "code 123456." yields 123456.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    /**
     * 取到验证码的回调
     */
    public interface SmsListener {
        void getSmsCode(String code);
    }

    private final Activity activity;
    private final SmsListener listener;
    /**
     * Holds the last code delivered for the life of this observer, so a later message with the
     * same digits is not reported.
     */
    private String lastCode;

    public SmsContent(Handler handler, Activity activity, SmsListener listener) {
        super(handler);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Skips the query once the activity is closing, so no callback reaches a finishing screen.
        if (activity.isFinishing()) {
            return;
        }
        Cursor cursor = null;
        try {
            // Asks only for unread messages, newest first; moveToFirst below takes just that one
            // row.
            cursor = activity.getContentResolver().query(SMS_INBOX, new String[]{"body"},
                    "read = ?", new String[]{"0"}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (body == null) {
                    return;
                }
                Matcher matcher = CODE_PATTERN.matcher(body);
                if (matcher.find()) {
                    String code = matcher.group(1);
                    // onChange fires several times for one message; hand each code over once.
                    if (!code.equals(lastCode) && listener != null) {
                        lastCode = code;
                        listener.getSmsCode(code);
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown when the read-SMS permission is not granted; the change is then ignored.
            LogUtil.e("SmsContent", "no permission to read sms");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
