/*
 * Stores Serializable objects on disk, one file per key, in an ACache folder under the app's cache
 * directory. get hands out one shared instance built from the application context, so every caller
 * reads and writes the same folder. put and getAsObject are synchronized on that instance, so
 * within the process a read never sees a write half done. Failures are logged and end as a skipped
 * write or a null read.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的磁盘缓存：对象序列化后按key存放在缓存目录的ACache文件夹中
 */
public class ACache {
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    /**
     * 保存对象，同一key覆盖旧值
     */
    public synchronized void put(String key, Serializable value) {
        // If the folder is missing and cannot be created, the value is silently dropped.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        File file = fileOf(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (IOException e) {
            LogUtil.e("ACache", "put " + key + " failed: " + e.getMessage());
            // A failed write can leave a partial file, so it is removed rather than left behind.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 读取对象，没有或读取失败返回null
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns the object in whatever type it was stored as; callers cast it.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e("ACache", "get " + key + " failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File fileOf(String key) {
        // A key maps to the decimal text of its hashCode, so a key whose hashCode is -5 lives in
        // file "-5". Two keys with the same hashCode share one file, and the later put replaces
        // the earlier value. A null key throws NullPointerException here.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
