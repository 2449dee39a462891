/*
 * Sets the alpha of the whole activity window: 0.5f dims it behind a popup and 1f restores it.
 */
package com.lk.zh.main.langkunzw.utils.data;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口工具类
 */
public class DataUtils {

    /**
     * 设置窗口背景透明度(弹窗时变暗)
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // setAttributes must be called for the changed alpha to take effect.
        activity.getWindow().setAttributes(lp);
    }
}
