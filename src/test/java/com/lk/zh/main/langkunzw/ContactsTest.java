/*
 * Robolectric tests of the contacts tab: the tree loaded from the server, the person dialog with
 * call, SMS and chat, the search screen, and the recent-contacts list stored as JSON in shared
 * preferences under "zui_jin". start must run before main or contactsTab. It resets static picker
 * state and sticky EventBus events, grants permissions and logs in; main builds MainActivity on a
 * tab and waits for the downloaded contacts. row, tap, searchView and ok then find and drive list
 * rows and toolbar items by their visible text.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lk.zh.main.langkunzw.adapter.ZuiJinAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.utils.SharedPreferenceUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J22 contacts tree and the person dialog, J23 search, J24 recent contacts; shared steps of GroupsTest, ChatTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class ContactsTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    /** Seed server, no picks left from an earlier test (they are static), logged in as 张明. */
    static void start() throws Exception {
        Harness.server();
        // Both are static, so without this picks and single-choice mode from one test would carry
        // into the next.
        Const.selected.clear();
        Const.isSingleElection = false;
        // Sticky events left by an earlier test would be redelivered to new subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Harness.login(Harness.PHONE);
    }

    /** The main screen on the given tab, once it has saved the contacts it downloaded. */
    static MainActivity main(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(tab).performClick();
        // A non-empty getData3 is taken as the sign that the downloaded contacts have been saved.
        Harness.waitUntil("contacts saved", () -> !DataSharedPreferences.getInstance(main).getData3().isEmpty());
        return main;
    }

    static MainActivity contactsTab() throws Exception {
        MainActivity main = main(1);
        // Tab 1 is the contacts tab; it is ready once the top organisation row is shown.
        Harness.waitUntil("tree shown", () -> row(main.findViewById(R.id.contentView), "红山区人民政府") != null);
        return main;
    }

    /** The shown row of the list that holds this text, or null. */
    static View row(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case, so the
        // first match is used.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.isEmpty() ? null : found.get(0);
        // Climbs from the matched text view to the list's direct child, which is the whole row
        // that handles clicks.
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the rows in turn, letting a layout pass run before each. */
    static void tap(View list, String... names) throws Exception {
        for (String name : names) {
            // A tap can expand the tree, and the new rows appear only after layout, so each row is
            // waited for before it is clicked.
            Harness.waitUntil("row " + name, () -> row(list, name) != null);
            row(list, name).performClick();
        }
    }

    static SearchView searchView(Activity activity) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the activity is created, so it is empty at first; the
        // backUp item's action view is the SearchView.
        Harness.waitUntil("menu", () -> toolbar.getMenu().size() > 0);
        return (SearchView) toolbar.getMenu().findItem(R.id.backUp).getActionView();
    }

    /** The toolbar's 确定. */
    static void ok(Activity activity) throws Exception {
        // Called only for its wait, so the menu exists before xuanze is clicked.
        searchView(activity);
        shadowOf(activity).clickMenuItem(R.id.xuanze);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<ListDataBean> recent() {
        return JSON.parseArray(SharedPreferenceUtils.getFromSharedPreference(Harness.app(), "zui_jin"), ListDataBean.class);
    }

    @Test
    public void treeFromServerOpensPersonDialogAndChat() throws Exception {
        MainActivity main = contactsTab();
        tap(main.findViewById(R.id.contentView), "红山区人民政府", "区政府办公室", "李华");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("座机  0476-8260002", text(dialog, R.id.phone));
        assertEquals("手机  13800000002", text(dialog, R.id.tel));

        // Chat opens a P2P session with C1002 and also adds C1002 to the recent list.
        dialog.findViewById(R.id.jiaoliu).performClick();
        RecentContact session = NIMClient.getService(MsgService.class).queryRecentContacts().get(0);
        assertEquals("C1002", session.getContactId());
        assertEquals(SessionTypeEnum.P2P, session.getSessionType());
        assertEquals("C1002", recent().get(0).getID());
    }

    @Test
    public void searchFiltersTreeByNameAndShowsOrganisation() throws Exception {
        MainActivity main = contactsTab();
        main.findViewById(R.id.search).performClick();
        SearchActivity search = Harness.next(main, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.contentView);

        searchView(search).setQuery("王", false);
        // One match is expected; the next check shows the row also carries the person's
        // department.
        Harness.waitUntil("one result", () -> list.getAdapter().getItemCount() == 1 && row(list, "王芳") != null);
        assertNotNull(row(list, "秘书科"));
        // Clearing the query restores the whole tree.
        searchView(search).setQuery("", false);
        Harness.waitUntil("whole tree", () -> row(list, "红山区人民政府") != null);
    }

    @Test
    public void dialAndSmsAreKeptInRecentContactsNewestFirst() throws Exception {
        MainActivity main = contactsTab();
        View tree = main.findViewById(R.id.contentView);
        tap(tree, "红山区人民政府", "区政府办公室", "李华");
        ShadowDialog.getLatestDialog().findViewById(R.id.bohao).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        tap(tree, "秘书科", "王芳");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second person's dialog hides the ll_tel row.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_tel).getVisibility());
        dialog.findViewById(R.id.duanxin).performClick();
        assertEquals("smsto:13800000003", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.zuijin).performClick();
        ZuiJinActivity zuijin = Harness.next(main, ZuiJinActivity.class);
        ListView list = zuijin.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Dialling C1002 and then texting C1003 gives two rows, shown newest first: the later
        // contact's department row at index 0.
        assertEquals(2, list.getCount());
        assertEquals(list.getChildAt(0), row(list, "秘书科"));
        assertEquals(list.getChildAt(1), row(list, "区政府办公室"));

        // a row opens the person's dialog again; calling him moves him to the top
        shadowOf(list).performItemClick(1);
        // zuojibohao dials the landline. Afterwards the list still holds 2 entries, so a repeated
        // contact is not added twice, and C1002 ends at index 1 of the stored array.
        ShadowDialog.getLatestDialog().findViewById(R.id.zuojibohao).performClick();
        assertEquals("tel:0476-8260002", shadowOf(zuijin).getNextStartedActivity().getDataString());
        assertEquals(2, recent().size());
        assertEquals("C1002", recent().get(1).getID());
    }

    /** A recent row reused for someone without a department shows no department. */
    @Test
    public void recentRowWithoutDepartmentHidesTheOldOne() {
        // fastjson accepts the unquoted keys and single quotes; the second person has an empty
        // ORG_NAME.
        List<ListDataBean> people = JSON.parseArray("[{NAME:'李华',ORG_NAME:'区政府办公室'},{NAME:'王芳',ORG_NAME:''}]", ListDataBean.class);
        ZuiJinAdapter adapter = new ZuiJinAdapter(Harness.app(), people);
        // Row 0's view is passed as convertView for row 1, so the reused row must hide the
        // department left from row 0.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.GONE, row.findViewById(R.id.bumen).getVisibility());
    }
}
