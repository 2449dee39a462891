/*
 * Opens the conference screen by passing the caller's activity, admin flag, room ID, member
 * accounts and conference name unchanged to ConferenceAVChatActivity.startActivity, and keeps no
 * checks or state of its own.
 */
package com.lk.zh.main.langkunzw.chatroom.conference;

import android.app.Activity;

import com.lk.zh.main.langkunzw.chatroom.activity.ConferenceAVChatActivity;
import com.netease.nim.avchatkit.conference.module.ConferenceAVChatAccount;

import java.util.List;

/**
 * 进入视频会议: 调用者随后自己启动 ConferenceAVChatActivity
 */
public class ConferenceKit {

    public static void enterConferenceRoom(Activity activity, boolean isAdmin, String roomId, List<ConferenceAVChatAccount> accounts, String conferenceName) {
        // 清除会议界面的结束标记, 否则上次会议结束后新打开的界面会立即关闭
        ConferenceAVChatActivity.startActivity(activity, isAdmin, roomId, accounts, conferenceName);
    }
}
