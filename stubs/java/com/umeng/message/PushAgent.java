/* Stand-in for Umeng push's PushAgent (push service, not available here): no message is ever
 * received. register hands back a device token made once per process ("stub-" + a random UUID
 * without dashes) through onSuccess; enable and disable only keep the flag and report onSuccess.
 * Every answer comes on the main thread. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private static final String deviceToken = "stub-" + UUID.randomUUID().toString().replace("-", "");

    private boolean debugMode;
    private boolean enabled = true;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean on, final IUmengCallback callback) {
        enabled = on;
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
