// Stand-in for the NetEase NIM SDK's SessionTypeEnum, written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team,
    ChatRoom
}
