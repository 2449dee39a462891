// Stand-in for the NetEase NIM SDK's OnlineClient: another device of the same account, written from the app's callers.
package com.netease.nimlib.sdk.auth;

public class OnlineClient {

    private int clientType;

    // 1 android, 2 ios, 4 pc, 16 web, 64 mac
    public int getClientType() {
        return clientType;
    }
}
