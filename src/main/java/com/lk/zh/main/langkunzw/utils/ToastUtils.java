/*
 * Shows short toasts from a string resource or plain text using the context held by DemoCache, so
 * DemoCache.setContext must run first.
 */
package com.lk.zh.main.langkunzw.utils;

import android.widget.Toast;

import com.lk.zh.main.langkunzw.preference.DemoCache;

/**
 * Toast工具类, shown with the application context
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(DemoCache.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(DemoCache.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
