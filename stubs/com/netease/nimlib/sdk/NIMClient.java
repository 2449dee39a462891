// Stand-in for the NetEase NIM SDK's NIMClient: hands out the in-memory services, written from the app's callers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static Map<Class<?>, Object> services = newServices();

    /**
     * Called from the Application: a process start, so every service begins empty.
     */
    public static void init(Context context) {
        services = newServices();
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    private static Map<Class<?>, Object> newServices() {
        Map<Class<?>, Object> map = new HashMap<>();
        map.put(AuthService.class, new AuthService());
        map.put(AuthServiceObserver.class, new AuthServiceObserver());
        map.put(MsgService.class, new MsgService());
        map.put(MsgServiceObserve.class, new MsgServiceObserve());
        map.put(TeamService.class, new TeamService());
        map.put(ChatRoomService.class, new ChatRoomService());
        map.put(AVChatManager.class, new AVChatManager());
        return map;
    }
}
