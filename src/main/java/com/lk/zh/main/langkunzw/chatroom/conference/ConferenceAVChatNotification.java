/*
 * Posts or removes an ongoing, low-importance notification for a running conference, titled with
 * the name given to init. Tapping it brings ConferenceAVChatActivity forward. One fixed id is used
 * to post and to cancel, so repeated activations replace one notification instead of stacking.
 * init should run before activation, or the title is null.
 */
package com.lk.zh.main.langkunzw.chatroom.conference;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.chatroom.activity.ConferenceAVChatActivity;

/**
 * 会议进行中的通知: 界面不可见时显示, 点击回到会议界面
 */
public class ConferenceAVChatNotification {

    private static final int CALLING_NOTIFY_ID = 1000;
    private static final String CHANNEL_ID = "conference";

    private Context context;
    private NotificationManager notificationManager;
    private String displayName;

    public ConferenceAVChatNotification(Context context) {
        // The application context is kept, so this object holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void init(String displayName) {
        this.displayName = displayName;
    }

    public void activeCallingNotification(boolean active) {
        // If the system returned no NotificationManager, both posting and cancelling are skipped.
        if (notificationManager == null) {
            return;
        }
        if (active) {
            notificationManager.notify(CALLING_NOTIFY_ID, buildCallingNotification());
        } else {
            notificationManager.cancel(CALLING_NOTIFY_ID);
        }
    }

    private Notification buildCallingNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so doing this on
            // every build is allowed; channels exist only from API 26.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "视频会议", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // 回到正在进行的会议界面, 不新建
        Intent intent = new Intent(context, ConferenceAVChatActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; REORDER_TO_FRONT
        // moves an existing instance to the front instead of creating one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // UPDATE_CURRENT reuses the pending intent with the same request code and refreshes it;
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent, flags);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.logo_zwt);
        builder.setContentTitle(displayName);
        builder.setContentText("会议进行中");
        builder.setWhen(System.currentTimeMillis());
        // Ongoing means the user cannot swipe it away; it is removed by cancelling through
        // activeCallingNotification(false).
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel id to be shown, and it must match the
            // channel created above.
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }
}
