// Stand-in for the NetEase NIM SDK's MsgAttachmentParser: makes a received custom message's attachment, written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
