// Stand-in for the NetEase NIM SDK's AVChatType, written from the app's callers.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    VIDEO
}
