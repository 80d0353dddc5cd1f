package com.ixmevia.songdoquch.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Gson的解析工具类
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson gson = new Gson();

    /**
     * Parses one JSON object into cls. Null or unparsable text gives null.
     */
    public static <T> T jsonParse2Enity(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtil.e(TAG, "parse " + cls.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses a JSON array with the given list type, for example
     * new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(). Null or unparsable text gives an empty list, so
     * callers can use the result straight away.
     */
    public static <T> ArrayList<T> jsonParse2Array(String json, Type type) {
        if (json == null) {
            return new ArrayList<T>();
        }
        try {
            Collection<T> list = gson.fromJson(json, type);
            if (list == null) {
                return new ArrayList<T>();
            }
            if (list instanceof ArrayList) {
                return (ArrayList<T>) list;
            }
            return new ArrayList<T>(list);
        } catch (JsonParseException e) {
            LogUtil.e(TAG, "parse " + type + " failed: " + e.getMessage());
            return new ArrayList<T>();
        }
    }
}
