// Stand-in for the NetEase NIM SDK's MessageBuilder: messages from the logged-in account, written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, sessionType, myAccount(), text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        return new IMMessage(sessionId, sessionType, myAccount(), content, attachment);
    }

    /**
     * A copy of the message for another session (the kit's forward).
     */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        return new IMMessage(sessionId, sessionType, myAccount(), message.getContent(), message.getAttachment());
    }

    private static String myAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
