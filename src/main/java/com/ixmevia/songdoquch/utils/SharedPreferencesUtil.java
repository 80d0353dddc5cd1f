/*
 * Stores and reads app settings in one private SharedPreferences file named Wisdom through static
 * methods, keeping lists and string maps as JSON text. initialize must run before any other
 * method, because every accessor uses the static _settings that only the constructor sets. Reads
 * and writes lock on that preferences object, and every write goes through commit, so it is stored
 * before the method returns. The readers mostly turn missing or malformed values into null, false
 * or empty collections instead of throwing.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil _instance = null;
    /**
     * Null until initialize runs, and locking on null throws NullPointerException, so any accessor
     * used first fails that way.
     */
    private static SharedPreferences _settings;

    private SharedPreferencesUtil(Context context) {
        _settings = context.getSharedPreferences("Wisdom", Context.MODE_PRIVATE);
    }

    public static boolean containkey(String key) {
        synchronized (_settings) {
            return _settings.contains(key);
        }
    }

    /**
     * Reads the JSON array text written by saveArrayList. The default {} is an object, not an
     * array, so a missing key makes the parse throw and an empty list comes back, as it does for
     * any malformed text.
     */
    public static ArrayList<String> getArrayList(String sp_name) {
        ArrayList<String> containers = new ArrayList<String>();
        String jsonstr = getString(sp_name, "{}");
        try {
            JSONArray target = new JSONArray(jsonstr);
            if (target != null) {
                for (int i = 0; i < target.length(); i++) {
                    containers.add(target.optString(i));
                }
            }
            return containers;
        } catch (Exception e) {
            return containers;
        }
    }

    public static boolean getBoolean(String key) {
        synchronized (_settings) {
            return _settings.getBoolean(key, false);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        synchronized (_settings) {
            return _settings.getBoolean(key, defaultValue);
        }
    }

    /**
     * A missing key passes null to parseDouble, which throws, so the result is null; text such as
     * 3.5 gives 3.5. getOptDouble behaves the same way.
     */
    public static Double getDouble(String key) {
        String document = getString(key, null);
        Double result = null;
        try {
            result = Double.parseDouble(document);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static int getInt(String key, int default_value) {
        synchronized (_settings) {
            return _settings.getInt(key, default_value);
        }
    }

    /**
     * Reads the object text written by saveHashMap. optString turns non-string values into text,
     * so {"a":1} gives a -> "1". Missing or malformed text gives an empty map.
     */
    public static HashMap<String, String> getHashMapByKey(String sp_name) {
        HashMap<String, String> container = new HashMap<String, String>();
        String jsonstr = getString(sp_name, "{}");
        try {
            JSONObject target = new JSONObject(jsonstr);
            if (target != null) {
                Iterator<String> iterator = target.keys();
                String jsonkey = null;
                String jsonvalue = null;
                while (iterator.hasNext()) {
                    jsonkey = iterator.next();
                    jsonvalue = target.optString(jsonkey);
                    container.put(jsonkey, jsonvalue);
                }
            }
            return container;
        } catch (Exception e) {
            return container;
        }
    }

    /**
     * The default is the empty string, which JSONArray rejects with JSONException, so a missing
     * key returns null rather than an empty array.
     */
    public static JSONArray getJsonArray(String key) {
        String document = getString(key);
        JSONArray json_array = null;
        try {
            json_array = new JSONArray(document);
            return json_array;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * parseBoolean does not throw, so the catch never runs: a missing key, or any text other than
     * true in any letter case, gives false, not null.
     */
    public static Boolean getOptBoolean(String key) {
        String document = getString(key, null);
        Boolean result = null;
        try {
            result = Boolean.parseBoolean(document);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static Double getOptDouble(String key) {
        String document = getString(key, null);
        Double result = null;
        try {
            result = Double.parseDouble(document);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static String getString(String key) {
        synchronized (_settings) {
            return _settings.getString(key, "");
        }
    }

    public static String getString(String key, String defaultValue) {
        synchronized (_settings) {
            return _settings.getString(key, defaultValue);
        }
    }

    /**
     * Returns null until initialize has run; the static methods do not use it.
     */
    public static SharedPreferencesUtil get_instance() {
        return _instance;
    }

    /**
     * Only the first context is used; later calls do nothing.
     */
    public static void initialize(Context context) {
        if (_instance == null) {
            _instance = new SharedPreferencesUtil(context);
        }
    }

    /**
     * Stores the array's JSON text under key, for getJsonArray to parse back.
     */
    public static void putJsonArray(String key, JSONArray json_array) {
        putString(key, json_array.toString());
    }

    public static void putString(String key, String value) {
        synchronized (_settings) {
            _settings.edit().putString(key, value).commit();
        }
    }

    public static void removeByKey(String key) {
        synchronized (_settings) {
            _settings.edit().remove(key).commit();
        }
    }

    /**
     * Writes the list as a JSON array string, the format getArrayList parses.
     */
    public static void saveArrayList(String sp_name, ArrayList<String> containers) {
        JSONArray jsonArray = new JSONArray(containers);
        String jsonstr = jsonArray.toString();
        putString(sp_name, jsonstr);
    }

    public static void saveBoolean(String key, boolean value) {
        synchronized (_settings) {
            _settings.edit().putBoolean(key, value).commit();
        }
    }

    public static void saveInt(String key, int value) {
        synchronized (_settings) {
            _settings.edit().putInt(key, value).commit();
        }
    }

    /**
     * Writes the map as JSON object text, the format getHashMapByKey reads back.
     */
    public static void saveHashMap(String sp_name, HashMap<String, String> containers) {
        JSONObject json = new JSONObject(containers);
        synchronized (_settings) {
            _settings.edit().putString(sp_name, json.toString()).commit();
        }
    }

    /**
     * Does the same write as putString.
     */
    public static void saveString(String key, String value) {
        synchronized (_settings) {
            _settings.edit().putString(key, value).commit();
        }
    }

}
