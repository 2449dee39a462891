// Stand-in for the NetEase NIM SDK's AVChatCameraCapturer: no camera here, only which one is chosen, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {

    private boolean frontCamera = true;

    public void switchCamera() {
        frontCamera = !frontCamera;
    }
}
