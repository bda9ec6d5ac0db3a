/*
 * Static wrapper over one private SharedPreferences file that the SDK's helpers share. openFile
 * must run before any get or put. Until then sp is null and every call throws
 * NullPointerException. A value written with one typed put should be read back with the matching
 * typed get.
 */
package com.melnetix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class PreferUtils {

    private static final String FILE_NAME = "zalbetro_sdk";
    private static SharedPreferences sp;

    public static void openFile(Context context) {
        // Uses the application context, so the stored reference does not keep an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply writes to disk asynchronously, but a get that follows in the same process already
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }
}
