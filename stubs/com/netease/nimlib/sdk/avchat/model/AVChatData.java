// Stand-in for the NetEase NIM SDK's AVChatData: the joined room's channel id, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {

    private final long chatId;

    public AVChatData(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }
}
