/*
 * Singleton that hands completed point tasks to OtherUtils.addJiFen; reportShare goes through
 * submitTask.
 */
package com.ixmevia.songdoquch.data;

import android.content.Context;

import com.ixmevia.songdoquch.utils.OtherUtils;

/**
 * 积分任务：完成的任务（如分享"7"）交给OtherUtils.addJiFen提交到服务器。
 */
public class DataManager {
    private static DataManager instance;
    private final Context context;

    private DataManager(Context context) {
        // Keeps the application context, not the caller's, because the static instance outlives
        // any Activity passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    public void submitTask(String type, String id) {
        OtherUtils.addJiFen(context, type);
    }

    public void reportShare(String type, String id) {
        submitTask(type, id);
    }
}
