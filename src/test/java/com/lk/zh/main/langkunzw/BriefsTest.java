/*
 * Robolectric tests for the brief list, detail, publish and my-briefs screens, run against a local
 * test server that records reports and uploads and can be told to fail a path. Each test starts
 * logged in with phone, storage and location permissions granted, and Harness.finish runs
 * afterwards. Shared steps open the main screen until its work-bench tiles appear, then open the
 * brief list through tile 0. Child activities are reached with Harness.next, and finished
 * children's results go back through back(). tap and drag build real MotionEvent sequences, so the
 * views' own gesture code runs. Replies arrive asynchronously, so checks wait with
 * Harness.waitUntil on a condition.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.select_group.JianBaoSelectActivity;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 brief list, J9 brief detail, J10 publish a brief, J30 my briefs. */
@RunWith(RobolectricTestRunner.class)
public class BriefsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Harness.login(Harness.PHONE);
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    @Test
    public void briefListPagesMarksAllReadAndRecountsTheBench() throws Exception {
        MainActivity main = main();
        // The first tile's badge shows the unread count, which matches the stored count of 3
        // checked below.
        assertEquals("3", badge(main));
        JiaoBaoAcitivity list = openList(main);
        ListView rows = rows(list);
        assertEquals(3, DataSharedPreferences.getInstance(list).getJianBao());

        // scroll to the end: page 1 is added; back at the top, pull down: page 0 again
        for (int i = 0; i < 10 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            drag(rows, 0.9f, 0.1f);
        }
        // Appending page 1 raises the adapter count from 11 to 12; the later pull-down reloads
        // page 0 and brings it back to 11.
        Harness.waitUntil("page 1", () -> rows.getAdapter().getCount() == 12);
        // Jumping to the top and idling lays the list out with row 0 at its top, so
        // isReadyForPullDown holds before the drag.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes to the PullToRefreshListView itself rather than its inner ListView, so its
        // intercept logic sees the downward move from 10% to 90% of the height.
        drag(list.findViewById(R.id.listview), 0.1f, 0.9f);
        Harness.waitUntil("page 0 again", () -> rows.getAdapter().getCount() == 11);

        list.findViewById(R.id.all_read).performClick();
        Harness.waitUntil("all read", () -> DataSharedPreferences.getInstance(list).getJianBao() == 0);
        assertEquals("已全部标为已读", ShadowToast.getTextOfLatestToast());
        // After all are marked read, the first row's unread mark is hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.check).getVisibility());

        // Back finishes the list; back() hands its result to main, which recounts and hides the
        // badge.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(main, list);
        Harness.waitUntil("badge recounted", () -> tile(main, 0).findViewById(R.id.ducha_check).getVisibility() == View.GONE);
    }

    @Test
    public void briefDetailShowsPicturesTakesPraiseReadersAndComments() throws Exception {
        JiaoBaoAcitivity list = openList(main());
        ListView rows = rows(list);
        // Opening a brief marks it read, so the stored count drops from 3 to 2.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(2, DataSharedPreferences.getInstance(list).getJianBao());
        JianBaoXqActivity detail = Harness.next(list, JianBaoXqActivity.class);
        Harness.waitUntil("detail", () -> text(detail, R.id.messsage).equals("区发改委一季度重点项目推进情况"));
        assertEquals("1", text(detail, R.id.dianzan));

        // The banner's first child is its ViewPager, which holds 2 pages.
        ViewPager pager = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        PhotoPagerActivity preview = Harness.next(detail, PhotoPagerActivity.class);
        // Picture paths handed to the preview are absolute addresses on the local test server, not
        // relative paths.
        assertTrue(preview.getIntent().getStringArrayListExtra("photos").get(1).startsWith("http://127.0.0.1:46023/"));

        detail.findViewById(R.id.dianzanl).performClick();
        Harness.waitUntil("praised", () -> text(detail, R.id.dianzan).equals("2"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.yuedul).performClick();
        YueDuActivity readers = Harness.next(detail, YueDuActivity.class);
        ListView readerRows = (ListView) readers.findViewById(R.id.listview);
        Harness.waitUntil("readers", () -> readerRows.getAdapter().getCount() == 3);

        // An empty comment is refused with a toast before any request is made.
        detail.findViewById(R.id.commit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // typed with an emoji inside the keyboard's composing span: the filter drops the emoji
        SpannableString typed = new SpannableString("收到，抓紧落实。\uD83D\uDC4D");
        // The span covers the whole text, emoji included, and SPAN_COMPOSING marks it as still
        // being composed, the way a keyboard leaves it.
        typed.setSpan(new UnderlineSpan(), 0, typed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
        ((EditText) detail.findViewById(R.id.comment)).setText(typed);
        detail.findViewById(R.id.commit).performClick();
        ListView replies = (ListView) detail.findViewById(R.id.reply_list);
        Harness.waitUntil("comment shown", () -> replies.getAdapter().getCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The server's record holds the new comment at index 1, stored without the emoji.
        JSONArray comments = new JSONObject(server.record("reports", "R0012")).getJSONArray("COMMENTS");
        assertEquals("收到，抓紧落实。", comments.getJSONObject(1).getString("CONTENT"));
    }

    @Test
    public void publishSendsPhotoAndReadersThenTheListReloads() throws Exception {
        // Writes site.png into the Pictures folder, so the picker's list has an entry to pick.
        picture();
        JiaoBaoAcitivity list = openList(main());
        AddJianBaoActivity add = openAdd(list);
        ((EditText) add.findViewById(R.id.title)).setText("街道环境整治周报");
        ((EditText) add.findViewById(R.id.context)).setText("本周完成主干道清理。");

        // Tapping item 0 of the photo grid opens the picker.
        tap((RecyclerView) add.findViewById(R.id.recycler_view), 0);
        PhotoPickerActivity picker = Harness.next(add, PhotoPickerActivity.class);
        // The picker's views are reached by position under its content root: child 1 is the photo
        // list, and clicking child 2 finishes the picker.
        ViewGroup pickerRoot = (ViewGroup) picker.findViewById(android.R.id.content);
        pickerRoot = (ViewGroup) pickerRoot.getChildAt(0);
        ListView photos = (ListView) pickerRoot.getChildAt(1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        pickerRoot.getChildAt(2).performClick();
        back(add, picker);
        // After one photo is picked, the grid holds 2 items.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        add.findViewById(R.id.save_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(JianBaoSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("选择汇报对象", pick.getStringExtra("title"));
        Intent picked = new Intent().putExtra("ID", "C1002,C1003")
                .putExtra("GRIDNAME", "[[\"C1002\",\"李华\"],[\"C1003\",\"王芳\"]]");
        // Delivers the selection as if JianBaoSelectActivity had returned result code 300 with the
        // ID and GRIDNAME extras.
        shadowOf(add).receiveResult(pick, 300, picked);

        add.findViewById(R.id.upload_jianbao).performClick();
        Harness.waitUntil("published", add::isFinishing);
        JSONObject saved = new JSONArray(server.records("reports")).getJSONObject(0);
        assertEquals("街道环境整治周报", saved.getString("TITLE"));
        assertEquals("C1001", saved.getString("FBR"));
        // READERS holds the ids from the ID extra, in the same order.
        assertEquals("[\"C1002\",\"C1003\"]", saved.getJSONArray("READERS").toString());
        assertEquals(1, saved.getJSONArray("PICTURES").length());
        // The newest upload is the last entry. Its name ends in .jpg although a PNG was picked,
        // and the file is gone from the cache dir once sent.
        StandInServer.Upload upload = server.uploads().get(server.uploads().size() - 1);
        assertTrue("the compressed copy is sent", upload.fileName.endsWith(".jpg"));
        assertFalse("and deleted after", new File(add.getCacheDir(), upload.fileName).exists());

        // Returning from the add screen makes the list reload, with the new brief in its first
        // row.
        back(list, add);
        ListView rows = rows(list);
        Harness.waitUntil("list reloaded", () -> "街道环境整治周报".equals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void publishThatFailsKeepsTheScreenAndTheReport() throws Exception {
        String photo = picture().getPath();
        AddJianBaoActivity add = openAdd(openList(main()));
        // Department is read before publishing, so the failure case can show that param is left
        // unchanged.
        String department = add.param.get("DEPARTMENTID");
        ((EditText) add.findViewById(R.id.title)).setText("街道环境整治周报");
        ((EditText) add.findViewById(R.id.context)).setText("本周完成主干道清理。");
        tap((RecyclerView) add.findViewById(R.id.recycler_view), 0);
        // Skips the picker screen: the photo path is fed straight back with RESULT_OK.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Collections.singletonList(photo))));
        add.findViewById(R.id.save_list).performClick();
        // btn_public is chosen in the dialog instead of picking readers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_public).performClick();

        // The publish path answers 500, and the screen reacts with the network-error toast.
        server.fail("app/report/savePublish.do", 500);
        add.findViewById(R.id.upload_jianbao).performClick();
        Harness.waitUntil("failed", () -> add.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // param still holds title and department, so a retry sends the same report.
        assertEquals("街道环境整治周报", add.param.get("TITLE"));
        assertEquals(department, add.param.get("DEPARTMENTID"));
    }

    @Test
    public void publishChecksTitleAndPictureFirst() throws Exception {
        AddJianBaoActivity add = openAdd(openList(main()));
        // The record count is taken first, to show that refused publishes send nothing.
        int reports = new JSONArray(server.records("reports")).length();
        add.findViewById(R.id.upload_jianbao).performClick();
        // With every field empty only the title toast shows, so the title is checked before the
        // picture.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.title)).setText("无图简报");
        ((EditText) add.findViewById(R.id.context)).setText("内容");
        add.findViewById(R.id.upload_jianbao).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(reports, new JSONArray(server.records("reports")).length());
    }

    /** A like tapped before the detail has come (here its request failed) is still taken. */
    @Test
    public void praiseBeforeTheDetailArrives() throws Exception {
        server.fail("app/report/info.do", 500);
        JianBaoXqActivity detail = Robolectric.buildActivity(JianBaoXqActivity.class,
                new Intent(Harness.app(), JianBaoXqActivity.class).putExtra("REPORTID", "R0012")).setup().get();
        Harness.settle();
        detail.findViewById(R.id.dianzanl).performClick();
        Harness.settle();
        // The failed detail request does not stop the like: PRAISED now has 2 entries.
        assertEquals(2, new JSONObject(server.record("reports", "R0012")).getJSONArray("PRAISED").length());
    }

    @Test
    public void myBriefsListsOwnAndTheAuthorSeesWhoPraised() throws Exception {
        MainActivity main = main();
        // Tab 3 shows the "my" fragment, which is then found by its tag string.
        main.fragmentTabHost.getTabWidget().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.my));
        me.getView().findViewById(R.id.myjianbao).performClick();
        MyJianBaoActivity mine = Harness.next(main, MyJianBaoActivity.class);
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
        Harness.waitUntil("my briefs", () -> rows.getAdapter().getCount() == 2);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        JianBaoXqActivity detail = Harness.next(mine, JianBaoXqActivity.class);
        Harness.waitUntil("detail", () -> text(detail, R.id.messsage).startsWith("全区政务服务"));
        detail.findViewById(R.id.dianzanl).performClick();
        // For the author, tapping the like opens the praiser list; the wait is for that start to
        // be queued.
        Harness.waitUntil("praise list", () -> shadowOf(detail).peekNextStartedActivity() != null);
        DianZanActivity praisers = Harness.next(detail, DianZanActivity.class);
        assertEquals(2, ((ListView) praisers.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void myBriefsWithUnknownTokenLogOut() throws Exception {
        // The server does not accept the token "stale"; the screen then clears the stored user,
        // finishes, and starts LoginActivity.
        MyJianBaoActivity mine = Robolectric.buildActivity(MyJianBaoActivity.class,
                new Intent(Harness.app(), MyJianBaoActivity.class).putExtra("token", "stale")).setup().get();
        Harness.waitUntil("logged out", mine::isFinishing);
        assertEquals("", DataSharedPreferences.getInstance(Harness.app()).getUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(Harness.app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- shared steps

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tiles load asynchronously, so the wait needs both an adapter and at least one laid-out
        // child before positions are used.
        Harness.waitUntil("work bench tiles", () -> bench(main).getAdapter() != null
                && bench(main).getChildCount() > 0);
        return main;
    }

    private static RecyclerView bench(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.gongzuo));
        return (RecyclerView) f.getView().findViewById(R.id.rv_list);
    }

    private static View tile(MainActivity main, int position) {
        // findViewByPosition only returns laid-out items, so the asked-for tile must be on screen.
        return bench(main).getLayoutManager().findViewByPosition(position);
    }

    private static String badge(MainActivity main) {
        return ((TextView) tile(main, 0).findViewById(R.id.ducha_check)).getText().toString();
    }

    private JiaoBaoAcitivity openList(MainActivity main) throws Exception {
        // Guards the tile order: tile 0 must carry the work-brief label.
        assertEquals("工作简报", ((TextView) tile(main, 0).findViewById(R.id.tv_text)).getText().toString());
        tap(bench(main), 0);
        JiaoBaoAcitivity list = Harness.next(main, JiaoBaoAcitivity.class);
        ListView rows = rows(list);
        // 11 is the adapter count the list shows after its first page.
        Harness.waitUntil("brief list", () -> rows.getAdapter().getCount() == 11);
        return list;
    }

    private static ListView rows(JiaoBaoAcitivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
    }

    private AddJianBaoActivity openAdd(JiaoBaoAcitivity list) throws Exception {
        list.findViewById(R.id.create_jianbao).performClick();
        AddJianBaoActivity add = Harness.next(list, AddJianBaoActivity.class);
        // Departments load asynchronously into param, and publishing sends that value.
        Harness.waitUntil("departments", () -> add.param.get("DEPARTMENTID") != null);
        return add;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void back(Activity parent, Activity child) {
        // Only a finishing child has a result to hand back.
        assertTrue(child.isFinishing());
        // The child's own intent is passed as the request, so the parent can match the result to
        // the start it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** A small PNG in the device's Pictures folder, where the picker looks. */
    private static File picture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File png = new File(dir, "site.png");
        // An 8x6 bitmap is enough to produce a valid image file.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** A finger tap on the item at position, as RecyclerItemClickListener sees it. */
    private static void tap(RecyclerView rv, int position) {
        View child = rv.getLayoutManager().findViewByPosition(position);
        // Centre of the item, in the RecyclerView's coordinates, which is what its touch listener
        // receives.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50ms after DOWN at the same point, which reads as a tap rather than a long
        // press or a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow finger drag over the view between two heights given as fractions of its height. */
    private static void drag(View v, float from, float to) {
        float x = v.getWidth() / 2f;
        // E.g. height 1000 with from 0.9 and to 0.1: y0=900 and y1=100, so each of the ten moves
        // steps up 80px.
        float y0 = v.getHeight() * from;
        float y1 = v.getHeight() * to;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100ms apart make a slow drag, with the release 100ms after the last move.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y1, 0));
        // Idling the main looper runs work posted by the gesture, such as layout and scroll
        // callbacks, before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
