/*
 * Tests the overview tree, the avatar upload and the feedback list and form, all reached from the
 * main screen of a user who is logged in during setUp. The checks cover both what the screens show
 * and the server's side: the uploads it recorded, the records it stored and, for the avatar, that
 * the uploaded bytes are served back at the saved icon URL. The helpers at the end open the 我的 tab
 * and the feedback screens, write image files for the picker and drive the picker itself, handing
 * its result back by hand.
 */
package com.lk.zh.main.langkunzw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 overview (红山概况), J29 avatar, J32 feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private StandInServer server;
    /**
     * Built fresh in each setUp after the login, so every test starts its navigation from here.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        Harness.login(Harness.PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    @Test
    public void overviewDrillsIntoChildrenAndOpensPage() throws Exception {
        // Taps the tile whose text is 红山概况, using SupervisionTest's helper.
        SupervisionTest.tapText(main.findViewById(R.id.rv_list), "红山概况");
        HsGkActivity overview = Harness.next(main, HsGkActivity.class);
        ListView list = overview.findViewById(R.id.listview);
        // Three top-level entries come from the server.
        Harness.waitUntil("top level", () -> list.getAdapter().getCount() == 3);
        ImageView icon = list.getChildAt(0).findViewById(R.id.images);
        // Top-level icons load asynchronously. Waiting for one here makes the later check that a
        // reused row lost its icon meaningful.
        Harness.waitUntil("icon", () -> icon.getDrawable() != null);

        // the children have no icons: the reused rows lose theirs
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clicking an entry that has children replaces the list with its 2 children rather than
        // opening a new screen.
        assertEquals(2, list.getAdapter().getCount());
        // Lets the list rebind its reused rows before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("工业经济", ((TextView) list.getChildAt(0).findViewById(R.id.hsgk_name)).getText().toString());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.images)).getDrawable());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A leaf opens WebActivity with the entry's name as its title and a detail URL keyed by
        // the entry's mlid.
        WebActivity page = Harness.next(overview, WebActivity.class);
        assertEquals("工业经济", ((TextView) page.findViewById(R.id.maintitle)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals(Tools.URL + "app/appHsgk/getHsgkDetail?mlid=HS0201", web.getLastLoadedUrl());
        // Fetching the loaded URL with the same extra headers the WebView sent shows that the
        // server serves that entry's page.
        assertTrue(SupervisionTest.fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains("工业经济稳中有进"));

        // Back is consumed (it returns true) and climbs one level, here to the 3 top entries,
        // without finishing the screen.
        assertTrue(overview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(overview.isFinishing());

        // two levels down (经济发展, 现代服务业), then up and back go one level each
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Two levels down the count goes 3, then 2, then 1.
        assertEquals(1, list.getAdapter().getCount());
        // The toolbar's home item also climbs one level, from 1 entry to 2.
        overview.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(overview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(overview.isFinishing());
    }

    @Test
    public void avatarIsPickedUploadedShownAndSaved() throws Exception {
        myTab();
        assertEquals("张明", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // The image has to exist before the picker opens, since the picker lists the Pictures
        // folder.
        picture("head.png");
        main.findViewById(R.id.headedit).performClick();
        String picked = pick(main, 1).get(0);
        Harness.waitUntil("uploaded", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        byte[] bytes = Files.readAllBytes(new File(picked).toPath());
        // The server's first recorded upload has to go to the icon path and carry exactly the
        // picked file's bytes.
        assertEquals("app/appcontacts/updateIcon.do", server.uploads().get(0).path);
        assertArrayEquals(bytes, server.uploads().get(0).bytes);
        // The saved user's ICON now points at the server, and fetching it must return the same
        // bytes.
        String icon = new JSONObject(DataSharedPreferences.getInstance(main).getUser()).getString("ICON");
        assertTrue(icon.startsWith(Tools.URL));
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(icon).build()).execute()) {
            assertArrayEquals(bytes, served.body().bytes());
        }
    }

    @Test
    public void feedbackWithPhotosIsPostedAndListReloads() throws Exception {
        YjfkListActivity list = feedbackList();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The adapter count is the 2 seeded entries plus one more row.
        Harness.waitUntil("my feedback", () -> rows.getAdapter().getCount() == 2 + 1);
        YjfkActivity form = feedbackForm(list);
        for (int i = 0; i < 3; i++) {
            picture("p" + i + ".png");
        }
        RecyclerView photos = form.findViewById(R.id.recycler_view);
        // Tapping the first photo cell opens the picker, which takes three photos.
        SupervisionTest.tap(photos, 0);
        pick(form, 3);
        // Three picked photos plus one more grid item gives 3 + 1.
        assertEquals(3 + 1, photos.getAdapter().getItemCount());

        ((EditText) form.findViewById(R.id.tel)).setText("13800000001");
        ((EditText) form.findViewById(R.id.context)).setText("希望增加夜间模式。");
        form.findViewById(R.id.submit).performClick();
        Harness.waitUntil("sent", form::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Three uploads are recorded in all, the last of them to the opinion path, and the stored
        // record lists 3 pictures.
        assertEquals(3, server.uploads().size());
        assertEquals("app/opinion/updateOpinion.do", server.uploads().get(2).path);
        JSONObject saved = new JSONArray(server.records("opinions")).getJSONObject(0);
        assertEquals("13800000001", saved.getString("TELPHONE"));
        assertEquals(3, saved.getJSONArray("PICTURES").length());

        // Handing the form's result code back to the list triggers its reload, so the count grows
        // to 3 + 1 with the new entry in the first row.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        Harness.waitUntil("reloaded", () -> rows.getAdapter().getCount() == 3 + 1);
        assertEquals("希望增加夜间模式。", ((TextView) rows.getChildAt(0).findViewById(R.id.fankuicontent)).getText().toString());
    }

    @Test
    public void feedbackChecksPhoneAndContent() throws Exception {
        YjfkActivity form = feedbackForm(feedbackList());
        EditText tel = form.findViewById(R.id.tel);
        EditText content = form.findViewById(R.id.context);
        form.findViewById(R.id.submit).performClick();
        // An empty phone is flagged first, before the content is looked at.
        assertEquals("请输入您的电话号码", tel.getError().toString());
        // Ten digits are rejected as a wrong number.
        tel.setText("1380000000");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入正确的电话号码", tel.getError().toString());
        // Eleven digits pass; after that, the empty content is flagged.
        tel.setText("13800000001");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容", content.getError().toString());
        assertFalse(form.isFinishing());
        // Nothing was posted: the server still holds only its 2 seeded opinions.
        assertEquals(2, new JSONArray(server.records("opinions")).length());
    }

    // ---------------------------------------------------------------- steps

    /** The 我的 tab of the main screen. */
    private void myTab() {
        ((android.support.v4.app.FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        // Lets the 我的 fragment attach so that its views can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private YjfkListActivity feedbackList() {
        myTab();
        main.findViewById(R.id.yijianfankui).performClick();
        return Harness.next(main, YjfkListActivity.class);
    }

    private static YjfkActivity feedbackForm(YjfkListActivity list) {
        list.findViewById(R.id.add_yijian).performClick();
        return Harness.next(list, YjfkActivity.class);
    }

    /** A small image in the device's Pictures folder, where the picker looks. */
    private static void picture(String name) throws Exception {
        // The public Pictures directory, created if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A PNG of 8 by 6 pixels; any decodable image will do.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** In the picker {@code from} started: ticks the first rows, taps 完成 and hands the result back. */
    private static List<String> pick(Activity from, int count) {
        PhotoPickerActivity picker = Harness.next(from, PhotoPickerActivity.class);
        // Finds the picker's views by position: in the first child of the content view, child 1 is
        // the photo list and child 2 is the 完成 button.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) screen.getChildAt(1);
        for (int i = 0; i < count; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
        }
        screen.getChildAt(2).performClick();
        // SELECTED_PHOTOS holds the paths of the chosen files, and exactly count of them must come
        // back.
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        assertEquals(count, picked.size());
        // The picker's result goes back to from by hand, because Robolectric does not deliver
        // results between activities on its own.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picked;
    }
}
