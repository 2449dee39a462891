// Stand-in for the NetEase NIM AV-chat kit's AVChatKit: the logged-in account, display names and the log sink. Written from the app's callers.
package com.netease.nim.avchatkit;

import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class AVChatKit {

    public interface UserInfoProvider {
        String getUserDisplayName(String account);
    }

    // No user directory here: an account is shown as itself.
    private static final UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public String getUserDisplayName(String account) {
            return account;
        }
    };

    private static ILogUtil iLogUtil;

    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setiLogUtil(ILogUtil logUtil) {
        iLogUtil = logUtil;
    }

    public static ILogUtil getiLogUtil() {
        return iLogUtil;
    }
}
