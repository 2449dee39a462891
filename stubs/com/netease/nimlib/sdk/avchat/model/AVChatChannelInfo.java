// Stand-in for the NetEase NIM SDK's AVChatChannelInfo: result of creating a room, opaque to the app, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
