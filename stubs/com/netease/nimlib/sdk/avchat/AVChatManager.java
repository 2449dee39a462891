// Stand-in for the NetEase NIM SDK's AVChatManager: multi-party rooms kept in memory, events on the main thread; no audio/video engine. Written from the app's callers.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms exist only in this process's memory, keyed by name, each with a chat id from a counter and
 * a list of member accounts, while the SDK keeps them on its server. Callbacks and observer events
 * are posted to the main looper. remoteUserJoined and remoteUserLeft stand in for the other
 * members' devices, and video binding only tags each renderer view with an account and draws
 * nothing.
 */
public class AVChatManager {

    private static class Room {
        final long chatId;
        final List<String> members = new ArrayList<>();

        Room(long chatId) {
            this.chatId = chatId;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private long nextChatId = 1;
    private String joinedRoom;  // the room the logged-in account is in, null when none
    private String joinedAccount;  // the account that joined it (logout clears the logged-in one first)

    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new ArrayList<>();

    private AVChatSurfaceViewRenderer localRender;
    private final Map<String, AVChatSurfaceViewRenderer> remoteRenders = new HashMap<>();

    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    // ---- rooms ----

    /**
     * Fails with 417 when the room already exists.
     */
    public void createRoom(String roomName, String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
        if (rooms.containsKey(roomName)) {
            post(() -> callback.onFailed(417));
            return;
        }
        rooms.put(roomName, new Room(nextChatId++));
        post(() -> callback.onSuccess(new AVChatChannelInfo()));
    }

    /**
     * Fails with 404 when nobody created the room. Otherwise: the callback gets the chat id, the
     * state observers get onJoinedChannel(200) and then onUserJoined for each member already in.
     */
    public void joinRoom2(String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
        final Room room = rooms.get(roomName);
        if (room == null) {
            post(() -> callback.onFailed(404));
            return;
        }
        String me = myAccount();
        final List<String> others = new ArrayList<>(room.members);
        others.remove(me);
        if (!room.members.contains(me)) {
            room.members.add(me);
        }
        joinedRoom = roomName;
        joinedAccount = me;
        post(() -> {
            callback.onSuccess(new AVChatData(room.chatId));
            for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                observer.onJoinedChannel(200, null, null, 0);
            }
            for (String account : others) {
                for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                    observer.onUserJoined(account);
                }
            }
        });
    }

    /**
     * The room closes when its last member has left.
     */
    public void leaveRoom2(String roomName, final AVChatCallback<Void> callback) {
        boolean joined = roomName != null && roomName.equals(joinedRoom);
        removeMember(roomName, joined ? joinedAccount : myAccount());
        if (joined) {
            joinedRoom = null;
            localRender = null;
            remoteRenders.clear();
        }
        if (callback != null) {
            post(() -> callback.onSuccess(null));
        }
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            stateObservers.add(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        if (register) {
            controlObservers.add(observer);
        } else {
            controlObservers.remove(observer);
        }
    }

    /**
     * Goes to every member of the room, the sender included (its own observers get it back).
     */
    public void sendControlCommand(long chatId, byte command, final AVChatCallback<Void> callback) {
        String roomName = null;
        for (Map.Entry<String, Room> entry : rooms.entrySet()) {
            if (entry.getValue().chatId == chatId) {
                roomName = entry.getKey();
            }
        }
        if (roomName == null || !roomName.equals(joinedRoom)) {
            if (callback != null) {
                post(() -> callback.onFailed(404));
            }
            return;
        }
        deliverControl(myAccount(), command);
        if (callback != null) {
            post(() -> callback.onSuccess(null));
        }
    }

    // ---- video binding ----

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        String me = myAccount();
        if (render == null) {
            if (localRender != null && me != null && me.equals(localRender.getAccount())) {
                localRender.setAccount(null);
            }
            localRender = null;
        } else {
            localRender = render;
            render.setAccount(me);
        }
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        if (render == null) {
            AVChatSurfaceViewRenderer old = remoteRenders.remove(account);
            if (old != null && account.equals(old.getAccount())) {
                old.setAccount(null);
            }
        } else {
            remoteRenders.put(account, render);
            render.setAccount(account);
        }
    }

    // ---- engine and devices: nothing to run in memory ----

    public void enableRtc() {
    }

    /**
     * Like enableRtc above, this and every call down to setSpeaker has an empty body, so nothing
     * is captured, sent, played or shown, whereas in the SDK these calls drive the audio/video
     * engine, camera, microphone and speaker.
     */
    public void disableRtc() {
    }

    public void enableVideo() {
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void enableAudienceRole(boolean audience) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void setSpeaker(boolean speaker) {
    }

    /**
     * The camera and microphone permissions not granted yet.
     */
    public List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    // ---- the other members of a room (their devices are not in this process) ----

    /**
     * Another account joins the room; the logged-in account, if in that room, gets onUserJoined.
     */
    public void remoteUserJoined(String roomName, final String account) {
        Room room = rooms.get(roomName);
        if (room == null || room.members.contains(account)) {
            return;
        }
        room.members.add(account);
        if (roomName.equals(joinedRoom)) {
            post(() -> {
                for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                    observer.onUserJoined(account);
                }
            });
        }
    }

    /**
     * Another account leaves the room (hang-up or lost network); the room's members get onUserLeave.
     */
    public void remoteUserLeft(String roomName, final String account) {
        boolean wasMember = rooms.containsKey(roomName) && rooms.get(roomName).members.contains(account);
        removeMember(roomName, account);
        if (wasMember && roomName.equals(joinedRoom)) {
            post(() -> {
                for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                    observer.onUserLeave(account, 0);
                }
            });
        }
    }

    private void removeMember(String roomName, String account) {
        Room room = rooms.get(roomName);
        if (room != null) {
            room.members.remove(account);
            if (room.members.isEmpty()) {
                rooms.remove(roomName);
            }
        }
    }

    private void deliverControl(String account, byte command) {
        final AVChatControlEvent event = new AVChatControlEvent(account, command);
        post(() -> {
            for (Observer<AVChatControlEvent> observer : new ArrayList<>(controlObservers)) {
                observer.onEvent(event);
            }
        });
    }

    private static String myAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
