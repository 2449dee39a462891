/*
 * Robolectric tests of the video conference for meeting M0004, run from the meeting detail screen.
 * Its ISZJR button starts ConferenceAVChatActivity; enter checks that intent and builds the room.
 * The tests then drive AVChatManager (createRoom, remoteUserJoined, remoteUserLeft) and incoming
 * ConferenceAttachment messages, and check the member list, control buttons, toasts, and the
 * meeting STATUS kept on the server record. The room's controller is held in the conference field
 * so that tearDown can close whatever room a test left open; a test that closes the room itself
 * clears the field. Camera and audio permissions are granted in setUp, before any room starts.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.Nim.session.extension.ConferenceAttachment;
import com.lk.zh.main.langkunzw.chatroom.activity.ConferenceAVChatActivity;
import com.lk.zh.main.langkunzw.work.HuiYiXqActivity;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static com.lk.zh.main.langkunzw.MeetingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 video conference on M0004 (video meeting published by C1001, attendees C1001-C1004). */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
    /**
     * Gives status() access to the stored meeting record.
     */
    private StandInServer server;
    private ActivityController<ConferenceAVChatActivity> conference;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        // The field is null when no room was entered or when the test already destroyed its room.
        if (conference != null) {
            conference.pause().stop().destroy();
        }
        Harness.finish();
    }

    @Test
    public void publisherStartsMeetingRequestsCameraAndEndsItAsLastMember() throws Exception {
        Harness.login(Harness.PHONE);
        HuiYiXqActivity detail = MeetingsTest.openDetail("M0004", "全区经济运行视频调度会");
        assertEquals("未开始", text(detail, R.id.STATUS));
        detail.findViewById(R.id.ISZJR).performClick();
        // true because the publisher is expected to enter as admin.
        ConferenceAVChatActivity room = enter(detail, true);
        // Starting the meeting must update both the server record (STATUS 1) and the status text
        // on the detail screen.
        Harness.waitUntil("status 1", () -> status() == 1 && "已开始".equals(text(detail, R.id.STATUS)));
        Harness.waitUntil("joined", () -> "已加入".equals(memberState(room, "C1001")));
        assertEquals("当前讲话人：C1001", text(room, R.id.current_user_text));

        AVChatManager.getInstance().remoteUserJoined("M0004", "C1003");
        Harness.waitUntil("member joined", () -> "已加入".equals(memberState(room, "C1003")));
        // An attendee who has not joined keeps the waiting state while others are shown as joined.
        assertEquals("等待加入", memberState(room, "C1002"));

        View surface = room.findViewById(R.id.own_surface);
        // The first click hides the own camera surface (INVISIBLE, not GONE) and the second shows
        // it again.
        room.findViewById(R.id.avchat_enable_video).performClick();
        assertEquals(View.INVISIBLE, surface.getVisibility());
        room.findViewById(R.id.avchat_enable_video).performClick();
        assertEquals(View.VISIBLE, surface.getVisibility());
        room.findViewById(R.id.avchat_enable_audio).performClick();
        // art compares the drawable resource the button background was loaded from, so the mute
        // state is checked by resource id.
        assertEquals(R.drawable.t_avchat_microphone_mute_selector, art(room, R.id.avchat_enable_audio));
        room.findViewById(R.id.avchat_volume).performClick();
        assertEquals(R.drawable.t_avchat_speaker_mute_selector, art(room, R.id.avchat_volume));
        room.findViewById(R.id.avchat_switch_camera).performClick();
        // The admin is not in audience mode, so switching camera must not raise that toast.
        assertFalse(ShadowToast.showedToast("您当前是观众模式，无法操作"));

        // Tapping a member's row as admin sends that member a ConferenceAttachment with action 3
        // and the member's account, as a P2P message.
        MeetingsTest.child((RecyclerView) room.findViewById(R.id.recycler_view), "C1003").performClick();
        assertEquals("已发送切换视频邀请，等待同意！", ShadowToast.getTextOfLatestToast());
        List<IMMessage> sent = NIMClient.getService(MsgService.class).queryMessages("C1003", SessionTypeEnum.P2P);
        ConferenceAttachment request = (ConferenceAttachment) sent.get(sent.size() - 1).getAttachment();
        assertEquals(3, request.getAction());
        assertEquals("C1003", request.getAccount());

        // The member answers with action 4 and the refusal text, which the room shows as a toast.
        receive("C1003", 4, "C1001", "对方拒绝打开本地摄像头");
        assertEquals("对方拒绝打开本地摄像头", ShadowToast.getTextOfLatestToast());

        AVChatManager.getInstance().remoteUserLeft("M0004", "C1003");
        Harness.waitUntil("member left", () -> "已离开".equals(memberState(room, "C1003")));
        room.findViewById(R.id.hangup).performClick();
        assertTrue(room.isFinishing());
        // Hangup finishes the room with result code 1001; the next line passes that code to the
        // detail screen as the system would, which ends the meeting (STATUS 2).
        assertEquals(1001, shadowOf(room).getResultCode());
        shadowOf(detail).receiveResult(room.getIntent(), 1001, null);
        Harness.waitUntil("status 2", () -> status() == 2 && "已结束".equals(text(detail, R.id.STATUS)));
    }

    @Test
    public void memberCannotJoinBeforePublisherAndThenTakesOverCameraOnRequest() throws Exception {
        Harness.login("13800000003");
        HuiYiXqActivity detail = MeetingsTest.openDetail("M0004", "全区经济运行视频调度会");
        // A non-publisher sees the join label rather than the start action.
        assertEquals("加入视频会议", text(detail, R.id.ISZJR));
        detail.findViewById(R.id.ISZJR).performClick();
        // false: a member enters without admin rights.
        ConferenceAVChatActivity early = enter(detail, false);
        // No room exists yet, so the room closes itself with a toast.
        Harness.waitUntil("join refused", early::isFinishing);
        assertEquals("会议房间不存在", ShadowToast.getTextOfLatestToast());
        // Destroyed here and the field cleared, so tearDown does not close it a second time.
        conference.pause().stop().destroy();
        conference = null;

        // Creating the room and adding C1001 as a joined user plays the publisher's side; the
        // callbacks stay empty because their outcome is not checked.
        AVChatManager.getInstance().createRoom("M0004", "M0004", new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo info) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        AVChatManager.getInstance().remoteUserJoined("M0004", "C1001");
        detail.findViewById(R.id.ISZJR).performClick();
        ConferenceAVChatActivity room = enter(detail, false);
        Harness.waitUntil("joined", () -> "已加入".equals(memberState(room, "C1003"))
                && "已加入".equals(memberState(room, "C1001")));
        // As a member the account is in audience mode, so the camera switch is refused with a
        // toast.
        room.findViewById(R.id.avchat_switch_camera).performClick();
        assertEquals("您当前是观众模式，无法操作", ShadowToast.getTextOfLatestToast());

        // Action 3 targeting C1003 is the camera request; accepting the dialog makes C1003 the
        // speaker, shown on own_surface, and sends action 2 back to C1001.
        receive("C1001", 3, "C1003", "请求打开本地摄像头");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitUntil("speaking", () -> "当前讲话人：C1003".equals(text(room, R.id.current_user_text)));
        assertEquals("C1003", ((AVChatSurfaceViewRenderer) room.findViewById(R.id.own_surface)).getAccount());
        List<IMMessage> told = NIMClient.getService(MsgService.class).queryMessages("C1001", SessionTypeEnum.P2P);
        assertEquals(2, ((ConferenceAttachment) told.get(told.size() - 1).getAttachment()).getAction());
    }

    // ---------------------------------------------------------------- shared steps

    /** The conference screen the detail screen started, as the system builds it. */
    private ConferenceAVChatActivity enter(HuiYiXqActivity detail, boolean admin) throws Exception {
        // The detail screen may start the room only after asynchronous work, so the test waits
        // with peek before get consumes the intent.
        Harness.waitUntil("conference started", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConferenceAVChatActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails in both
        // cases.
        assertEquals(admin, intent.getBooleanExtra("isadmin", !admin));
        assertEquals("M0004", intent.getStringExtra("roomid"));
        conference = Robolectric.buildActivity(ConferenceAVChatActivity.class, intent).setup();
        return conference.get();
    }

    private int status() throws Exception {
        // STATUS is read from the server's meetings record for M0004, parsed as JSON.
        return new JSONObject(server.record("meetings", "M0004")).getInt("STATUS");
    }

    /** Another member's device sends a conference message to the logged-in account. */
    private static void receive(String from, int action, String account, String content) throws Exception {
        ConferenceAttachment attachment = new ConferenceAttachment();
        attachment.setAccount(account);
        attachment.setAction(action);
        attachment.setContent(content);
        // The message is addressed to the AVChatKit account, so it reaches the room on this
        // device.
        String to = AVChatKit.getAccount();
        NIMClient.getService(MsgService.class).receiveMessage(from,
                MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, content, attachment));
        // The condition is already true; the call gives the wait step its chance to let the
        // message be handled before the caller asserts.
        Harness.waitUntil("message handled", () -> true);
    }

    private static int art(ConferenceAVChatActivity room, int button) {
        // getCreatedFromResId is the drawable resource id the background was inflated from.
        return shadowOf(room.findViewById(button).getBackground()).getCreatedFromResId();
    }

    /** The state shown in the account's row of the member list (name, state, volume). */
    private static String memberState(ConferenceAVChatActivity room, String account) {
        ViewGroup row = MeetingsTest.child((RecyclerView) room.findViewById(R.id.recycler_view), account);
        // Child 1 of the row is the state text; null is returned when the list has no row for the
        // account.
        return row == null ? null : ((TextView) row.getChildAt(1)).getText().toString();
    }
}
