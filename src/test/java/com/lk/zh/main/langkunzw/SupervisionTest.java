/*
 * Tests the supervision screens the work bench opens: the hub SupervisionAssessmentActivity with
 * its grid of eight tiles and an unread badge, the notice list DuBanActivity and its detail,
 * SupervisionListActivity for tasks and files, and a web tile of the work bench. setUp logs in and
 * keeps the token the hub must pass on. Tiles are tapped as real touches (tap, tapText), and lists
 * page by scrolling to the footer (scrollToEnd). Every loaded web page is fetched again with
 * OkHttp under the WebView's headers (fetch) to check the served content. The hub gets org codes
 * from the server, and openList keeps tapping until an intent carries them.
 */
package com.lk.zh.main.langkunzw;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;
import com.lk.zh.main.langkunzw.work.DuBanActivity;
import com.lk.zh.main.langkunzw.work.DuBanXqActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 supervision hub, J12 notices, J13 task and file lists, J21 web pages. */
@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {
    /**
     * The org codes the hub receives for this user, comma-joined; detail URLs carry them with each
     * comma encoded as %2C.
     */
    private static final String CODES = "150402001,150402002,150402003";
    private StandInServer server;
    /**
     * From the login answer; the hub must hand this same token to the lists it opens.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        token = Harness.login(Harness.PHONE).getString("TOKEN");
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    @Test
    public void hubShowsTilesWithBadgeOpensScreensAndReturns1950() throws Exception {
        SupervisionAssessmentActivity hub = hub();
        RecyclerView grid = hub.findViewById(R.id.rv_list);
        // Eight tiles; tile 0's badge shows the unread notice count 3, and tile 1's badge is
        // hidden.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("3", badge(grid, 0).getText().toString());
        assertEquals(View.GONE, badge(grid, 1).getVisibility());

        // Tile 1 opens the task list with the codes, mark "2", a dictionary id, its title and the
        // token; tile 7 sends mark "1". The same marks reappear in the detail URLs of the task and
        // file tests.
        Intent tasks = openList(hub, 1);
        assertEquals(CODES, tasks.getStringExtra("INSPECTION_ORG_CODES"));
        assertEquals("2", tasks.getStringExtra("mark"));
        assertEquals("7085dbccfa82433b955c4df6b76e5900", tasks.getStringExtra("dictionaries_ID"));
        assertEquals("专项督办", tasks.getStringExtra("title"));
        assertEquals(token, tasks.getStringExtra("token"));
        assertEquals("1", openList(hub, 7).getStringExtra("mark"));
        // Tile 0 opens DuBanActivity rather than the list screen.
        tap(grid, 0);
        DuBanActivity notices = Harness.next(hub, DuBanActivity.class);

        // a recount that fails (HTTP 500) on the return keeps the org codes
        server.fail("app/documents/everyBusinessCount.do", 500);
        // Hands the hub result code 1950 as if DuBanActivity returned; the count request that
        // follows now meets the 500.
        shadowOf(hub).receiveResult(notices.getIntent(), 1950, null);
        // Lets the failed request and anything it triggers run out before checking.
        Harness.settle();
        // Tile 2 still yields the codes, so the failed recount kept the codes loaded earlier.
        assertEquals(CODES, openList(hub, 2).getStringExtra("INSPECTION_ORG_CODES"));

        // Back goes to onKeyDown directly; the hub then sets 1950 as its own result code.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1950, shadowOf(hub).getResultCode());
    }

    @Test
    public void noticesPageSearchAndOpenDetailWithToken() throws Exception {
        SupervisionAssessmentActivity hub = hub();
        RecyclerView grid = hub.findViewById(R.id.rv_list);
        tap(grid, 0);
        DuBanActivity notices = Harness.next(hub, DuBanActivity.class);
        PullToRefreshListView pull = notices.findViewById(R.id.listview);
        ListView list = pull.getRefreshableView();
        // Ten notices plus the footer make the first page; after the scroll there are twelve plus
        // the footer.
        Harness.waitUntil("first page", () -> list.getAdapter().getCount() == 10 + 1);
        scrollToEnd(pull);
        Harness.waitUntil("second page", () -> list.getAdapter().getCount() == 12 + 1);

        ((SearchView) notices.findViewById(R.id.search)).setQuery("安全生产", true);
        // Submitting 安全生产 leaves one notice plus the footer.
        Harness.waitUntil("search", () -> list.getAdapter().getCount() == 1 + 1);
        JSONObject row = (JSONObject) list.getAdapter().getItem(0);
        // The found notice is unread. The click sets READSTATUS to 1 on this same row object and
        // brings the stored unread count to 2, one below the badge's 3.
        assertEquals(0, row.getInt("READSTATUS"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, row.getInt("READSTATUS"));
        assertEquals(2, DataSharedPreferences.getInstance(notices).getDuBan());

        DuBanXqActivity detail = Harness.next(notices, DuBanXqActivity.class);
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webView));
        // The detail loads with the notice id I0010 in inspectId.
        assertEquals(Tools.URL + "app/inspect/getInfoById?inspectId=I0010", web.getLastLoadedUrl());
        // fetch requests the same URL with the WebView's headers; the page must contain the
        // notice's title.
        assertTrue(fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains("关于安全生产隐患整改的督查通报"));

        // Back on the notice list, whose result code is then delivered to the hub as the return.
        notices.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(hub).receiveResult(notices.getIntent(), shadowOf(notices).getResultCode(), null);
        // The view holder can be missing while the grid relays out, so it is checked before
        // reading the badge, which must read 2.
        Harness.waitUntil("badge recounted", () -> grid.findViewHolderForAdapterPosition(0) != null
                && badge(grid, 0).getText().toString().equals("2"));
    }

    @Test
    public void noticesWithExpiredTokenLogOut() throws Exception {
        // Resets the server after setUp's log-in, while the app keeps the saved token.
        // DuBanActivity's load must then end in log-out: the screen finishes, the stored user is
        // emptied and LoginActivity starts.
        server.reset();
        DuBanActivity notices = Robolectric.buildActivity(DuBanActivity.class).setup().get();
        Harness.waitUntil("logged out", notices::isFinishing);
        assertEquals("", DataSharedPreferences.getInstance(notices).getUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(Harness.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taskListShowsMarksPagesAndOpensDetailPage() throws Exception {
        SupervisionAssessmentActivity hub = hub();
        Intent intent = openList(hub, 1);
        // The list screen is built from the intent the hub produced.
        SupervisionListActivity tasks = Robolectric.buildActivity(SupervisionListActivity.class, intent).setup().get();
        PullToRefreshListView pull = tasks.findViewById(R.id.ptr_list);
        ListView list = pull.getRefreshableView();
        Harness.waitUntil("first page", () -> list.getAdapter().getCount() == 10 + 1);
        // Row 0 is a done task and row 2 an overdue one; each mark is told apart by the resource
        // its background was created from.
        View done = list.getChildAt(0);
        View overdue = list.getChildAt(2);
        assertEquals(R.mipmap.icon_yuqi_no, shadowOf(done.findViewById(R.id.red).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_wancheng, shadowOf(done.findViewById(R.id.green).getBackground()).getCreatedFromResId());
        // hq_1 is hidden on the done row and shown on the overdue one.
        assertEquals(View.INVISIBLE, done.findViewById(R.id.hq_1).getVisibility());
        assertEquals(R.mipmap.icon_yuqi, shadowOf(overdue.findViewById(R.id.red).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_wancheng_no, shadowOf(overdue.findViewById(R.id.green).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.hq_1).getVisibility());
        // T0007 (untitled, level 0) drawn in the reused row of T0011 (level 5) shows what a new row shows
        View reused = list.getAdapter().getView(5, list.getAdapter().getView(1, null, list), list);
        // Passing row 1's view as the convertView for row 5 and comparing it with a freshly built
        // view shows whether getView resets the text and every mark instead of keeping row 1's.
        View fresh = list.getAdapter().getView(5, null, list);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_content)).getText().toString());
        for (int mark : new int[]{R.id.hq_1, R.id.hq_2, R.id.hq_3, R.id.hq_4}) {
            assertEquals(fresh.findViewById(mark).getVisibility(), reused.findViewById(mark).getVisibility());
        }
        // The second page brings the list to twelve tasks plus the footer.
        scrollToEnd(pull);
        Harness.waitUntil("second page", () -> list.getAdapter().getCount() == 12 + 1);

        // Row 0 is T0012, which opens with mark 2 from tile 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertDetailPage(tasks, "T0012", "2", "老旧小区改造工程专项督办");
    }

    @Test
    public void fileListHidesMarksAndOpensDetailPage() throws Exception {
        SupervisionAssessmentActivity hub = hub();
        Intent intent = openList(hub, 7);
        SupervisionListActivity files = Robolectric.buildActivity(SupervisionListActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) files.findViewById(R.id.ptr_list)).getRefreshableView();
        // Three files plus the footer; the whole ll_mark area is hidden in this list.
        Harness.waitUntil("files", () -> list.getAdapter().getCount() == 3 + 1);
        assertEquals("文件下发", ((TextView) files.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.ll_mark).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertDetailPage(files, "X0003", "1", "关于印发2025年督查工作要点的通知");
    }

    @Test
    public void workBenchH5TileOpensItsPageWithTitle() throws Exception {
        // MainActivity opens on the work bench, whose grid holds the web tiles.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView bench = main.findViewById(R.id.rv_list);
        tapText(bench, "政务公开");
        PublicWebActivity page = Harness.next(main, PublicWebActivity.class);
        assertEquals("政务公开", ((TextView) page.findViewById(R.id.maintitle)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // The tile's page is Tools.URL plus h5/zwgk.html, and the tile's text becomes the screen
        // title.
        assertEquals(Tools.URL + "h5/zwgk.html", web.getLastLoadedUrl());
        assertTrue(fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains("政策解读"));
    }

    // ---------------------------------------------------------------- steps

    /** The work bench, its 督查考核 tile, the hub with its grid laid out. */
    private SupervisionAssessmentActivity hub() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid fills asynchronously, and tapText waits for the tile.
        tapText(main.findViewById(R.id.rv_list), "督查考核");
        SupervisionAssessmentActivity hub = Harness.next(main, SupervisionAssessmentActivity.class);
        RecyclerView grid = hub.findViewById(R.id.rv_list);
        // Eight laid-out children mean every position has a view holder, which tap and badge rely
        // on.
        Harness.waitUntil("hub tiles", () -> grid.getChildCount() == 8);
        return hub;
    }

    /** Taps a list tile of the hub until the org codes have come (the intent carries them). */
    private Intent openList(SupervisionAssessmentActivity hub, int position) throws Exception {
        RecyclerView grid = hub.findViewById(R.id.rv_list);
        Intent[] started = new Intent[1];
        // The codes arrive from the server after the hub opens; until then a tap may start
        // nothing, or an intent without them, so the tap repeats. getNextStartedActivity consumes
        // each intent, so earlier ones are not seen again.
        Harness.waitUntil("org codes", () -> {
            tap(grid, position);
            started[0] = shadowOf(hub).getNextStartedActivity();
            return started[0] != null && started[0].getStringExtra("INSPECTION_ORG_CODES") != null;
        });
        assertEquals(SupervisionListActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private void assertDetailPage(Activity list, String fileId, String mark, String title) throws Exception {
        // The row click starts PublicWebActivity with fileId and name 1 as extras.
        PublicWebActivity page = Harness.next(list, PublicWebActivity.class);
        assertEquals(fileId, page.getIntent().getStringExtra("fileId"));
        assertEquals(1, page.getIntent().getIntExtra("name", 0));
        assertEquals("详情", ((TextView) page.findViewById(R.id.maintitle)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // Tools.L_URL with the file id, the URL-encoded codes and the mark; for T0012 from tile 1
        // that ends in fileId=T0012&codes=150402001%2C150402002%2C150402003&mark=2.
        assertEquals(Tools.L_URL + "app/zwt/app_detail.html?fileId=" + fileId + "&codes=150402001%2C150402002%2C150402003&mark="
                + mark, web.getLastLoadedUrl());
        assertTrue(fetch(web.getLastLoadedUrl(), web.getLastAdditionalHttpHeaders()).contains(title));
    }

    private static TextView badge(RecyclerView grid, int position) {
        // Throws NullPointerException if that position has no view holder yet.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ducha_check);
    }

    /** Scrolls the list to its end (the footer in view) and lets it settle, as a finger would. */
    private static void scrollToEnd(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 2); // the last row; the footer is not selectable
        // The footer is the adapter's last position; once it is on screen, a finger scroll would
        // have reached the end.
        Harness.waitUntil("scrolled", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        // Reports the scroll as stopped; callers then wait for the next page's rows.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits for the grid tile that shows the text and taps it. */
    static void tapText(RecyclerView grid, String text) throws Exception {
        // A one-element array, so the lambda can pass out the position it found.
        int[] position = {-1};
        Harness.waitUntil("tile " + text, () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (shows(grid.getChildAt(i), text)) {
                    // The adapter position rather than the child index, because tap looks the tile
                    // up by position.
                    position[0] = grid.getChildAdapterPosition(grid.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        tap(grid, position[0]);
    }

    /**
     * Whole-text equality on any TextView in the subtree; unlike MeetingsTest.child, part of a
     * longer label does not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger tap on the grid tile at the adapter position. */
    static void tap(RecyclerView grid, int position) {
        // Throws NullPointerException if no tile is laid out at that position.
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the tile's centre, 50 ms apart and in the grid's coordinates, read as a
        // tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Loads a page as the WebView would, with the headers it was given. */
    static String fetch(String url, Map<String, String> headers) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        // Copies every header the WebView was given, so a page that is served only with them still
        // loads.
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        // Uses a new OkHttpClient for each call; try-with-resources closes the response after the
        // body is read, and any code other than 200 fails the test.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
