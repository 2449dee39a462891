package com.lk.zh.main.langkunzw.preference;

import android.content.Context;

/**
 * 全局缓存: the application context, set by MyApplication.
 */
public class DemoCache {

    private static Context context;

    /**
     * 注销时清理缓存. Only the application context is held, and it outlives a logout.
     */
    public static void clear() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }
}
