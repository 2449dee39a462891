/*
 * Stores the IM account and token as strings in the private "im_login" preferences file, each
 * under its own fixed key.
 */
package com.lk.zh.main.langkunzw.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM登录信息存储 (account and token), kept through the application context in DemoCache.
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // Every save opens a new editor and commits one key, and commit writes synchronously on
        // the calling thread.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static SharedPreferences getSharedPreferences() {
        // DemoCache.setContext must have run before any save, because its stored context is used
        // here.
        return DemoCache.getContext().getSharedPreferences("im_login", Context.MODE_PRIVATE);
    }
}
