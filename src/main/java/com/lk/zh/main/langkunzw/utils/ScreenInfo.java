/*
 * Reads the default display's height in pixels once, in the constructor; later changes such as
 * rotation do not update it.
 */
package com.lk.zh.main.langkunzw.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class ScreenInfo {

    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        height = metric.heightPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public int getHeight() {
        return height;
    }
}
