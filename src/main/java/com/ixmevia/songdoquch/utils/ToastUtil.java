/*
 * Shows short on-screen text messages through Android Toast. The two Context overloads of
 * showMessage, and the showOnceMessage methods built on them, post their work to the main looper
 * and reuse one static Toast under a lock. A new message therefore replaces the text of the one on
 * screen instead of queueing behind it. The single-argument showMessage overloads instead build a
 * fresh Toast on the calling thread each time.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixmevia.songdoquch.base.MyApplication;

/**
 * Toast的统一管理类
 */
public class ToastUtil {

    /**
     * Shared by every reusing call. Once it is created, later calls keep the Context it was built
     * with and ignore the one they pass.
     */
    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Object synObj = new Object();

    public static void showOnceMessage(String msg) {
        showMessage(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showOnceMessage(int msg) {
        showMessage(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        // The worker thread only posts to the main-thread handler, so these methods can be called
        // from any thread while the Toast itself is touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act, msg, len);
                            }
                            // The pixel padding is set again on each show.
                            toast.getView().setPadding(45, 25, 45, 25);
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void showMessage(final Context act, final int msg, final int len) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act, msg, len);
                            }
                            toast.getView().setPadding(45, 25, 45, 25);
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void showMessage(int message) {
        // Makes a new Toast on the current thread, so that thread needs a Looper, and repeated
        // calls queue separate toasts.
        Toast toast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
        toast.getView().setPadding(45, 25, 45, 25);
        toast.show();
    }

    public static void showMessage(CharSequence message) {
        Toast toast = Toast.makeText(MyApplication.getInstance(), message,  Toast.LENGTH_SHORT);
        toast.getView().setPadding(45, 25, 45, 25);
        toast.show();
    }
}
