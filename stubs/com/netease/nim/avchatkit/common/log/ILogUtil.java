// Stand-in for the NetEase NIM AV-chat kit's ILogUtil: where the kit's logs go. Written from the app's callers.
package com.netease.nim.avchatkit.common.log;

public interface ILogUtil {
    void ui(String info);

    void e(String tag, String info);

    void i(String tag, String info);

    void d(String tag, String info);
}
