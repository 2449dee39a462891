/*
 * Drives the meeting screens through their views under Robolectric, against the server returned by
 * Harness.server(): the meeting list reached from the main screen's third tab, paging on scroll,
 * the detail screen with its attend and decline choices, publishing from AddHuiYiActivity, and the
 * my-meetings list. Each test logs in through Harness first, then builds or follows activities. It
 * waits with Harness.waitUntil for answers that arrive asynchronously, then checks adapter rows
 * (JSONObjects), view texts, toasts and the records the server stored. The tests expect four
 * meetings to be stored before any is published. The helpers at the bottom hold the shared steps;
 * only attendee needs the per-test server field.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;
import com.lk.zh.main.langkunzw.work.AddHuiYiActivity;
import com.lk.zh.main.langkunzw.work.HuiYiTongZhiActivity;
import com.lk.zh.main.langkunzw.work.HuiYiXqActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 meeting list, J15 detail and attendance, J16 publish, J31 my meetings. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
    /**
     * Set anew in each setUp; tests read the stored meetings from it to check what the screens
     * sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        // Granted on the application before any activity is built, so permission checks made while
        // an activity starts find them already held.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    @Test
    public void workBenchTileListsMeetingsAndTapMarksReadAndOpensDetail() throws Exception {
        // Harness.PHONE logs in as the user whose attendee id is C1001, as the attend test shows.
        Harness.login(Harness.PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rv_list);
        // The tiles fill in after the tab switch, so the tap waits until a laid-out child shows
        // the text.
        Harness.waitUntil("meeting tile", () -> child(tiles, "会议通知") != null);
        tap(tiles, child(tiles, "会议通知"));
        HuiYiTongZhiActivity list = Harness.next(main, HuiYiTongZhiActivity.class);
        // waitRows returns once at least four rows exist; the next line pins the count to exactly
        // four.
        ListView rows = waitRows(list, 4);
        assertEquals(4, rowCount(rows));
        DataSharedPreferences prefs = DataSharedPreferences.getInstance(list);
        // Before any tap the stored unread meeting count is 1, and M0003 is the unread row.
        assertEquals(1, prefs.getHuiYi());
        int unread = indexOf(rows, "M0003");
        assertEquals(0, row(rows, unread).getInt("READSTATUS"));
        // performItemClick with a null view still runs the list's item listener, with position and
        // id both set to the row index.
        rows.performItemClick(null, unread, unread);
        // One click lowers the stored count from 1 to 0, sets READSTATUS to 1 on the adapter's
        // row, and starts the detail screen with the id in MEETINGID.
        assertEquals(0, prefs.getHuiYi());
        assertEquals(1, row(rows, unread).getInt("READSTATUS"));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HuiYiXqActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M0003", detail.getStringExtra("MEETINGID"));
    }

    @Test
    public void listLoadsNextPageWhenScrolledToBottom() throws Exception {
        // Logs in as the second user (C1002) and keeps the returned token, which the eight posts
        // below send.
        String token = Harness.login("13800000002").getString("TOKEN");
        for (int i = 1; i <= 8; i++) {
            // Each post goes straight through OkHttpUtils instead of the publish screen; IGNORE
            // drops the answer, and the stored count below shows whether all eight arrived.
            OkHttpUtils.getInstane().httpPost(Tools.SAVE_HUIYITONGZHI, "{\"TITLE\":\"例会\",\"SITE\":\"二号会议室\",\"ZCR\":\"C1002\","
                    + "\"HYRQ\":\"2025-08-01 09:00\",\"joinPersons\":[\"C1001\"]}", "test", IGNORE, token);
        }
        // Four meetings existed before, so twelve means all eight were stored; the list is built
        // only after that.
        Harness.waitUntil("8 published", () -> new JSONArray(server.records("meetings")).length() == 12);
        HuiYiTongZhiActivity list = Robolectric.buildActivity(HuiYiTongZhiActivity.class).setup().get();
        // The first page of the twelve meetings holds ten rows.
        ListView rows = waitRows(list, 10);
        assertEquals(10, rowCount(rows));
        // Position 9 is the last meeting row of the first page; the footer sits after it at
        // position 10.
        rows.setSelection(9);
        // Waits until the adapter's last position, the footer, is on screen, as after a finger
        // scroll to the bottom.
        Harness.waitUntil("at bottom", () -> rows.getLastVisiblePosition() == rows.getAdapter().getCount() - 1);
        ((PullToRefreshListView) list.findViewById(R.id.listview)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the idle scroll state is reported, eleven or more rows means the second page has
        // begun to arrive.
        waitRows(list, 11);
        // Row 10, the first row of the second page, is M0002.
        assertEquals("M0002", row(rows, 10).getString("MEETINGID"));
    }

    @Test
    public void detailShowsMeetingAndAttendeeAttends() throws Exception {
        Harness.login(Harness.PHONE);
        // Opens M0003 as C1001, an attendee who has not answered yet, so MYCHOICE still shows 未选择.
        HuiYiXqActivity detail = openDetail("M0003", "防汛工作部署会");
        assertEquals("李华", text(detail, R.id.FBRNAME));
        assertEquals("张明", text(detail, R.id.ZCRNAME));
        assertEquals("普通", text(detail, R.id.TYPE));
        assertEquals("未选择", text(detail, R.id.MYCHOICE));
        assertEquals("全员 4人", text(detail, R.id.PERSONSCOUNT));
        assertEquals("未读 1人", text(detail, R.id.NOREADCOUNT));
        // ISZJR is hidden for this meeting; for M0004 it shows a text that depends on the user
        // (加入视频会议 for 13800000002, 开启视频会议 for Harness.PHONE).
        assertEquals(View.GONE, detail.findViewById(R.id.ISZJR).getVisibility());
        ListView persons = (ListView) detail.findViewById(R.id.joinPersonDetails);
        // The first attendee row is built straight from the adapter; its duanxin button starts an
        // smsto intent to that attendee's number.
        persons.getAdapter().getView(0, null, persons).findViewById(R.id.duanxin).performClick();
        assertEquals("smsto:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());

        // selectes is the 参加 item of the 我的选择 popup.
        choose(detail, R.id.selectes);
        // The choice goes to the server, so the screen changes only after its answer. The toast,
        // C1001's stored HASJOIN of 1 and JOINCOUNT 参加 3人 all follow from that same answer.
        Harness.waitUntil("attending shown", () -> "参加".equals(text(detail, R.id.MYCHOICE)));
        assertTrue(ShadowToast.showedToast("已确认参加"));
        assertEquals(1, attendee("M0003", "C1001").getInt("HASJOIN"));
        assertEquals("参加 3人", text(detail, R.id.JOINCOUNT));
    }

    @Test
    public void declineNeedsReasonAndShowsItToOthers() throws Exception {
        Harness.login("13800000002");
        // Meeting M0004, opened as C1002.
        HuiYiXqActivity detail = openDetail("M0004", "全区经济运行视频调度会");
        assertEquals("加入视频会议", text(detail, R.id.ISZJR));

        // The empty reason is refused on the device with a toast, and the server's attendee record
        // still has no HASJOIN value (isNull is true for a missing key or for JSON null).
        decline(detail, "");
        assertEquals("请填写原因！", ShadowToast.getTextOfLatestToast());
        assertTrue(attendee("M0004", "C1002").isNull("HASJOIN"));

        // The second attempt runs the whole chain again, popup then confirm then reason dialog,
        // this time with a reason.
        decline(detail, "出差在外");
        Harness.waitUntil("declined shown", () -> "不参加".equals(text(detail, R.id.MYCHOICE)));
        // attendee re-reads the server record, which now holds HASJOIN 0 and the submitted reason.
        JSONObject me = attendee("M0004", "C1002");
        assertEquals(0, me.getInt("HASJOIN"));
        assertEquals("出差在外", me.getString("REASON"));

        ListView persons = (ListView) detail.findViewById(R.id.joinPersonDetails);
        // Tapping the attendee row at position 1 opens a dialog whose dialog_content shows that
        // row's decline reason.
        persons.performItemClick(null, 1, 1);
        assertEquals("出差在外", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void publishFromListToolbarStoresMeetingAndReloadsList() throws Exception {
        Harness.login(Harness.PHONE);
        HuiYiTongZhiActivity list = Robolectric.buildActivity(HuiYiTongZhiActivity.class).setup().get();
        waitRows(list, 4);
        list.findViewById(R.id.create_huiyi).performClick();
        AddHuiYiActivity add = Harness.next(list, AddHuiYiActivity.class);

        ((EditText) add.findViewById(R.id.title)).setText("安全生产视频会");
        ((EditText) add.findViewById(R.id.address)).setText("区应急局会议室");
        // The convener picked here, C1002, comes back in the stored ZCR field.
        pickConvener(add);
        String date = pickDate(add);
        ((RadioButton) add.findViewById(R.id.group_shipin)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.group_shi)).setChecked(true);
        // save_list opens the person picker for attendees; its memberAccounts extra is 200,
        // against 1 for the convener picker.
        add.findViewById(R.id.save_list).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(200, picker.getIntExtra("memberAccounts", 0));
        // Delivers the picker's answer with result code 300 and two attendees, C1003 and C1004, in
        // the shape picked() builds.
        shadowOf(add).receiveResult(picker, 300, picked(Arrays.asList("C1003", "C1004"), "[[\"C1003\",\"王芳\"],[\"C1004\",\"赵强\"]]"));
        add.findViewById(R.id.upload).performClick();
        // Publishing is asynchronous, and the screen finishing marks the server's answer.
        Harness.waitUntil("published", add::isFinishing);

        // The newly published meeting is the first of the stored records.
        JSONObject saved = new JSONArray(server.records("meetings")).getJSONObject(0);
        assertEquals("安全生产视频会", saved.getString("TITLE"));
        assertEquals("区应急局会议室", saved.getString("SITE"));
        assertEquals("C1002", saved.getString("ZCR"));
        assertEquals(date, saved.getString("HYRQ"));
        // TYPE 2 and SMSNOTIFY true correspond to the two radio buttons checked above,
        // group_shipin and group_shi.
        assertEquals(2, saved.getInt("TYPE"));
        assertTrue(saved.getBoolean("SMSNOTIFY"));
        // ATTENDEES holds three entries, one more than the two ids the picker returned.
        assertEquals(3, saved.getJSONArray("ATTENDEES").length());

        // Hands the publish screen's result code back to the list as if it returned; the intent
        // AddHuiYiActivity was started with lets Robolectric find the request code.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        // The list reloads after that result and shows the new meeting first among five rows.
        ListView rows = waitRows(list, 5);
        assertEquals("安全生产视频会", row(rows, 0).getString("TITLE"));
    }

    @Test
    public void publishChecksEachInputInTurn() throws Exception {
        Harness.login(Harness.PHONE);
        // Built directly with nothing filled in, so the first check fails at once.
        AddHuiYiActivity add = Robolectric.buildActivity(AddHuiYiActivity.class).setup().get();
        View upload = add.findViewById(R.id.upload);
        // Each tap on upload stops at the first empty input and toasts about it, in the order
        // title, address, convener, time, attendees.
        upload.performClick();
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title)).setText("例会");
        upload.performClick();
        assertEquals("请输入会议地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address)).setText("一号会议室");
        upload.performClick();
        assertEquals("请选择召集人", ShadowToast.getTextOfLatestToast());
        pickConvener(add);
        upload.performClick();
        assertEquals("请选择会议时间", ShadowToast.getTextOfLatestToast());
        pickDate(add);
        upload.performClick();
        assertEquals("请选择参会人员", ShadowToast.getTextOfLatestToast());
        // Still four meetings on the server: no failed check sent anything.
        assertEquals(4, new JSONArray(server.records("meetings")).length());
    }

    @Test
    public void myMeetingsRowListsPublishedMeetingsAndOpensDetail() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        // The fourth tab's content, which holds myhuiyi, may not exist until the tab switch has
        // run, so the test waits for it.
        Harness.waitUntil("me tab", () -> main.findViewById(R.id.myhuiyi) != null);
        main.findViewById(R.id.myhuiyi).performClick();
        MyHuiYiActivity mine = Harness.next(main, MyHuiYiActivity.class);
        // For this user MyHuiYiActivity lists only M0004 out of the four stored meetings.
        ListView rows = waitRows(mine, 1);
        assertEquals(1, rowCount(rows));
        assertEquals("M0004", row(rows, 0).getString("MEETINGID"));

        rows.performItemClick(null, 0, 0);
        HuiYiXqActivity detail = Harness.next(mine, HuiYiXqActivity.class);
        Harness.waitUntil("detail loaded", () -> "全区经济运行视频调度会".equals(text(detail, R.id.HYTitle)));
        // Opened from here as Harness.PHONE, M0004's ISZJR reads 开启视频会议.
        assertEquals("开启视频会议", text(detail, R.id.ISZJR));
    }

    // ---------------------------------------------------------------- shared steps

    private static final Callback IGNORE = new Callback() {
        // Failures are dropped; the paging test checks the stored count instead.
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // OkHttp expects every response body to be closed; closing frees the body and its
            // connection.
            response.close();
        }
    };

    /** Opens the meeting list as the work bench does and taps the meeting's row. */
    static HuiYiXqActivity openDetail(String meetingId, String title) throws Exception {
        HuiYiTongZhiActivity list = Robolectric.buildActivity(HuiYiTongZhiActivity.class).setup().get();
        // Waits for one row only, so indexOf sees just the rows loaded by then; a meeting beyond
        // those makes it throw.
        ListView rows = waitRows(list, 1);
        int index = indexOf(rows, meetingId);
        rows.performItemClick(null, index, index);
        HuiYiXqActivity detail = Harness.next(list, HuiYiXqActivity.class);
        // The detail screen fetches the meeting after it opens, so the shown title marks the end
        // of that load.
        Harness.waitUntil("detail loaded", () -> title.equals(text(detail, R.id.HYTitle)));
        return detail;
    }

    static ListView waitRows(Activity activity, int count) throws Exception {
        // The inner ListView of PullToRefreshListView; its adapter also counts the footer.
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // At least count rows, not exactly; callers that need the exact number assert it
        // afterwards.
        Harness.waitUntil(count + " rows", () -> rowCount(rows) >= count);
        return rows;
    }

    /**
     * Counts only JSONObject items, leaving out the footer: ten meetings plus a footer give 10.
     */
    private static int rowCount(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof JSONObject ? 1 : 0;
        }
        return n;
    }

    static JSONObject row(ListView rows, int index) {
        // Returns the adapter's own item; an index that lands on the footer throws
        // ClassCastException.
        return (JSONObject) rows.getAdapter().getItem(index);
    }

    static int indexOf(ListView rows, String meetingId) throws Exception {
        // Scans positions 0 up to the row count, so meeting rows must come before the footer; the
        // first matching MEETINGID wins.
        for (int i = 0; i < rowCount(rows); i++) {
            if (meetingId.equals(row(rows, i).getString("MEETINGID"))) {
                return i;
            }
        }
        throw new AssertionError("no row " + meetingId);
    }

    static String text(Activity activity, int id) {
        // The view must exist and be a TextView, or the call throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject attendee(String meetingId, String userId) throws Exception {
        // Parses the server's current record on each call, so the result is a snapshot; the tests
        // call it again after each action.
        JSONArray attendees = new JSONObject(server.record("meetings", meetingId)).getJSONArray("ATTENDEES");
        for (int i = 0; i < attendees.length(); i++) {
            if (userId.equals(attendees.getJSONObject(i).getString("USERID"))) {
                return attendees.getJSONObject(i);
            }
        }
        throw new AssertionError("no attendee " + userId);
    }

    /** Taps 我的选择 and picks 参加 (selectes) or 不参加 (publics) in its popup menu. */
    private static void choose(HuiYiXqActivity detail, int item) {
        // MYCHOICE_R opens the popup, and the newest popup menu is then taken from Robolectric.
        detail.findViewById(R.id.MYCHOICE_R).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the item found by id, the same call a tap on
        // that item makes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** 不参加 → confirm → reason dialog → submit. */
    private static void decline(HuiYiXqActivity detail, String reason) {
        choose(detail, R.id.publics);
        // The newest dialog here is the confirm dialog; its qurtn button leads on to the reason
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.qurtn).performClick();
        // Fetched only after the confirm tap, because before it the newest dialog is still the
        // confirm dialog.
        Dialog reasonDialog = ShadowDialog.getLatestDialog();
        ((EditText) reasonDialog.findViewById(R.id.reply_text)).setText(reason);
        reasonDialog.findViewById(R.id.reply_sub).performClick();
    }

    /** The convener through the person picker's single choice: 李华. */
    private static void pickConvener(AddHuiYiActivity add) {
        // zhaojiren starts JianBaoSelectActivity for a result.
        add.findViewById(R.id.zhaojiren).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(JianBaoSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("memberAccounts", 0));
        // Result code 300 with the single id C1002 and its name 李华 in GRIDNAME, which the screen
        // then shows in FBRNAME.
        shadowOf(add).receiveResult(picker, 300, picked(Arrays.asList("C1002"), "[[\"C1002\",\"李华\"]]"));
        assertEquals("李华", text(add, R.id.FBRNAME));
    }

    /** The picker's result as JianBaoSelectActivity builds it. */
    private static Intent picked(List<String> ids, String gridName) {
        Intent data = new Intent();
        // ID joins the ids with commas, so C1003 and C1004 give "C1003,C1004". JSON carries the
        // same ids as an ArrayList extra, and GRIDNAME carries id-name pairs as a JSON array
        // string.
        data.putExtra("ID", String.join(",", ids));
        data.putExtra("JSON", new ArrayList<>(ids));
        data.putExtra("GRIDNAME", gridName);
        return data;
    }

    /** Opens the date wheel, turns it to tomorrow 09:30 and confirms; returns the text shown in HYRQ. */
    private static String pickDate(AddHuiYiActivity add) {
        add.findViewById(R.id.huiyiriqi).performClick();
        // The date wheel opens in a PopupWindow, whose content view is taken from the
        // application's shadow.
        View popup = shadowOf(Harness.app()).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) popup.findViewById(R.id.wheel_container);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(9);
        ((NumberPicker) wheels.getChildAt(2)).setValue(30);
        // tv_ensure confirms the values set on the three wheels, and the screen writes the result
        // into HYRQ.
        popup.findViewById(R.id.tv_ensure).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Worked out from today's clock. On the last day of a month, add rolls over to the first
        // of the next month, and the text is that date as yyyy-MM-dd followed by " 09:30".
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 09:30";
        assertEquals(expected, text(add, R.id.HYRQ));
        return expected;
    }

    /** The row of the list that shows the text. */
    static ViewGroup child(RecyclerView list, String text) {
        // findViewsWithText appends to found, so the first child with any match ends the search.
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // FIND_VIEWS_WITH_TEXT matches when a view's text contains the given text, ignoring
            // case, so part of a longer label also counts.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        // null when no laid-out child shows the text, which the first test's wait treats as not
        // ready yet.
        return null;
    }

    /** A finger tap on a child of the list, as RecyclerView's touch listeners see it. */
    static void tap(RecyclerView list, View child) {
        // The child's centre in the list's coordinates, so the listeners find that child under the
        // point.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event at the same point 50 ms after the down reads as a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
