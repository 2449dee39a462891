/*
 * Saves and reads string values by key in the private "share_data" preferences file of the given
 * context.
 */
package com.lk.zh.main.langkunzw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按key存取字符串, all keys in one preferences file
 */
public class SharedPreferenceUtils {

    private static final String FILE_NAME = "share_data";

    public static void saveToSharedPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk synchronously, so the value is persisted by the time this method
        // returns.
        editor.commit();
    }

    /**
     * "" when nothing is stored under key
     */
    public static String getFromSharedPreference(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
