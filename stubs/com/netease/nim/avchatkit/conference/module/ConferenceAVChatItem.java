// Stand-in for the NetEase NIM AV-chat kit's ConferenceAVChatItem: one row of the member list. Written from the app's callers.
package com.netease.nim.avchatkit.conference.module;

public class ConferenceAVChatItem {

    public int type;          // 1: a member row
    public String account;
    public boolean isAdmin;
    public int state;         // 0 waiting, 1 joined, 2 did not answer, 3 left
    public int volume;

    public ConferenceAVChatItem(int type, String account, boolean isAdmin) {
        this.type = type;
        this.account = account;
        this.isAdmin = isAdmin;
    }
}
