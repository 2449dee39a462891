// Stand-in for the NetEase NIM AV-chat kit's AVChatSoundPlayer: no ringtone plays here. Written from the app's callers.
package com.netease.nim.avchatkit.controll;

public class AVChatSoundPlayer {

    private static final AVChatSoundPlayer instance = new AVChatSoundPlayer();

    public static AVChatSoundPlayer instance() {
        return instance;
    }

    public void stop() {
    }
}
