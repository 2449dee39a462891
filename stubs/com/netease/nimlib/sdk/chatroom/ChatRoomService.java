// Stand-in for the NetEase NIM SDK's ChatRoomService: entering a chat room always succeeds in memory, written from the app's callers.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class ChatRoomService {

    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        return InvocationFuture.succeeded(new EnterChatRoomResultData());
    }
}
