// Stand-in for the NetEase NIM AV-chat kit's ConferenceEventCallback: a member row was tapped. Written from the app's callers.
package com.netease.nim.avchatkit.conference;

public interface ConferenceEventCallback {
    void onItemClick(int position);
}
