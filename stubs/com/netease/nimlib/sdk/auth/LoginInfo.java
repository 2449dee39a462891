// Stand-in for the NetEase NIM SDK's LoginInfo: account and token of a login, written from the app's callers.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;

    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
