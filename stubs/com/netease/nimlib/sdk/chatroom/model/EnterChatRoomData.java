// Stand-in for the NetEase NIM SDK's EnterChatRoomData, written from the app's callers.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {

    private final String roomId;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }
}
