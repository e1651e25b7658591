/*
 * Reads and writes app settings in one private SharedPreferences file, fetched from the
 * application on each call. When a key is missing, the getters fall back to false, an empty
 * string, 0 or the given default. Every write uses commit, which saves synchronously before
 * returning, so a write blocks the calling thread.
 */
package com.dratelor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.spinytech.macore.MaApplication;

/**
 * 应用配置，全部存在同一个SharedPreferences文件里
 */
public class MySharedPreference {

    private static final String FILE_NAME = "jv_settings";

    private static SharedPreferences getPrefs() {
        // Fetched on every call rather than kept in a field.
        return MaApplication.getMaApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    /**
     * 没有值时返回空字符串
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static int getInt(String key) {
        // If a key was stored under another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return getPrefs().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
