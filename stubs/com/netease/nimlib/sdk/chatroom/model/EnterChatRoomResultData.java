// Stand-in for the NetEase NIM SDK's EnterChatRoomResultData: opaque to the app, written from the app's callers.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
}
