// Stand-in for the NetEase NIM UI kit's NimUIKit: login and session start over the in-memory SDK stand-in; no chat screens. Written from the app's callers.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimUIKit {

    /**
     * The kit keeps no state of its own: sessions live in the SDK stand-in.
     */
    public static void init(Context context) {
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Opens the chat with one account: the session is listed and its unread count cleared.
     */
    public static void startP2PSession(Context context, String account) {
        NIMClient.getService(MsgService.class).openSession(account, SessionTypeEnum.P2P);
    }

    /**
     * Opens a team's chat, like startP2PSession.
     */
    public static void startTeamSession(Context context, String teamId) {
        NIMClient.getService(MsgService.class).openSession(teamId, SessionTypeEnum.Team);
    }

    /**
     * There is no chat room screen here.
     */
    public static void enterChatRoomSuccess(EnterChatRoomResultData result, boolean independent) {
    }
}
