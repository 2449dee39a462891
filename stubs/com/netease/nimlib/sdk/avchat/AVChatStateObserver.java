// Stand-in for the NetEase NIM SDK's AVChatStateObserver: room events, written from the app's callers.
package com.netease.nimlib.sdk.avchat;

import java.util.Map;

public interface AVChatStateObserver {
    /**
     * code 200: the logged-in account is in the room.
     */
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
}
