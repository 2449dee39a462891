// Stand-in for the NetEase NIM SDK's Observer: event callback, written from the app's callers.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
