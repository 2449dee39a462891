/*
 * Exercises contact groups and the person picker under Robolectric on an h1280dp screen. Screens
 * are reached through ContactsTest helpers, and each follow-up activity is built from the intent
 * the previous one started. Results are handed back with receiveResult, and lifecycle steps are
 * replayed on ActivityControllers in the order the system uses. Checks read the server's group
 * records, toasts, chip counts in the gridview, and NIM teams and recent contacts.
 */
package com.lk.zh.main.langkunzw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.model.SerMap;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 contact groups (list, members and group chat, create, edit, delete), J26 the person picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class GroupsTest {
    /**
     * A fresh server per test, read back for group records after saves and deletes.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ContactsTest.start();
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    /** 我的群组 from the contacts tab, once the user's two groups are listed. */
    private QunZuActivity groups() throws Exception {
        // The user has exactly two groups, so the wait ends only when both are listed.
        MainActivity main = ContactsTest.contactsTab();
        main.findViewById(R.id.qunzu_button).performClick();
        QunZuActivity groups = Harness.next(main, QunZuActivity.class);
        Harness.waitUntil("groups", () -> list(groups).getCount() == 2);
        return groups;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    private static GridView chips(Activity activity) {
        return activity.findViewById(R.id.gridview);
    }

    /** Position of the item showing this text (a JSON row or a chip). */
    private static int position(AdapterView<?> view, String text) {
        // String[] items are compared through Arrays.toString and others through toString, by
        // substring, and the first match wins. For example {"C1006","陈静"} becomes "[C1006, 陈静]",
        // which contains 陈静.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if ((item instanceof String[] ? Arrays.toString((String[]) item) : item.toString()).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void tapChip(Activity activity, String name) {
        int pos = position(chips(activity), name);
        // No row view is needed; the position also serves as the id.
        chips(activity).performItemClick(null, pos, pos);
    }

    private static QunZuXiangXIActivity open(QunZuActivity groups, String name) throws Exception {
        shadowOf(list(groups)).performItemClick(position(list(groups), name));
        QunZuXiangXIActivity members = Harness.next(groups, QunZuXiangXIActivity.class);
        // Waits only until at least one member is listed; callers check the exact count.
        Harness.waitUntil("members", () -> list(members).getCount() > 0);
        return members;
    }

    @Test
    public void groupShowsMembersAndStartsGroupChat() throws Exception {
        QunZuXiangXIActivity members = open(groups(), "办公室工作群");
        // The screen lists two members, while the team created below holds three ids.
        assertEquals(2, list(members).getCount());

        members.findViewById(R.id.qunliao).performClick();
        Harness.waitUntil("chat opened", members::isFinishing);
        // The first team in the list is the one just created by the qunliao button.
        Team team = NIMClient.getService(TeamService.class).queryTeamList().get(0);
        assertEquals("办公室工作群", team.getName());
        assertEquals(Arrays.asList("C1001", "C1002", "C1003"), team.getMembers());
        // Opening the chat makes the new team the first recent contact.
        assertEquals(team.getId(), NIMClient.getService(MsgService.class).queryRecentContacts().get(0).getContactId());
    }

    @Test
    public void createChecksNameAndMembersThenSavesAndListReloads() throws Exception {
        QunZuActivity groups = groups();
        groups.findViewById(R.id.create_qunzu).performClick();
        // A controller is kept so the home-and-back lifecycle can be replayed on this screen.
        ActivityController<SaveActivity> controller = Robolectric.buildActivity(SaveActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup();
        SaveActivity save = controller.get();
        TextView name = save.findViewById(R.id.name);
        // With an empty name, saving sets an error on the name field and stops there.
        ContactsTest.ok(save);
        assertEquals("请输入群组名称", name.getError().toString());
        name.setText("防汛工作群");
        ContactsTest.ok(save);
        // With a name but no members, it stops with a toast instead.
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());

        // Taps down the tree from region to office to person, which adds one chip.
        ContactsTest.tap(save.findViewById(R.id.rv_content), "红山区人民政府", "区政府办公室", "李华");
        controller.pause().stop().restart().resume(); // home and back: the pick stays
        assertEquals(1, chips(save).getCount());
        ContactsTest.ok(save);
        Harness.waitUntil("saved", save::isFinishing);
        // The new group is the first record in the groups collection, and 李华 is stored as C1002.
        JSONObject group = new JSONArray(server.records("groups")).getJSONObject(0);
        assertEquals("防汛工作群", group.getString("GROUP_NAME"));
        assertEquals("[\"C1002\"]", group.getJSONArray("CONTACTS_IDS").toString());

        shadowOf(groups).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), null);
        // The result handed back makes the list reload from the server, now with three groups.
        Harness.waitUntil("reloaded", () -> list(groups).getCount() == 3);
    }

    @Test
    public void editSavesAndBothScreensReload() throws Exception {
        QunZuActivity groups = groups();
        QunZuXiangXIActivity members = open(groups, "办公室工作群");
        members.findViewById(R.id.bianji).performClick();
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                shadowOf(members).getNextStartedActivity()).setup();
        EditActivity edit = controller.get();
        TextView name = edit.findViewById(R.id.name);
        assertEquals("办公室工作群", name.getText().toString());
        controller.pause().stop().restart().resume(); // home and back: the members stay
        // The group's two members come back as chips after the lifecycle replay.
        assertEquals(2, chips(edit).getCount());

        // Tapping a chip removes that member, so C1002 is left.
        tapChip(edit, "王芳");
        name.setText("办公室联络群");
        ContactsTest.ok(edit);
        Harness.waitUntil("saved", edit::isFinishing);
        JSONObject group = new JSONObject(server.record("groups", "G0001"));
        assertEquals("办公室联络群", group.getString("GROUP_NAME"));
        assertEquals("[\"C1002\"]", group.getJSONArray("CONTACTS_IDS").toString());

        shadowOf(members).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        // The members screen finishes itself once it gets the edit result.
        assertTrue(members.isFinishing());
        // Its own result is passed on to the group list, which reloads row 1 with the new name.
        shadowOf(groups).receiveResult(members.getIntent(), shadowOf(members).getResultCode(), null);
        Harness.waitUntil("reloaded", () -> list(groups).getAdapter().getItem(1).toString().contains("办公室联络群"));
    }

    @Test
    public void longPressDeletesGroup() throws Exception {
        QunZuActivity groups = groups();
        ListView list = list(groups);
        // Makes the rows exist as children, so getChildAt(pos) returns a view for the long click.
        shadowOf(list).populateItems();
        int pos = position(list, "发改财政协调组");
        // The long-click listener is called directly, with the position also used as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("删除", menu.getMenu().findItem(R.id.publics).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.publics));

        Harness.waitUntil("reloaded", () -> list.getCount() == 1);
        assertEquals("群组已删除", ShadowToast.getTextOfLatestToast());
        // The deleted group's record is gone from the server as well as from the list.
        assertNull(server.record("groups", "G0002"));
    }

    /** From the chat tab's +, run as the system runs it: the picker is stopped while the group list covers it. */
    @Test
    public void pickerKeepsTreePicksWhenGroupMembersJoinAndReturns300() throws Exception {
        MainActivity main = ContactsTest.main(0);
        main.findViewById(R.id.add_jianbao).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<JianBaoSelectActivity> controller = Robolectric.buildActivity(JianBaoSelectActivity.class, request).setup();
        JianBaoSelectActivity picker = controller.get();
        ContactsTest.tap(picker.findViewById(R.id.rv_content), "红山区人民政府", "区政府办公室", "李华");
        assertEquals(1, chips(picker).getCount());

        picker.findViewById(R.id.select_qunzu).performClick();
        Intent groupRequest = shadowOf(picker).getNextStartedActivity();
        // The picker is paused before the group list is created and stopped after, matching the
        // order in which one activity covers another.
        controller.pause();
        QunZuSelectActivity select = Robolectric.buildActivity(QunZuSelectActivity.class, groupRequest).setup().get();
        controller.stop();
        Harness.waitUntil("groups", () -> list(select).getCount() == 2);
        shadowOf(list(select)).performItemClick(position(list(select), "发改财政协调组"));
        Harness.waitUntil("members picked", select::isFinishing);
        // The picker is restarted, receives the result, and only then resumes.
        controller.restart();
        shadowOf(picker).receiveResult(groupRequest, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        controller.resume();
        // The tree pick plus the chosen group's members give four chips.
        assertEquals(4, chips(picker).getCount());

        ContactsTest.ok(picker);
        Intent result = shadowOf(picker).getResultIntent();
        List<String> ids = result.getStringArrayListExtra("JSON");
        // Compared as sets, so the order of the ids does not matter.
        assertEquals(new HashSet<>(Arrays.asList("C1002", "C1004", "C1005", "C1006")), new HashSet<>(ids));
        // ID holds the same ids as the JSON extra, joined with commas in the same order.
        assertEquals(String.join(",", ids), result.getStringExtra("ID"));
        assertEquals(4, new JSONArray(result.getStringExtra("GRIDNAME")).length());

        // back on the chat tab: more than three people name the team after the first three
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), result);
        Harness.waitUntil("team", () -> !NIMClient.getService(TeamService.class).queryTeamList().isEmpty());
        // Four people give a team name ending in 等4人.
        assertTrue(NIMClient.getService(TeamService.class).queryTeamList().get(0).getName().endsWith("等4人"));
    }

    @Test
    public void pickerStartsWithKeyPicksSearchesByNameAndDropsTappedChip() throws Exception {
        MainActivity main = ContactsTest.main(2);
        // as AddJianBaoActivity asks for report readers
        Intent intent = new Intent(main, JianBaoSelectActivity.class).putExtra("title", "选择汇报对象");
        // The preselected person goes in as a SerMap under KEY, with the id mapped to the name,
        // which yields one starting chip.
        SerMap serMap = new SerMap();
        serMap.setMap(new HashMap<>(java.util.Collections.singletonMap("C1006", "陈静")));
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY", serMap);
        JianBaoSelectActivity picker = Robolectric.buildActivity(JianBaoSelectActivity.class, intent.putExtras(bundle)).setup().get();
        assertEquals(1, chips(picker).getCount());

        RecyclerView tree = picker.findViewById(R.id.rv_content);
        // Typing 刘 without submitting filters the tree down to a single item.
        ContactsTest.searchView(picker).setQuery("刘", false);
        Harness.waitUntil("found", () -> tree.getAdapter().getItemCount() == 1);
        ContactsTest.tap(tree, "刘洋");
        assertEquals(2, chips(picker).getCount());

        // Dropping the preloaded 陈静 chip leaves only 刘洋, so the returned ID is C1005 alone.
        tapChip(picker, "陈静");
        ContactsTest.ok(picker);
        assertEquals("C1005", shadowOf(picker).getResultIntent().getStringExtra("ID"));
    }
}
