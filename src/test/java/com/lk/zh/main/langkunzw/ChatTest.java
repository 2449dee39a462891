/*
 * Robolectric tests of the chat tab of MainActivity and of the contact picker that the tab opens.
 * setUp reuses ContactsTest.start, opens the main screen on tab 0 and waits for the chat fragment;
 * each test then feeds the NIM SDK services (receiveMessage, queryRecentContacts, queryTeamList)
 * and checks both the screen and what those services report. pick plays the system's side of
 * startActivityForResult: it builds JianBaoSelectActivity from main's last started intent, taps
 * rows, confirms, and delivers the picker's result code and intent back to main before stopping
 * it. tearDown's Harness.finish runs after every test.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J27 the chat tab and a new chat from its +, J28 forwarding a message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class ChatTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ContactsTest.start();
        main = ContactsTest.main(0);
        // chats() returns null until main has added the fragment under its tag, so every test
        // starts only after this wait succeeds.
        Harness.waitUntil("chat tab", () -> chats() != null);
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    private RecentContactsFragment chats() {
        // The tag must match the one the main screen registers the chat fragment under; if it
        // differs, chats() stays null and setUp's wait never succeeds.
        return (RecentContactsFragment) main.getSupportFragmentManager().findFragmentByTag("交流");
    }

    private TextView badge() {
        // Index 0 is the chat tab, the same tab setUp opens; qipao is the unread counter inside
        // that tab's indicator.
        return ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(0).findViewById(R.id.qipao);
    }

    /**
     * The P2P text message is addressed to "C1001", the logged-in account; the message is returned
     * so the forwarding tests can hand it to forwardMessage.
     */
    private static IMMessage receive(String from, String text) {
        return NIMClient.getService(MsgService.class).receiveMessage(from,
                MessageBuilder.createTextMessage("C1001", SessionTypeEnum.P2P, text));
    }

    /** Runs the picker main started last, taps the rows, confirms and hands the result back, as the system would. */
    private JianBaoSelectActivity pick(String... rows) throws Exception {
        // getNextStartedActivity consumes the intent, so each pick needs a fresh start first; the
        // second test clicks add_jianbao again before its second pick.
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<JianBaoSelectActivity> controller = Robolectric.buildActivity(JianBaoSelectActivity.class, request).setup();
        JianBaoSelectActivity picker = controller.get();
        ContactsTest.tap(picker.findViewById(R.id.rv_content), rows);
        ContactsTest.ok(picker);
        // The result is delivered while the picker still exists, so its result code and intent are
        // still readable; it is stopped and destroyed only afterwards.
        controller.pause();
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.stop().destroy();
        return picker;
    }

    @Test
    public void chatTabListsConversationsAndShowsUnreadOnTab() throws Exception {
        ListView list = (ListView) chats().getView();
        receive("C1002", "下午三点开会");
        receive("C1002", "请准时参加");
        // Two messages from the same sender must collapse into one conversation row, hence a count
        // of exactly 1.
        Harness.waitUntil("listed", () -> list.getCount() == 1);
        // populateItems lays out the ListView's children; without it getChildAt(0) would be null.
        shadowOf(list).populateItems();
        // The row shows the contact id and the unread count: two messages from C1002 give "C1002
        // (2)", and the tab badge shows the same 2.
        assertEquals("C1002 (2)", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("2", badge().getText().toString());

        shadowOf(list).performItemClick(0);
        // Opening the conversation marks it read, so the badge is hidden instead of showing 0.
        Harness.waitUntil("read", () -> badge().getVisibility() == View.GONE);
    }

    @Test
    public void plusStartsTeamForSeveralPeopleAndChatForOne() throws Exception {
        main.findViewById(R.id.add_jianbao).performClick();
        // The first three taps open the tree down to one person and the last two reach another,
        // giving two picks and therefore a team.
        JianBaoSelectActivity picker = pick("红山区人民政府", "区政府办公室", "李华", "秘书科", "王芳");
        assertEquals("创建群聊", ((TextView) picker.findViewById(R.id.maintitle)).getText().toString());
        Harness.waitUntil("team", () -> !NIMClient.getService(TeamService.class).queryTeamList().isEmpty());
        Team team = NIMClient.getService(TeamService.class).queryTeamList().get(0);
        JSONArray picked = new JSONArray(shadowOf(picker).getResultIntent().getStringExtra("GRIDNAME"));
        // GRIDNAME holds a JSON array of picks, each an array whose index 1 is the name; the team
        // name is the first two names joined with "、".
        assertEquals(picked.getJSONArray(0).getString(1) + "、" + picked.getJSONArray(1).getString(1), team.getName());
        assertEquals(TeamTypeEnum.Advanced, team.getType());
        // The newly created team is expected as the newest recent contact.
        assertEquals(team.getId(), NIMClient.getService(MsgService.class).queryRecentContacts().get(0).getContactId());

        main.findViewById(R.id.add_jianbao).performClick();
        // With a single pick no team is made; the newest recent contact is a P2P session with
        // C1002.
        pick("红山区人民政府", "区政府办公室", "李华");
        RecentContact chat = NIMClient.getService(MsgService.class).queryRecentContacts().get(0);
        assertEquals("C1002", chat.getContactId());
        assertEquals(SessionTypeEnum.P2P, chat.getSessionType());
    }

    @Test
    public void forwardPicksOnePersonAndSendsToHim() throws Exception {
        IMMessage message = receive("C1002", "会议材料已发送");
        chats().forwardMessage(message);
        // peek leaves the intent in place so that pick can still consume it.
        Intent request = shadowOf(main).peekNextStartedActivity();
        assertEquals("选择转发的人", request.getStringExtra("title"));

        // single choice: the second tap replaces the first
        JianBaoSelectActivity picker = pick("红山区人民政府", "区政府办公室", "李华", "秘书科", "王芳");
        assertEquals(View.GONE, picker.findViewById(R.id.select_qunzu).getVisibility());
        // After five taps the grid holds just one pick, and the message goes only to C1003, the
        // person tapped last.
        assertEquals(1, ((GridView) picker.findViewById(R.id.gridview)).getCount());
        List<IMMessage> sent = NIMClient.getService(MsgService.class).queryMessages("C1003", SessionTypeEnum.P2P);
        assertEquals(1, sent.size());
        assertEquals("会议材料已发送", sent.get(0).getContent());
    }

    /** Also after home and back: the picker stays single choice. */
    @Test
    public void forwardPickFromSearchReplacesTheTreePick() throws Exception {
        chats().forwardMessage(receive("C1002", "会议材料已发送"));
        ActivityController<JianBaoSelectActivity> controller = Robolectric.buildActivity(JianBaoSelectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        JianBaoSelectActivity picker = controller.get();
        RecyclerView tree = picker.findViewById(R.id.rv_content);
        ContactsTest.tap(tree, "红山区人民政府", "区政府办公室", "李华");
        // pause, stop, restart and resume replay leaving with home and coming back, which must not
        // reset single-choice mode.
        controller.pause().stop().restart().resume();
        ContactsTest.searchView(picker).setQuery("赵", false);
        // The search query replaces the tree's items with the matches; exactly one is expected.
        Harness.waitUntil("found", () -> tree.getAdapter().getItemCount() == 1);
        ContactsTest.tap(tree, "赵强");
        ContactsTest.ok(picker);
        // ID is the search pick, C1004, not the C1002 tapped earlier in the tree.
        assertEquals("C1004", shadowOf(picker).getResultIntent().getStringExtra("ID"));
    }
}
