/*
 * Reads and writes string and boolean settings in one private SharedPreferences file named
 * tianying, reached through the application context. Writes use apply, so they return at once and
 * are saved asynchronously.
 */
package com.mirelix.tianying.Base;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String NAME = "tianying";

    /**
     * Looked up on every call rather than cached, so BaseApplication.onCreate must already have
     * run.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void cleanAll() {
        sp().edit().clear().apply();
    }

    public static void cleanMsg(String key) {
        sp().edit().remove(key).apply();
    }
}
