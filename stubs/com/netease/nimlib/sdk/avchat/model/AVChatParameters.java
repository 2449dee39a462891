// Stand-in for the NetEase NIM SDK's AVChatParameters: typed engine keys, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {

    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>();
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = new Key<>();
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<>();

    public static final class Key<T> {
        private Key() {
        }
    }
}
