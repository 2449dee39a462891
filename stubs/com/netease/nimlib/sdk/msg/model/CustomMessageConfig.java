// Stand-in for the NetEase NIM SDK's CustomMessageConfig: per-message switches, written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableHistory = true;      // kept in the session (recent contacts)
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;  // counts as unread for the receiver
}
