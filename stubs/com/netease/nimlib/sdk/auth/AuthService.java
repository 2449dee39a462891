// Stand-in for the NetEase NIM SDK's AuthService: in-memory login state, written from the app's callers.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    private String account;

    /**
     * Any non-empty account logs in (there is no account store to check the token against); 302
     * otherwise.
     */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return InvocationFuture.failed(302);
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        return InvocationFuture.succeeded(info);
    }

    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /**
     * The logged-in account, null when logged out.
     */
    public String getAccount() {
        return account;
    }

    /**
     * The account has logged in on another device: this one is logged out and the online-status
     * observers get KICKOUT.
     */
    public void kickOut() {
        account = null;
        setStatus(StatusCode.KICKOUT);
    }

    /**
     * No other device is ever online here, so there is nothing to kick.
     */
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        return InvocationFuture.succeeded(null);
    }

    private void setStatus(StatusCode status) {
        NIMClient.getService(AuthServiceObserver.class).notifyOnlineStatus(status);
    }
}
