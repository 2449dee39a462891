/*
 * Holds one process-wide flag that says whether a video conference is in progress. The flag is
 * reached through a single instance created eagerly, starts false, and changes only through its
 * setter.
 */
package com.lk.zh.main.langkunzw.chatroom.conference;

/**
 * 是否正在视频会议中
 */
public class ConferenceAVChatProfile {

    private static final ConferenceAVChatProfile instance = new ConferenceAVChatProfile();

    private boolean isConferenceAVChatting = false;

    public static ConferenceAVChatProfile sharedInstance() {
        return instance;
    }

    public boolean isConferenceAVChatting() {
        return isConferenceAVChatting;
    }

    public void setConferenceAVChatting(boolean chatting) {
        isConferenceAVChatting = chatting;
    }
}
