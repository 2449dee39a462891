/*
 * Routes logging from the audio and video call kit into the UI kit's LogUtil, so both kits log
 * through one logger once init has run.
 */
package com.lk.zh.main.langkunzw.utils;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 日志工具类配置
 */
public class LogHelper {

    public static void init() {

        // Each of the four levels passes its tag and text unchanged to the LogUtil method of the
        // same name.
        AVChatKit.setiLogUtil(new ILogUtil() {
            @Override
            public void ui(String info) {
                LogUtil.ui(info);
            }

            @Override
            public void e(String tag, String info) {
                LogUtil.e(tag, info);
            }

            @Override
            public void i(String tag, String info) {
                LogUtil.i(tag, info);
            }

            @Override
            public void d(String tag, String info) {
                LogUtil.d(tag, info);
            }
        });
    }


}
