// Stand-in for the NetEase NIM SDK's MsgAttachment: a custom message's payload, written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /**
     * The payload as it travels; the receiver's MsgAttachmentParser turns it back into an attachment.
     */
    String toJson(boolean send);
}
