// Stand-in for the NetEase NIM SDK's StatusCode: online status, written from the app's callers.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    KICKOUT; // logged in on another device

    /**
     * True when the login cannot come back by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
