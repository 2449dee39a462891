// Stand-in for the NetEase NIM AV-chat kit's LogUtil: to the ILogUtil set on AVChatKit, else android.util.Log. Written from the app's callers.
package com.netease.nim.avchatkit.common.log;

import android.util.Log;

import com.netease.nim.avchatkit.AVChatKit;

public class LogUtil {

    public static void i(String tag, String info) {
        ILogUtil sink = AVChatKit.getiLogUtil();
        if (sink != null) {
            sink.i(tag, info);
        } else {
            Log.i(tag, info);
        }
    }

    public static void e(String tag, String info) {
        ILogUtil sink = AVChatKit.getiLogUtil();
        if (sink != null) {
            sink.e(tag, info);
        } else {
            Log.e(tag, info);
        }
    }

    public static void d(String tag, String info) {
        ILogUtil sink = AVChatKit.getiLogUtil();
        if (sink != null) {
            sink.d(tag, info);
        } else {
            Log.d(tag, info);
        }
    }
}
