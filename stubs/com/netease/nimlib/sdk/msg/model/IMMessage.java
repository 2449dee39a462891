// Stand-in for the NetEase NIM SDK's IMMessage: a plain message record, written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A concrete record here, where the SDK's IMMessage is an interface; time is this process's clock
 * when the object is built, so a received copy carries its arrival time.
 */
public class IMMessage {

    private final String sessionId;            // P2P: the peer's account; Team: the team id
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private CustomMessageConfig config;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.content = content;
        this.attachment = attachment;
        this.time = System.currentTimeMillis();
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }
}
