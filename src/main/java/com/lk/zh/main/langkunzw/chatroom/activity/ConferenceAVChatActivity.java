/*
 * Runs a multi-party video conference screen on the NIM AVChat SDK. onCreate reads the room id,
 * the local role and the participant list from the intent, builds the participant list, checks
 * permissions, then enables RTC and joins the room. Only one video surface, ownSurfaceView, is
 * shown, and currentVideoAccount records whose video it renders: the local camera or one remote
 * account. The admin picks the speaker by tapping a row, and speaker changes travel as AVChat
 * control commands and as P2P custom messages that messageReceiverObserver turns into switchVideo
 * calls or a consent dialog. Leaving goes through hangup, which tears the engine down once and
 * finishes the activity.
 */
package com.lk.zh.main.langkunzw.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.Nim.session.extension.ConferenceAttachment;
import com.lk.zh.main.langkunzw.Nim.session.extension.DefaultCustomAttachment;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.chatroom.conference.ConferenceAVChatNotification;
import com.lk.zh.main.langkunzw.chatroom.conference.ConferenceAVChatProfile;
import com.lk.zh.main.langkunzw.pdf.utils.RecycleViewDecoration;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.common.activity.UI;
import com.netease.nim.avchatkit.common.log.LogUtil;
import com.netease.nim.avchatkit.common.permission.MPermission;
import com.netease.nim.avchatkit.common.permission.annotation.OnMPermissionDenied;
import com.netease.nim.avchatkit.common.permission.annotation.OnMPermissionGranted;
import com.netease.nim.avchatkit.common.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.avchatkit.conference.ConferenceEventCallback;
import com.netease.nim.avchatkit.conference.adapter.ConferenceAVChatAdapter;
import com.netease.nim.avchatkit.conference.module.ConferenceAVChatAccount;
import com.netease.nim.avchatkit.conference.module.ConferenceAVChatItem;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.teamavchat.module.SimpleAVChatStateObserver;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音视频会议
 */
public class ConferenceAVChatActivity extends UI {
    private static final String TAG = "ConferenceAVChat";

    // constant
    private static boolean needFinish = false;                                  // 是否需要finish
    /**
     * 5 * 60 * 1000 = 300000 ms: five minutes after joining, startTimerForCheckReceivedCall marks
     * rows that never joined as state 2.
     */
    private static final int CHECK_RECEIVED_CALL_TIMEOUT  = 5 * 60 * 1000;     // 检查接听通话超时
    /**
     * Shared by checkPermission and the annotated permission callbacks, so that MPermission can
     * route the result back to them.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 0x100;
    /**
     * Intent extra keys read back by onIntent.
     */
    private static final String KEY_ISADMIN = "isadmin";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_ACCOUNTS = "accounts";

    private static final String KEY_CONFERENCE_NAME = "conference_name";

    /**
     * Only clears the static needFinish flag so that the next onCreate goes on; the arguments are
     * not read in this body.
     */
    public static void startActivity(Activity activity, boolean isadmin, String roomId, List<ConferenceAVChatAccount> accounts, String conferenceName) {
        needFinish = false;
    }

    // view
    private View surfaceLayout;
    private TextView currentUserNameText;
    private TextView timerText;

    // surface data
    private AVChatCameraCapturer mVideoCapturer;
    private AVChatSurfaceViewRenderer ownSurfaceView;
    /**
     * Account whose video ownSurfaceView currently shows; the button handlers compare it with the
     * own account to decide whether camera and microphone controls are allowed.
     */
    private String currentVideoAccount = "";
    private boolean isAdmin = false;
    /**
     * Set by initRecyclerView to the last account flagged admin; it stays empty when no account
     * carries the flag.
     */
    private String adminAccount = "";

    // notification
    private ConferenceAVChatNotification notifier;

    // state
    private boolean destroyRTC = false;  // 销毁音视频引擎

    // timer
    private Timer timer;
    /**
     * Elapsed call seconds, incremented on the Timer thread by timerTask.
     */
    private int seconds;
    private Handler mainHandler;

    // data
    private String roomId;
    /**
     * Filled by the joinRoom2 success callback and passed to every sendControlCommand; it stays 0
     * until that callback runs.
     */
    private long chatId;
    private ArrayList<ConferenceAVChatAccount> accounts;

    private String conferenceName;


    // nrtc callback event
    private AVChatStateObserver stateObserver;

    // control event
    private Observer<AVChatControlEvent> notificationObserver;

    //RecyclerView
    private RecyclerView recyclerView;
    /**
     * Replaced in initRecyclerView; the adapter holds this same list, so an index from
     * getItemIndex is also the adapter position for notifyItemChanged.
     */
    private List<ConferenceAVChatItem> data = new ArrayList<>();
    private ConferenceAVChatAdapter adapter;
    private ConferenceEventCallback callback;

    // life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needFinish is set true in onDestroy and cleared only by startActivity, so an instance
        // created without that reset finishes before registering any observer.
        if (needFinish) {
            finish();
            return;
        }
        // Registered before the layout exists so conference signals are caught from the start;
        // onDestroy removes the same observer.
        registerObservers(true);
        LogUtil.i(TAG, "ConferenceAVChatActivity onCreate, savedInstanceState=" + savedInstanceState);
        dismissKeyguard();
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        setContentView(R.layout.conference_avchat_activity);


        // 初始化View
        onInit();
        onIntent();
        initNotification();
        findLayouts();
        showViews();
        setChatting(true);
        // Removed again in onDestroy with the same observer instance.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    //接收消息
    private void registerObservers(boolean register) {
        // The register flag adds the observer when true and removes it when false.
        NIMClient.getService(MsgServiceObserve.class).

                observeReceiveMessage(messageReceiverObserver, register);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In the foreground the ongoing-call notification is hidden; onStop shows it again while
        // the screen is left.
        activeCallingNotifier(false);
        // 避免锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeCallingNotifier(true);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the timer, drop SDK observers and pending handler posts so no
        // callback reaches a dying activity, then hangup (a no-op if already done), notification
        // off and the chatting flag cleared.
        super.onDestroy();
        LogUtil.i(TAG, "ConferenceAVChatActivity onDestroy");
        registerObservers(false);
        // Makes any later instance finish in onCreate unless startActivity resets the flag first.
        needFinish = true;

        if (timer != null) {
            timer.cancel();
        }
        if (stateObserver != null) {
            AVChatManager.getInstance().

                    observeAVChatState(stateObserver, false);
        }
        if (notificationObserver != null) {
            AVChatManager.getInstance().

                    observeControlNotification(notificationObserver, false);
        }
        if (mainHandler != null) {
            // Cancels the pending five-minute check and any 200 ms hangup post from
            // checkAllHangUp.
            mainHandler.removeCallbacksAndMessages(null);
        }
        hangup();
        activeCallingNotifier(false);
        setChatting(false);
        NIMClient.getService(AuthServiceObserver.class).

                observeOnlineStatus(userStatusObserver, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission dispatches the result to the methods annotated with
        // BASIC_PERMISSION_REQUEST_CODE.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "ConferenceAVChatActivity onSaveInstanceState");
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void dismissKeyguard() {
        // 亮屏且解锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onInit() {
        mainHandler = new Handler(getMainLooper());
    }

    private void onIntent() {
        Intent intent = getIntent();
        isAdmin = intent.getBooleanExtra(KEY_ISADMIN, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        // Raw cast of the serialized list; the extra is required, since the log below calls size()
        // and initRecyclerView iterates it.
        accounts = (ArrayList) intent.getSerializableExtra(KEY_ACCOUNTS);
        conferenceName = intent.getStringExtra(KEY_CONFERENCE_NAME);
        LogUtil.i(TAG, "onIntent, roomId=" + roomId + ", isAdmin=" + isAdmin
                + ", conferenceName=" + conferenceName + ", accounts=" + accounts.size());
    }

    private void initNotification() {
        notifier = new ConferenceAVChatNotification(this);
        // Until this runs, notifier is null and activeCallingNotifier does nothing.
        notifier.init("会议");
    }

    private void findLayouts() {
        surfaceLayout = findView(R.id.conference_avchat_surface_layout);


    }

    private void showViews() {
        showSurfaceLayout();
    }

    private void setChatting(boolean chatting) {
        // Shared profile flag, true while this screen is active and cleared in onDestroy.
        ConferenceAVChatProfile.sharedInstance().setConferenceAVChatting(chatting);
    }

    /**
     * The enable-video button found in showSurfaceLayout; setCurrentUserName clicks it to reapply
     * the video state.
     */
    TextView textView;

    //底部按钮的点击事件及初始状态
    private void showSurfaceLayout() {
        // init SurfaceView
        ownSurfaceView = (AVChatSurfaceViewRenderer) surfaceLayout.findViewById(R.id.own_surface);
        currentUserNameText = (TextView) surfaceLayout.findViewById(R.id.current_user_text);
        surfaceLayout.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) surfaceLayout.findViewById(R.id.recycler_view);
        initRecyclerView();

        // set timer
        timerText = (TextView) surfaceLayout.findViewById(R.id.timer_text);

        // 设置按钮响应
        ViewGroup avchat_setting_layout = (ViewGroup) surfaceLayout.findViewById(R.id.avchat_setting_layout);
        // Only RelativeLayout children that hold exactly one child get the shared click listener;
        // any other child is left without one.
        for (int i = 0; i < avchat_setting_layout.getChildCount(); i++) {
            View child = avchat_setting_layout.getChildAt(i);

            if (child instanceof RelativeLayout) {
                ViewGroup viewGroup = (ViewGroup) child;
                if (viewGroup.getChildCount() == 1) {
                    // The enable-video button is also kept in textView for programmatic clicks.
                    if (viewGroup.getChildAt(0).getId() == R.id.avchat_enable_video) {
                        textView = (TextView) viewGroup.getChildAt(0);
                    }
                    viewGroup.getChildAt(0).setOnClickListener(settingBtnClickListener);
                }
            }
        }
        // 音视频权限检查
        checkPermission();
    }

    private void onPermissionChecked() {
        startRtc();
    }

    private void startRtc() {
        // The engine and video are enabled first; the capturer, observers and parameters below are
        // all set before joinRoom2 is called.
        AVChatManager.getInstance().

                enableRtc();

        AVChatManager.getInstance().

                enableVideo();

        LogUtil.i(TAG, "start rtc done");

        // 设置采集和绘制控件
        mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
        AVChatManager.getInstance().

                setupVideoCapturer(mVideoCapturer);

        // 监听AVChatStateObserver
        if (stateObserver != null) {
            // Removes an earlier observer so that a repeated startRtc never leaves two registered.
            AVChatManager.getInstance().

                    observeAVChatState(stateObserver, false);
        }
        stateObserver = new

                SimpleAVChatStateObserver() {
                    @Override
                    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
                        // Code 200 starts the timer, preview and timeout check; any other code
                        // shows a toast and finishes through onJoinRoomFailed.
                        if (code == 200) {
                            onJoinRoomSuccess();
                        } else {
                            onJoinRoomFailed(code, null);
                        }
                    }

                    @Override
                    public void onUserJoined(String account) {
                        // 某个成员加入
                        onAVChatUserJoined(account);
                    }

                    // 某个成员离开(断网，已退出)
                    @Override
                    public void onUserLeave(String account, int event) {
                        onAVChatUserLeave(account);
                    }


                    @Override
                    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
                        // Volumes are keyed by account; these reports arrive because
                        // KEY_AUDIO_REPORT_SPEAKER is enabled below.
                        onAudioVolume(speakers);
                    }
                };
        AVChatManager.getInstance().

                observeAVChatState(stateObserver, true);

        LogUtil.i(TAG, "observe rtc state done");

        // 监听control通知
        if (notificationObserver != null) {
            AVChatManager.getInstance().

                    observeControlNotification(notificationObserver, false);
        }

        // Commands 3 and 4 come from the enable-video button on the current speaker's device; 65
        // is sent by switchVideo and the admin row tap when a member makes itself the speaker.
        notificationObserver = new Observer<AVChatControlEvent>() {


            @Override
            public void onEvent(AVChatControlEvent netCallControlNotification) {
                String account = netCallControlNotification.getAccount();
                // 3开启摄像头
                if (3 == netCallControlNotification.getControlCommand()) {
                    onVideoLive(account);
                // 4关闭摄像头
                } else if (4 == netCallControlNotification.getControlCommand()) {
                    onVideoLiveEnd(account);
                } else if (65 == netCallControlNotification.getControlCommand()) {
                    // The sender of 65 has made itself the speaker, so this device shows that
                    // sender's video.
                    onSwitchVideo(account);
                }
            }
        };
        AVChatManager.getInstance().

                observeControlNotification(notificationObserver, true);

        // isAdmin sets only the starting role; switchVideo and the consent dialog later change it
        // through enableAudienceRole.
        if (isAdmin) {
            AVChatManager.getInstance().

                    setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0); // 设置自己的直播角色为主播
        } else {
            AVChatManager.getInstance().

                    setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1); // 设置自己的直播角色为观众
        }

        // Enables the onReportSpeaker callbacks that feed onAudioVolume.
        AVChatManager.getInstance().

                setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true); // 开启扬声音量上报

        AVChatManager.getInstance().

                setParameter(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");

        AVChatManager.getInstance().

                setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);


        // This callback only stores chatId or fails; the UI success path is onJoinedChannel in
        // stateObserver.
        AVChatManager.getInstance().

                joinRoom2(roomId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData avChatData) {
                        chatId = avChatData.getChatId();
                        LogUtil.i(TAG, "join room success, roomId=" + roomId + ", chatId=" + chatId);
                    }

                    @Override
                    public void onFailed(int code) {
                        onJoinRoomFailed(code, null);
                        LogUtil.i(TAG, "join room failed, code=" + code + ", roomId=" + roomId);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception maps to code -1, which onJoinRoomFailed shows in its
                        // generic toast.
                        onJoinRoomFailed(-1, exception);
                        LogUtil.i(TAG, "join room failed, e=" + exception.getMessage() + ", roomId=" + roomId);
                    }
                });


        LogUtil.i(TAG, "start join room, roomId=" + roomId);
    }

    private void enterRoom(String roomId) {
        // Enters the chat room with the given id; success is handed to NimUIKit, while a failure
        // or exception finishes the activity.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        NIMClient.getService(ChatRoomService.class).

                enterChatRoomEx(data, 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                NimUIKit.enterChatRoomSuccess(result, false);
            }

            @Override
            public void onFailed(int code) {
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                finish();
            }
        });


    }

    // 加入房间成功
    private void onJoinRoomSuccess() {
        // Order: timer first, then local preview, which marks the own row joined, then the
        // five-minute no-answer check.
        startTimer();
        startLocalPreview();
        startTimerForCheckReceivedCall();
        LogUtil.i(TAG, "team avchat running..., roomId=" + roomId);

    }

    // 加入房间失败
    private void onJoinRoomFailed(int code, Throwable e) {
        // For example, code 404 shows the not-exist string, while code -1 from onException shows
        // "join room failed, code=-1, e=" plus the exception message; either way the activity
        // finishes.
        if (code == 404) {
            showToast(getString(R.string.t_avchat_join_fail_not_exist));
        } else {
            showToast("join room failed, code=" + code + ", e=" + (e == null ? "" : e.getMessage()));
        }
        finish();
    }

    // 通话过程中，有用户加入
    public void onAVChatUserJoined(String account) {
        // Accounts not in the list give -1 and are ignored. On the admin device the newcomer gets
        // action 1 naming the current speaker, so its receiver runs switchVideo to that speaker.
        int index = getItemIndex(account);
        if (index >= 0) {
            data.get(index).state = 1;
            adapter.notifyItemChanged(index);
            if (isAdmin) {

                LogUtil.e("sendVideoAction==", "adminAccount=" + adminAccount + ", currentVideoAccount=" + currentVideoAccount);

                sendVideoAction(1, account, currentVideoAccount);
            }
        }
        LogUtil.i(TAG, "on user joined, account=" + account);
    }

    // action：1 显示当前远程摄像头，2 通知切换远程摄像头，3 请求打开本地摄像头，4 对方拒绝打开本地摄像头
    private void sendVideoAction(int action, String account, String currentAccount) {
        // The attachment account names the subject while the account parameter is the recipient:
        // an admin inviting B sends (3, B, B), and after B accepts, B sends (2, C, B) to each
        // other member C.
        ConferenceAttachment conferenceAttachment = new ConferenceAttachment();
        conferenceAttachment.setAccount(currentAccount);
        conferenceAttachment.setAction(action);
        if (action == 4) {
            conferenceAttachment.setContent("对方拒绝打开本地摄像头");
        } else if (action == 3) {
            conferenceAttachment.setContent("请求打开本地摄像头");
        } else if (action == 2) {
            conferenceAttachment.setContent("通知切换远程摄像头");
        } else if (action == 1) {
            conferenceAttachment.setContent("显示当前远程摄像头");
        }
        Log.e("dong", "发送消息:" + Tools.mGson().toJson(conferenceAttachment));
        // The content string doubles as the message text; the config below turns off history,
        // roaming, self sync, push and unread counting, so the message acts only as a transient
        // signal.
        IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, conferenceAttachment.getContent(), conferenceAttachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enableSelfSync = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);
        NIMClient.getService(MsgService.class).

                sendMessage(message, false);
    }


    private void sendTextMsg(String content) {
        // Builds a chat-room message to roomId with the same transient config as sendVideoAction;
        // the callback only logs the outcome.
        IMMessage message = MessageBuilder.createTextMessage(roomId, SessionTypeEnum.ChatRoom, "111");
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enableSelfSync = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        RequestCallback callback = new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.e("sendMessage=", aVoid + "");

            }

            @Override
            public void onFailed(int code) {
                LogUtil.e("sendMessage=", code + "");

            }

            @Override
            public void onException(Throwable throwable) {
                LogUtil.e("sendMessage=", throwable.getMessage() + "");

            }
        };
        NIMClient.getService(MsgService.class).

                sendMessage(message, false).

                setCallback(callback);
    }

    // 通话过程中，有用户离开（包括主动挂断、或者网络断开）
    public void onAVChatUserLeave(String account) {
        // The row is kept but set to state 3 with volume 0, so its volume bar drops.
        int index = getItemIndex(account);
        if (index >= 0) {
            ConferenceAVChatItem item = data.get(index);
            item.state = 3;
            item.volume = 0;
            adapter.notifyItemChanged(index);
        }
        LogUtil.i(TAG, "on user leave, account=" + account);
    }

    private void startLocalPreview() {
        // Only the admin starts the camera preview and becomes the first speaker; other members
        // wait for a switch.
        if (isAdmin) {
            // 开启采集和预览
            if (ownSurfaceView != null) {
                AVChatManager.getInstance().

                        setupLocalVideoRender(ownSurfaceView, false, 0);
                AVChatManager.getInstance().

                        startVideoPreview();
            }
            setCurrentUserName(AVChatKit.getAccount());
        }

        // The own account is expected in data, which initRecyclerView ensures; every member marks
        // its own row as joined here.
        int index = getItemIndex(AVChatKit.getAccount());
        data.get(index).state = 1;
        adapter.notifyItemChanged(index);
    }


    /**
     * videoMute changes only through the enable-video button handler and is read by
     * setCurrentUserName and click.
     */
    boolean videoMute = false;
    boolean microphoneMute = false;
    boolean speakerMode = true;

    private void setCurrentUserName(String account) {
        // When muted, the programmatic click toggles the mute only if the previous
        // currentVideoAccount is the own account, because the field is assigned after the click;
        // when not muted, click reapplies the unmuted state and shows the surface.
        if (videoMute) {
            textView.performClick();
        } else {
            click(textView);
        }
        currentVideoAccount = account;
        // The label text uses the display name from the AVChatKit user info provider.
        currentUserNameText.setText("当前讲话人：" + AVChatKit.getUserInfoProvider().getUserDisplayName(currentVideoAccount));
    }

    private void onSwitchVideo(String account) {
        // Ignores a command this device sent itself.
        if (account.equals(AVChatKit.getAccount())) {
            return;
        }
        switchVideo(account);
    }

    private void switchVideo(String account) {
        // Becoming the speaker: leave the audience role, bind the camera to the surface, start the
        // preview and broadcast control command 65.
        if (TextUtils.equals(account, AVChatKit.getAccount())) { // 切到自己
            AVChatManager.getInstance().

                    enableAudienceRole(false);
            AVChatManager.getInstance().

                    setupLocalVideoRender(ownSurfaceView, false, 0);
            AVChatManager.getInstance().

                    startVideoPreview();
            AVChatManager.getInstance().

                    sendControlCommand(chatId, (byte) 65, null);
            setCurrentUserName(account);
        } else {
            // 先移除被拉到segment模式的surface
            try {
                // Detaches whatever the surface shows now: the local render if this device was the
                // speaker, otherwise the remote one; errors are caught so the switch goes on.
                if (currentVideoAccount.equals(AVChatKit.getAccount())) {
                    AVChatManager.getInstance().

                            setupLocalVideoRender(null, false, 0);
                } else {
                    AVChatManager.getInstance().

                            setupRemoteVideoRender(currentVideoAccount, null, false, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 角色切换
            AVChatManager.getInstance().

                    setupRemoteVideoRender(account, ownSurfaceView, false, 0);
            // For example, with A speaking and a switch to B, A's render is cleared, B is drawn on
            // ownSurfaceView and this device becomes audience.
            AVChatManager.getInstance().

                    enableAudienceRole(true);


        }
        // Runs in both branches and records the new speaker.
        setCurrentUserName(account);
    }


    // 视频开启（观众 -> 主播）
    private void onVideoLive(final String account) {
        // Ignores this device's own command echoed back.
        if (account.equals(AVChatKit.getAccount())) {
            return;
        }

        notifyVideoLiveChanged(account, true);
    }

    // 视频关闭（主播 -> 观众）
    private void onVideoLiveEnd(String account) {
        if (account.equals(AVChatKit.getAccount())) {
            return;
        }
        notifyVideoLiveChanged(account, false);
    }

    /**
     * Acts only if the own row exists and the account is the current speaker: command 3 shows the
     * surface, 4 hides it. For example, if speaker B mutes, B sends 4 and the other devices hide
     * ownSurfaceView.
     */
    private void notifyVideoLiveChanged(String account, boolean isOn) {
        // 主播变更
        int index = getItemIndex(AVChatKit.getAccount());
        if (index >= 0) {
            if (TextUtils.equals(account, currentVideoAccount)) { // 当前主播
                ownSurfaceView.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void onAudioVolume(Map<String, Integer> speakers) {
        // Accounts missing from the map keep their last volume; only the volume bar is refreshed,
        // not the whole row.
        for (ConferenceAVChatItem item : data) {
            if (speakers.containsKey(item.account)) {
                item.volume = speakers.get(item.account);
                adapter.updateVolumeBar(item);
            }
        }
    }

    private void updateSelfItemVideoState(boolean isOn) {
        // 自己
        int index = getItemIndex(AVChatKit.getAccount());
        // ownSurfaceView is null before showSurfaceLayout has run, so the visibility change is
        // skipped then.
        if (index >= 0 && ownSurfaceView != null) {
            Log.e("dong", "updateSelfItemVideoState" + isOn);
            ownSurfaceView.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void hangup() {
        // Only the first call tears down; onDestroy, the hangup button, checkAllHangUp and the
        // status observer can all reach here.
        if (destroyRTC) {
            return;
        }
        try {
            AVChatManager.getInstance().

                    stopVideoPreview();
            AVChatManager.getInstance().

                    leaveRoom2(roomId, null);
            AVChatManager.getInstance().

                    disableRtc();
            // Counts rows at state 1; when exactly one remains, result code 1001 is set before
            // finish.
            int num = 0;
            for (ConferenceAVChatItem item : data) {
                if (item.state == 1) {
                    num++;
                }
            }
            if (num == 1) {
                setResult(1001);
            }
            finish();
            LogUtil.i(" num ", "destroy rtc & leave room, num=" + num);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even after an exception, so teardown is never retried.
        destroyRTC = true;
        LogUtil.i(TAG, "destroy rtc & leave room, roomId=" + roomId);
    }

    /**
     * The task is created once per activity, and a TimerTask can be scheduled only once, so
     * startTimer must run at most once per instance.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the Timer thread: 75 seconds gives m=1, s=15 and "01:15"; minutes do not
            // wrap, so 3600 seconds gives "60:00". The text is set through runOnUiThread.
            seconds++;
            final int m = seconds / 60;
            final int s = seconds % 60;
            final String time = String.format(Locale.CHINA, "%02d:%02d", m, s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerText.setText(time);
                }
            });
        }
    };

    private void startTimer() {
        timer = new Timer();
        // Fires immediately, then every 1000 ms, until onDestroy cancels the timer.
        timer.schedule(timerTask, 0, 1000);
        timerText.setText("00:00");
    }

    private void startTimerForCheckReceivedCall() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // index mirrors the loop position so the right adapter row is refreshed.
                int index = 0;
                for (ConferenceAVChatItem item : data) {
                    // Rows of type 1 still at state 0 after the timeout never joined, and become
                    // state 2.
                    if (item.type == 1 && item.state == 0) {
                        item.state = 2;
                        adapter.notifyItemChanged(index);
                    }
                    index++;
                }
                // After marking, checks whether the call should end on its own.
                checkAllHangUp();
            }
        }, CHECK_RECEIVED_CALL_TIMEOUT);
    }

    private void checkAllHangUp() {
        // Any other member not at state 2, whether joined, left or still waiting, keeps the call
        // alive; the own row and rows with a null account are skipped.
        for (ConferenceAVChatItem item : data) {
            if (item.account != null) {
                if (!item.account.equals(AVChatKit.getAccount()) && item.state != 2) {
                    return;
                }
            }
        }
        // The 200 ms delayed hangup is dropped if onDestroy clears the handler first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hangup();
            }
        }, 200);
    }

    private void activeCallingNotifier(boolean active) {
        if (notifier != null) {
            // After teardown the notification is forced off whatever was requested.
            if (destroyRTC) {
                notifier.activeCallingNotification(false);
            } else {
                notifier.activeCallingNotification(active);

            }
        }
    }

    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // When the SDK reports a status that auto login will not recover, the ringing sound
            // stops, RTC is torn down and the screen closes.
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                hangup();
                finish();
            }
        }
    };

    private void checkPermission() {
        // The SDK returns the permissions still missing; an empty list means RTC can start
        // immediately.
        List<String> permissions = AVChatManager.getInstance().checkPermission(ConferenceAVChatActivity.this);
        if (permissions.isEmpty()) { // 音视频权限检查通过
            onBasicPermissionSuccess();
        } else {
            // Copies the list into the array form MPermission takes.
            String[] array = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                array[i] = permissions.get(i);
            }
            MPermission.with(this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(array)
                    .request();
        }
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        onPermissionChecked();
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "音视频通话所需权限未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        // After the toast, RTC still starts, with whatever permissions were granted.
        onPermissionChecked();
    }

    private void click(View v) {
        // Reapplies the current videoMute without toggling it and matches the surface visibility
        // to it.
        AVChatManager.getInstance().

                muteLocalVideo(videoMute);
        updateSelfItemVideoState(!videoMute);
    }

    //底部操作
    private View.OnClickListener settingBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int rid = v.getId();
            if (rid == R.id.avchat_switch_camera) {//切换
                // Camera switching is allowed only while this device is the speaker.
                if (TextUtils.equals(currentVideoAccount, AVChatKit.getAccount())) {
                    mVideoCapturer.switchCamera();
                } else {
                    showToast("您当前是观众模式，无法操作");
                }


            } else if (rid == R.id.avchat_enable_video) {
                if (TextUtils.equals(currentVideoAccount, AVChatKit.getAccount())) {
                    videoMute = !videoMute;
                    AVChatManager.getInstance().

                            muteLocalVideo(videoMute);
                    // 4 when muted and 3 when resumed; notificationObserver on other devices maps
                    // these to onVideoLiveEnd and onVideoLive.
                    byte event = (byte) (videoMute ? 4 : 3);
                    AVChatManager.getInstance().

                            sendControlCommand(chatId, event, null);
                    v.setBackgroundResource(videoMute ? R.drawable.t_avchat_camera_mute_selector : R.drawable.t_avchat_camera_selector);
                    updateSelfItemVideoState(!videoMute);

                } else {
                    showToast("您当前是观众模式，无法操作");
                }
            } else if (rid == R.id.avchat_enable_audio) {
                if (TextUtils.equals(currentVideoAccount, AVChatKit.getAccount())) {
                    microphoneMute = !microphoneMute;
                    AVChatManager.getInstance().

                            muteLocalAudio(microphoneMute);
                    v.setBackgroundResource(microphoneMute ? R.drawable.t_avchat_microphone_mute_selector : R.drawable.t_avchat_microphone_selector);

                } else {
                    showToast("您当前是观众模式，无法操作");
                }
            } else if (rid == R.id.avchat_volume) {
                // The speaker toggle works whether or not this device is the speaker.
                speakerMode = !speakerMode;
                AVChatManager.getInstance().

                        setSpeaker(speakerMode);
                v.setBackgroundResource(speakerMode ? R.drawable.t_avchat_speaker_selector : R.drawable.t_avchat_speaker_mute_selector);
            } else if (rid == R.id.hangup) {
                // hangup tears down and finishes; destroyRTC keeps the later onDestroy call from
                // repeating it.
                hangup();
                finish();

            }
        }
    };

    private void initCallBack() {
        // Built once and reused if initRecyclerView runs again.
        if (callback != null) {
            return;
        }
        callback = new ConferenceEventCallback() {
            @Override
            public void onItemClick(int position) {

                // Row taps do anything only on the admin device.
                if (isAdmin) {
                    ConferenceAVChatItem item = (ConferenceAVChatItem) adapter.getItem(position);
                    String account = item.account;
                    // Tapping the current speaker changes nothing.
                    if (account.equals(currentVideoAccount)) {
                        return;
                    }
                    if (TextUtils.equals(account, AVChatKit.getAccount())) { // 切到自己
                        // Admin to self: leave the audience role, detach the remote render, then
                        // in finally bind the camera, start the preview, broadcast 65 and send
                        // action 2 to every other account so each one runs switchVideo to the
                        // admin.
                        AVChatManager.getInstance().

                                enableAudienceRole(false);


                        // 先移除被拉到segment模式的surface
                        try {
                            AVChatManager.getInstance().

                                    setupRemoteVideoRender(currentVideoAccount, null, false, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                                // 角色切换
                                AVChatManager.getInstance().

                                        setupLocalVideoRender(ownSurfaceView, false, 0);
                                AVChatManager.getInstance().

                                        startVideoPreview();
                                AVChatManager.getInstance().

                                        sendControlCommand(chatId, (byte) 65, null);

                                // Goes to every listed account, including ones that never joined.
                                for (ConferenceAVChatAccount avChatAccount : accounts) {
                                    if (!TextUtils.equals(avChatAccount.getAccount(), account)) {
                                        sendVideoAction(2, avChatAccount.getAccount(), account);
                                    }
                                }
                            setCurrentUserName(account);

                        }

                    } else { // 切到用户
                        // 状态检查，只能切到已加入房间的账号
                        if (item.state == 1) {
                            // Only joined members (state 1) get the action 3 invitation; their
                            // device shows a dialog, and a refusal returns action 4, which this
                            // device shows as a toast.
                            sendVideoAction(3, item.account, item.account);
                            showToast("已发送切换视频邀请，等待同意！");
                        } else {
                            showToast("当前参会人员为进入或已断线，不能切换视频");
                        }
                    }
                }
            }
        };
    }


    private void initRecyclerView() {
        // Example: accounts [A(admin), B, C] give data [A, B, C], with the admin row inserted
        // first below.
        data = new ArrayList<>();
        for (ConferenceAVChatAccount account : accounts) {
            if (account.isAdmin()) {
                adminAccount = account.getAccount();
            } else {
                data.add(new ConferenceAVChatItem(1, account.getAccount(), account.isAdmin()));
            }
        }

        // The admin row is always at index 0; it starts joined only on the admin's own device, and
        // other devices mark it through onAVChatUserJoined.
        ConferenceAVChatItem item = new ConferenceAVChatItem(1, adminAccount, true);
        if (isAdmin) {
            item.state = 1;
        }
        data.add(0, item);


        adapter = new ConferenceAVChatAdapter(recyclerView, data);
        // The callback must exist before it is handed to the adapter.
        initCallBack();
        adapter.setCallback(callback);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private int getItemIndex(String account) {
        // Linear scan for the first match: with data [A, B, C], "C" gives 2 and "D" gives -1.
        boolean isExist = false;
        int index = 0;
        for (ConferenceAVChatItem item : data) {
            if (item.account.equals(account)) {
                isExist = true;
                break;
            }
            index++;
        }
        return isExist ? index : -1;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isConferenceAccount(String account) {
        // A null account or a missing list counts as not a member.
        if (account == null || accounts == null) {
            return false;
        }
        for (ConferenceAVChatAccount avChatAccount : accounts) {
            if (TextUtils.equals(avChatAccount.getAccount(), account)) {
                return true;
            }
        }
        return false;
    }


    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            Log.e("dong", messages + "===");
            if (messages != null) {
                Log.e("dong111", Tools.mGson().toJson(messages));
                for (IMMessage msg : messages) {
                    // Only custom attachments sent by a listed member are handled; their content
                    // JSON is parsed with Gson into a ConferenceAttachment.
                    if (msg.getAttachment() instanceof DefaultCustomAttachment && isConferenceAccount(msg.getFromAccount())) {
                        DefaultCustomAttachment attachment = (DefaultCustomAttachment) msg.getAttachment();
                        Log.e("dong111", Tools.mGson().toJson(attachment) + "============");
                        ConferenceAttachment conferenceAttachment = Tools.mGson().fromJson(attachment.getContent(), ConferenceAttachment.class);
                        String account = conferenceAttachment.getAccount();
                        int action = conferenceAttachment.getAction();
                        String content = conferenceAttachment.getContent();
                        // Actions 1 and 2 both mean: show the named account's video here, which
                        // becomes the local camera when it names this device.
                        if (action == 1 || action == 2) {
                            switchVideo(account);

                        } else if (action == 3) {

                            // An invitation is acted on only when it names this device;
                            // invitations for others are ignored.
                            if (TextUtils.equals(account, AVChatKit.getAccount())) { // 切到自己
                                // The session id of the received P2P message is the conversation
                                // peer, used as the recipient of a refusal.
                                final String sender = msg.getSessionId();
                                EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                                    @Override
                                    public void doCancelAction() {
                                        // A refusal sends action 4 back to the inviter, naming
                                        // this device.
                                        sendVideoAction(4, sender, account);
                                    }

                                    @Override
                                    public void doOkAction() {
                                        // Accepting mirrors the admin's switch to self but sends
                                        // no control command 65; the other devices learn of it
                                        // only from the action 2 messages below.
                                        AVChatManager.getInstance().

                                                enableAudienceRole(false);
                                        try {
                                            AVChatManager.getInstance().

                                                    setupRemoteVideoRender(currentVideoAccount, null, false, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // 角色切换
                                            AVChatManager.getInstance().

                                                    setupLocalVideoRender(ownSurfaceView, false, 0);
                                            AVChatManager.getInstance().

                                                    startVideoPreview();

                                            for (ConferenceAVChatAccount avChatAccount : accounts) {
                                                if (!TextUtils.equals(avChatAccount.getAccount(), account)) {
                                                    sendVideoAction(2, avChatAccount.getAccount(), account);
                                                }
                                            }
                                            setCurrentUserName(account);
                                        }

                                    }
                                };

                                // The dialog shows the received content text, with OK and Cancel
                                // wired to the listener above.
                                EasyAlertDialogHelper.createOkCancelDiolag(ConferenceAVChatActivity.this, null, content,
                                        true, listener).show();
                            }

                        } else if (action == 4) {
                            // Shows the text carried by the action 4 message, as set by the
                            // sender.
                            showToast(content);
                        }

                        LogUtil.d("接收消息：", "远程账号：" + account);
                    }
                }
            }
        }
    };

}
