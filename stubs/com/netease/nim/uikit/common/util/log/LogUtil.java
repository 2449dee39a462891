// Stand-in for the NetEase NIM UI kit's LogUtil: writes to android.util.Log. Written from the app's callers.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void ui(String info) {
        Log.i("ui", info);
    }

    public static void e(String tag, String info) {
        Log.e(tag, info);
    }

    public static void i(String tag, String info) {
        Log.i(tag, info);
    }

    public static void d(String tag, String info) {
        Log.d(tag, info);
    }
}
