// Stand-in for the NetEase NIM SDK's TeamTypeEnum, written from the app's callers.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
