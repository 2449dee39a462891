/*
 * Opens a one-to-one chat with the given account by handing it straight to the NIM UI kit's
 * startP2PSession.
 */
package com.lk.zh.main.langkunzw.Nim.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 会话入口
 */
public class SessionHelper {

    /**
     * 打开与某个账号(CONTACTS_ID)的单聊
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
