// Stand-in for the NetEase NIM SDK's AVChatVideoCapturerFactory, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoCapturerFactory {

    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
