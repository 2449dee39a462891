// Stand-in for the NetEase NIM SDK's AVChatCallback: async result of a room call, written from the app's callers.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
