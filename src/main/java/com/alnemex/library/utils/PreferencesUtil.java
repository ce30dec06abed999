/*
 * Reads and writes booleans, ints and strings in one private preferences file named by
 * AbsApplication.PACKAGENAME. Each call fetches that file from the application instance. Every
 * write commits synchronously and returns whether the save succeeded, so the calling thread waits
 * for the disk.
 */
package com.alnemex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnemex.library.abs.AbsApplication;

/**
 * 应用的键值存储
 */
public class PreferencesUtil {

    private static SharedPreferences getPreferences() {
        return AbsApplication.getInstance().getSharedPreferences(AbsApplication.PACKAGENAME, Context.MODE_PRIVATE);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean writeBoolean(String key, boolean value) {
        // The write uses commit rather than apply, so the returned boolean reports the result, and
        // a read right after sees the new value.
        return getPreferences().edit().putBoolean(key, value).commit();
    }

    public static int readInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static boolean writeInt(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }

    /**
     * @return the stored value, or "" when the key is absent
     */
    public static String readString(String key) {
        return getPreferences().getString(key, "");
    }

    public static boolean writeString(String key, String value) {
        return getPreferences().edit().putString(key, value).commit();
    }
}
