package com.lk.zh.main.langkunzw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.model.SerMap;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 contact groups (list, open, group chat, create, edit, delete), J26 the person picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class GroupsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ContactsTest.start();
        server = StandInServer.start();
    }

    /** 我的群组, opened from the contacts tab, once the user's two groups are listed. */
    private QunZuActivity groups() throws Exception {
        MainActivity main = ContactsTest.contactsTab();
        main.findViewById(R.id.qunzu_button).performClick();
        QunZuActivity groups = Harness.next(main, QunZuActivity.class);
        Harness.waitUntil("groups", () -> list(groups).getCount() == 2);
        return groups;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    /** Position of the first adapter item whose text holds the given text. */
    private static int position(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            String shown = item instanceof String[] ? Arrays.toString((String[]) item) : item.toString();
            if (shown.contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static QunZuXiangXIActivity open(QunZuActivity groups, String name) throws Exception {
        shadowOf(list(groups)).performItemClick(position(list(groups), name));
        QunZuXiangXIActivity members = Harness.next(groups, QunZuXiangXIActivity.class);
        Harness.waitUntil("members", () -> list(members).getCount() > 0);
        return members;
    }

    private static void ok(Activity activity) throws Exception {
        Harness.waitUntil("menu", () -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 0);
        shadowOf(activity).clickMenuItem(R.id.xuanze);
    }

    private static GridView chips(Activity activity) {
        return activity.findViewById(R.id.gridview);
    }

    @Test
    public void groupShowsMembersAndStartsGroupChat() throws Exception {
        QunZuXiangXIActivity members = open(groups(), "办公室工作群");
        assertEquals("办公室工作群", ((TextView) members.findViewById(R.id.maintitle)).getText().toString());
        assertEquals(2, list(members).getCount());
        position(list(members), "王芳");

        members.findViewById(R.id.qunliao).performClick();
        Harness.waitUntil("chat opened", members::isFinishing);
        Team team = NIMClient.getService(TeamService.class).queryTeamList().get(0);
        assertEquals("办公室工作群", team.getName());
        assertEquals(TeamTypeEnum.Normal, team.getType());
        assertEquals(Arrays.asList("C1001", "C1002", "C1003"), team.getMembers());
        assertEquals(team.getId(), NIMClient.getService(MsgService.class).queryRecentContacts().get(0).getContactId());
    }

    @Test
    public void createChecksNameAndMembersThenSavesAndListReloads() throws Exception {
        QunZuActivity groups = groups();
        groups.findViewById(R.id.create_qunzu).performClick();
        SaveActivity save = Harness.next(groups, SaveActivity.class);
        ok(save);
        assertEquals("请输入群组名称", ((TextView) save.findViewById(R.id.name)).getError().toString());
        ((TextView) save.findViewById(R.id.name)).setText("防汛工作群");
        ok(save);
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
        assertFalse(server.records("groups").contains("防汛工作群"));

        ContactsTest.tap(save.findViewById(R.id.rv_content), "红山区人民政府", "区政府办公室", "李华");
        assertEquals(1, chips(save).getCount());
        ok(save);
        Harness.waitUntil("saved", save::isFinishing);
        assertEquals(200, shadowOf(save).getResultCode());
        assertEquals("群组创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new JSONArray(server.records("groups")).getJSONObject(0).toString()
                .matches(".*防汛工作群.*\\[\"C1002\"\\].*"));

        shadowOf(groups).receiveResult(save.getIntent(), 200, null);
        Harness.waitUntil("reloaded", () -> list(groups).getCount() == 3);
    }

    @Test
    public void editSavesAndBothScreensReload() throws Exception {
        QunZuActivity groups = groups();
        QunZuXiangXIActivity members = open(groups, "办公室工作群");
        members.findViewById(R.id.bianji).performClick();
        EditActivity edit = Harness.next(members, EditActivity.class);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("办公室工作群", name.getText().toString());
        assertEquals(2, chips(edit).getCount());

        int wang = position(chips(edit), "王芳");
        chips(edit).performItemClick(null, wang, wang);
        assertEquals(1, chips(edit).getCount());
        name.setText("办公室联络群");
        ok(edit);
        Harness.waitUntil("saved", edit::isFinishing);
        assertEquals(300, shadowOf(edit).getResultCode());
        JSONObject group = new JSONObject(server.record("groups", "G0001"));
        assertEquals("办公室联络群", group.getString("GROUP_NAME"));
        assertEquals("[\"C1002\"]", group.getJSONArray("CONTACTS_IDS").toString());

        shadowOf(members).receiveResult(edit.getIntent(), 300, null);
        assertEquals(200, shadowOf(members).getResultCode());
        assertTrue(members.isFinishing());
        shadowOf(groups).receiveResult(members.getIntent(), 200, null);
        Harness.waitUntil("reloaded", () -> list(groups).getAdapter().getItem(1).toString().contains("办公室联络群"));
    }

    @Test
    public void longPressDeletesGroup() throws Exception {
        QunZuActivity groups = groups();
        shadowOf(list(groups)).populateItems();
        int pos = position(list(groups), "发改财政协调组");
        list(groups).getOnItemLongClickListener().onItemLongClick(list(groups), list(groups).getChildAt(pos), pos, pos);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("删除", menu.getMenu().findItem(R.id.publics).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.publics));

        Harness.waitUntil("reloaded", () -> list(groups).getCount() == 1);
        assertEquals("群组已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.record("groups", "G0002"));
    }

    /** The chat tab's +, as the system runs it: the picker is stopped while the group list covers it. */
    @Test
    public void pickerKeepsTreePicksWhenGroupMembersJoinAndReturns300() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitUntil("tree saved", () -> !DataSharedPreferences.getInstance(main).getData3().isEmpty());
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(0).performClick();
        main.findViewById(R.id.add_jianbao).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<JianBaoSelectActivity> controller = Robolectric.buildActivity(JianBaoSelectActivity.class, request).setup();
        JianBaoSelectActivity picker = controller.get();
        assertEquals("创建群聊", ((TextView) picker.findViewById(R.id.maintitle)).getText().toString());

        ContactsTest.tap(picker.findViewById(R.id.rv_content), "红山区人民政府", "区政府办公室", "李华");
        assertEquals(1, chips(picker).getCount());
        picker.findViewById(R.id.select_qunzu).performClick();
        Intent groupRequest = shadowOf(picker).getNextStartedActivity();
        controller.pause();
        QunZuSelectActivity select = Robolectric.buildActivity(QunZuSelectActivity.class, groupRequest).setup().get();
        controller.stop();
        Harness.waitUntil("groups", () -> list(select).getCount() == 2);
        shadowOf(list(select)).performItemClick(position(list(select), "发改财政协调组"));
        Harness.waitUntil("members picked", select::isFinishing);
        assertEquals(400, shadowOf(select).getResultCode());

        controller.restart();
        shadowOf(picker).receiveResult(groupRequest, 400, shadowOf(select).getResultIntent());
        controller.resume();
        assertEquals(4, chips(picker).getCount());

        ok(picker);
        assertEquals(300, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<String> ids = result.getStringArrayListExtra("JSON");
        assertEquals(new HashSet<>(Arrays.asList("C1002", "C1004", "C1005", "C1006")), new HashSet<>(ids));
        assertEquals(String.join(",", ids), result.getStringExtra("ID"));
        assertEquals(4, new JSONArray(result.getStringExtra("GRIDNAME")).length());

        // back on the chat tab: more than three people name the team after the first three
        shadowOf(main).receiveResult(request, 300, result);
        Harness.waitUntil("team", () -> !NIMClient.getService(TeamService.class).queryTeamList().isEmpty());
        assertTrue(NIMClient.getService(TeamService.class).queryTeamList().get(0).getName().endsWith("等4人"));
    }

    @Test
    public void pickerStartsWithKeyPicksSearchesByNameAndDropsTappedChip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitUntil("tree saved", () -> !DataSharedPreferences.getInstance(main).getData3().isEmpty());
        // as AddJianBaoActivity asks for report readers
        Intent intent = new Intent(main, JianBaoSelectActivity.class);
        intent.putExtra("title", "选择汇报对象");
        SerMap serMap = new SerMap();
        HashMap<String, String> men = new HashMap<>();
        men.put("C1006", "陈静");
        serMap.setMap(men);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY", serMap);
        intent.putExtras(bundle);
        JianBaoSelectActivity picker = Robolectric.buildActivity(JianBaoSelectActivity.class, intent).setup().get();
        assertEquals("已选择汇报对象", ((TextView) picker.findViewById(R.id.select_title)).getText().toString());
        assertEquals(1, chips(picker).getCount());

        Harness.waitUntil("menu", () -> ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().size() > 0);
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.backUp).getActionView();
        search.setQuery("刘", false);
        View tree = picker.findViewById(R.id.rv_content);
        Harness.waitUntil("found", () -> ((android.support.v7.widget.RecyclerView) tree).getAdapter().getItemCount() == 1);
        ContactsTest.tap(tree, "刘洋");
        assertEquals(2, chips(picker).getCount());

        int chen = position(chips(picker), "陈静");
        chips(picker).performItemClick(null, chen, chen);
        ok(picker);
        assertEquals("C1005", shadowOf(picker).getResultIntent().getStringExtra("ID"));
    }
}
