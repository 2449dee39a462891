/*
 * Receives push-SDK callbacks and turns transmitted message payloads into local notifications.
 * onCreate fetches the preferences instance that onReceiveMessageData and onReceiveClientId later
 * use. onReceiveMessageData parses the payload as a JSON map of strings and picks a target
 * activity from its "type" value. For types that have a target it also sends
 * MainActivity.BROADCAST_ACTION, then hands title, content and the intent to notification(), which
 * creates the channel on API 26+ and builds and posts the notification. The other callbacks only
 * log, except onReceiveClientId, which stores the client id.
 */
package com.lk.zh.main.langkunzw.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lk.zh.main.langkunzw.MainActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.work.DuBanActivity;
import com.lk.zh.main.langkunzw.work.HuiYiTongZhiActivity;
import com.lk.zh.main.langkunzw.work.QianPiListActivity;

import java.util.HashMap;
import java.util.Random;

public class DemoIntentService extends GTIntentService {

    /**
     * Assigned in onCreate; the message and client-id callbacks dereference it, so they rely on
     * onCreate having run first.
     */
    DataSharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = DataSharedPreferences.getInstance(getApplicationContext());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "onReceiveMessageData");
        Log.e("GTIntentService", msg.getMessageId());
        Log.e("GTIntentService", msg.getPayloadId());
        Log.e("GTIntentService", new String(msg.getPayload()));
        Log.e("GTIntentService", msg.getTaskId());
        // Decodes the payload bytes with the platform default charset; an empty payload stops here
        // with no broadcast and no notification.
        String data = new String(msg.getPayload());
        if (TextUtils.isEmpty(data)) return;
        // When the stored user value is empty the message is dropped entirely: nothing is
        // broadcast and nothing is posted.
        if (TextUtils.isEmpty(sharedPreferences.getUser())){
            return;
        }
        // The payload must be a JSON object whose values are strings; type, title and content are
        // read from it, and a missing key yields null.
        HashMap map = Tools.mGson().fromJson(data, new TypeToken<HashMap<String, String>>() {}.getType());
        // intent becomes the tap target of the notification, while intent2 only carries the
        // broadcast action. For "sp" and for any type not listed, intent keeps no component and no
        // broadcast is sent, yet the notification is still posted below.
        Intent intent = new Intent();
        Intent intent2 = new Intent();
        if ("jb".equals(map.get("type"))) {
            intent.setClass(getApplicationContext(), MainActivity.class);
            // Every type with a target activity sends this same broadcast, an intent with only the
            // action set and no extras.
            intent2.setAction(MainActivity.BROADCAST_ACTION);
            sendBroadcast(intent2);
        } else if ("hy".equals(map.get("type"))) {
            intent.setClass(getApplicationContext(), HuiYiTongZhiActivity.class);
            intent2.setAction(MainActivity.BROADCAST_ACTION);
            sendBroadcast(intent2);
        } else if ("sp".equals(map.get("type"))) {
            // sp 类型不指定跳转页面，也不发送广播
        } else if ("qp".equals(map.get("type"))) {
            intent.setClass(getApplicationContext(), QianPiListActivity.class);
            intent2.setAction(MainActivity.BROADCAST_ACTION);
            sendBroadcast(intent2);
        } else if ("dk".equals(map.get("type"))) {
            intent.setClass(getApplicationContext(), DuBanActivity.class);
            intent2.setAction(MainActivity.BROADCAST_ACTION);
            sendBroadcast(intent2);
        }
        // The id is drawn from 0 to 9, so a new message can reuse the id of one still shown and
        // replace it; for example, two messages that both draw 4 leave only the later one visible.
        notification((String) map.get("title"), (String) map.get("content"), intent, new Random().nextInt(10));
        Log.d("DDDD", "通知标题"+map.get("title")+"通知内容"+map.get("content"));
    }
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Persisted through DataSharedPreferences so the client id is kept beyond this callback.
        sharedPreferences.addClient(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState" + (online ? "在线" : "离线"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d("GTIntentService", "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d("GTIntentService", "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Posts one notification under the given id; title and content may be null when the payload
     * lacks them. Any exception from building or posting is caught and printed, so a failure never
     * propagates back into the push callback.
     */
    public void notification(String title, String content, Intent intent, int id) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The same value is later passed to setChannelId, so on API 26+ the notification binds
            // to the channel created just below; the id is fixed, so every message reuses that channel.
            String NOTIFICATION_CHANNEL_ID = "push_message";
            // Notification channels exist only from API 26; older releases skip channel creation
            // here and the channel id call below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "示例服务",importance);
                // The channel description is set to the current message's content each time this
                // runs.
                notificationChannel.setDescription(content);
                notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }


            // Built without a channel id; on API 26+ the channel is attached a few lines below.
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            builder.setSmallIcon(R.mipmap.logo_zwt);
            builder.setTicker("示例平台:您的新消息");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(content);
            // setChannelId exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }
            // Request code 0 is used for every notification, so intents that compare equal under
            // Intent.filterEquals share one PendingIntent; these intents differ only by target
            // component and carry no extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,0);
            builder.setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            // Auto-cancel removes the notification from the shade once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posting with an id that is already shown replaces that earlier notification.
            notificationManager.notify(id, notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
