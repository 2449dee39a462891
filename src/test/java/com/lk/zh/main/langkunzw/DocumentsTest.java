/*
 * Drives the document sign-off flow through real views under Robolectric, against the server that
 * Harness provides. Each test starts logged in and reaches the sign list through openList, then
 * taps, drags, searches and presses back. It then checks row counts, toasts, result codes and what
 * the server recorded or received. Helpers find pages, rows and readers by walking the view tree,
 * and settle idles the main looper so layout and posted work run between steps. setUp must run
 * first, granting permissions and logging in, and tearDown hands cleanup to Harness.finish.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.ReaderView;
import com.lk.zh.main.langkunzw.utils.Md5Tool;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;
import com.lk.zh.main.langkunzw.work.QianPiListActivity;
import com.lk.zh.main.langkunzw.work.WenJianActivity;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 sign-off list, J19 view / sign / upload and attachments, J33 file preview. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Used both to make chosen requests fail and to read back records, uploads and stored files
     * after the app has acted.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        // Granted before login, so every test starts with phone state, storage, location, camera
        // and audio already held.
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Harness.login(Harness.PHONE);
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    @Test
    public void listPagesAndSearchesFromALaterPageAskForTheFirstPage() throws Exception {
        QianPiListActivity list = openList();
        // Leaves 11 rows: 10 from the first page plus 1 from the second.
        View page = twoPages(list);
        ListView rows = rows(page);

        SearchView search = page.findViewById(R.id.search_qianpi);
        // Submitting while both pages are loaded must give a single row, so the result replaces
        // both pages rather than adding to them.
        search.setQuery("安全生产", true);
        Harness.waitUntil("search result", () -> count(rows) == 1);
        assertEquals("关于开展安全生产大检查的通知", ((JSONObject) rows.getItemAtPosition(0)).getString("WJBT"));

        // Clearing without submitting brings back only the 10 first-page rows, so the second page
        // has to be scrolled in again.
        search.setQuery("", false);
        Harness.waitUntil("all again", () -> count(rows) == 10);
        scrollToEnd(page);
        Harness.waitUntil("second page again", () -> count(rows) == 11);
        search.setQuery("预算", false);
        // The magnifier icon is looked up by its framework id name through getIdentifier; clicking
        // it must search with the unsubmitted query 预算.
        search.findViewById(search.getResources().getIdentifier("android:id/search_mag_icon", null, null)).performClick();
        Harness.waitUntil("icon search result", () -> count(rows) == 1);
        settle();
        // a row with no read flag, drawn in the view that showed that row's 未阅 marker
        search.setQuery("防暑降温", true);
        // Waits on both the count and the DJID so the earlier 预算 result cannot satisfy the
        // condition.
        Harness.waitUntil("row without a read flag", () -> count(rows) == 1 && "D0006".equals(((JSONObject) rows.getItemAtPosition(0)).getString("DJID")));
        settle();
        // The first child view is reused from an earlier row, so its check marker must be reset to
        // GONE for a row with no read flag.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.check).getVisibility());

        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key must finish the list with result code 1950.
        assertEquals(1950, shadowOf(list).getResultCode());
    }

    @Test
    public void signingStampsTheFormUploadsItAndMovesTheDocumentToSigned() throws Exception {
        QianPiListActivity list = openList();
        ListView rows = rows(page(list, "03"));
        Harness.waitUntil("first page", () -> count(rows) == 10);
        // Captured before signing so the uploaded file can be compared with it byte for byte.
        byte[] original = stored("D0005", "QIANZI");
        // Row 0 is D0005; the last step of this test waits for that DJID to leave position 0.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        WenJianActivity doc = Harness.next(list, WenJianActivity.class);
        View form = tab(doc, "签字表单");
        // The reader only appears once the form file has downloaded.
        Harness.waitUntil("form shown", () -> reader(form) != null);
        settle();
        MuPDFReaderView reader = reader(form);

        form.findViewById(R.id.qianpi_r).performClick();
        View sheet = reader.getDisplayedView();
        // The stroke runs from (20,40) to (140,90), offset from the displayed page's top-left
        // corner, so it lands on the page wherever the page sits.
        drag(reader, sheet.getLeft() + 20, sheet.getTop() + 40, sheet.getLeft() + 140, sheet.getTop() + 90);
        form.findViewById(R.id.baocun_r).performClick();
        // A stroke on the page alone is not enough; saving still refuses with this toast.
        assertEquals("请完成签字！", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) reader.selectView.getChildAt(0)).getChildAt(0).performClick();
        settle();
        // Tapping the first entry of selectView opens a popup window, and the latest popup's
        // content is the signing pad.
        View pad = shadowOf(Harness.app()).getLatestPopupWindow().getContentView();
        // Coordinates are in the pad's own space, so the stroke from (30,30) to (200,80) lands
        // inside linPath.
        drag(pad.findViewById(R.id.linPath), 30, 30, 200, 80);
        pad.findViewById(R.id.yes_btn).performClick();
        form.findViewById(R.id.baocun_r).performClick();
        // After the pad is accepted, the same save button succeeds.
        assertEquals("存档成功", ShadowToast.getTextOfLatestToast());

        ListView attachments = tab(doc, "附件").findViewById(R.id.listview);
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        MuPDFActivity attachment = Harness.next(doc, MuPDFActivity.class);
        Harness.waitUntil("attachment shown", () -> find(attachment.getWindow().getDecorView(), v -> v instanceof ReaderView) != null);

        doc.findViewById(R.id.submit).performClick();
        // Submit asks for confirmation, and qurtn in the latest alert confirms it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qurtn).performClick();
        Harness.waitUntil("uploaded", doc::isFinishing);
        assertEquals(2010, shadowOf(doc).getResultCode());
        // The signed PDF arrives in the upload field file1.
        byte[] signed = upload("file1");
        assertFalse(Arrays.equals(original, signed));
        assertFalse(hasImage(original));
        // Only the signed copy draws an image on page 1, so the signature was stamped into the PDF
        // itself.
        assertTrue(hasImage(signed));
        // Signer C1001 now has status 04, the same value that selects the signed page.
        assertEquals("04", new JSONObject(server.record("documents", "D0005"))
                .getJSONObject("SIGNERS").getJSONObject("C1001").getString("STATUS"));

        // Result 2010 handed back to the list makes it reload, so D0005 must leave the top row.
        shadowOf(list).receiveResult(doc.getIntent(), 2010, null);
        Harness.waitUntil("list reloaded", () -> !"D0005".equals(((JSONObject) rows.getItemAtPosition(0)).getString("DJID")));
    }

    @Test
    public void aBrokenDownloadClosesItsProgressAndSaysSo() throws Exception {
        QianPiListActivity list = openList();
        ListView rows = rows(page(list, "03"));
        Harness.waitUntil("first page", () -> count(rows) == 10);
        // From here, requests whose path contains files/ fail, so the form download breaks.
        server.fail("files/", 0);
        // A null row view is enough; the list acts on position 0.
        rows.performItemClick(null, 0, 0);
        WenJianActivity doc = Harness.next(list, WenJianActivity.class);
        tab(doc, "签字表单");
        // The latest popup window is the download progress, and it must be closed after the
        // failure.
        Harness.waitUntil("progress closed", () -> !shadowOf(Harness.app()).getLatestPopupWindow().isShowing());
        assertEquals(doc.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listAnswersThatFailEndThePullAndOutliveTheList() throws Exception {
        QianPiListActivity list = openList();
        View page = page(list, "03");
        Harness.waitUntil("first page", () -> count(rows(page)) == 10);
        // The list request now answers 403, and the pull refresh must toast exactly that code.
        server.fail("app/documents/signList.do", 403);
        PullToRefreshListView pull = page.findViewById(R.id.pullListView);
        // A 600-pixel downward drag from near the top starts a pull refresh.
        drag(pull, 100, 10, 100, 610);
        Harness.waitUntil("refused", () -> "403".equals(ShadowToast.getTextOfLatestToast()));
        // The header's first child falls back to its 下拉刷新 text once the refused pull ends.
        assertTrue(((TextView) pull.getChildAt(0)).getText().toString().startsWith("下拉刷新"));

        // the answers come after the list has closed (the stand-in answers under its own lock)
        synchronized (server) {
            Robolectric.buildActivity(QianPiListActivity.class, list.getIntent()).setup().pause().stop().destroy();
        }
        // The held answers reach a destroyed list here; the test only needs this to pass without
        // throwing.
        Harness.settle();
    }

    @Test
    public void signingFromTheSecondPageReloadsTheFirstPage() throws Exception {
        QianPiListActivity list = openList();
        ListView rows = rows(twoPages(list));
        // Position 10 is the single row loaded from the second page.
        rows.performItemClick(null, 10, 0);
        WenJianActivity doc = Harness.next(list, WenJianActivity.class);
        shadowOf(list).receiveResult(doc.getIntent(), 2010, null);
        // A count of 10 means only the first page was reloaded, with the second page dropped.
        Harness.waitUntil("first page reloaded", () -> count(rows) == 10);
    }

    @Test
    public void signedDocumentIsReadOnly() throws Exception {
        QianPiListActivity list = openList();
        ListView rows = rows(page(list, "04"));
        Harness.waitUntil("signed list", () -> count(rows) == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        WenJianActivity doc = Harness.next(list, WenJianActivity.class);
        View form = tab(doc, "签字表单");
        Harness.waitUntil("form shown", () -> reader(form) != null);
        // A document in status 04 hides submit and the signing radio group.
        assertEquals(View.GONE, doc.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.radiogroup).getVisibility());
    }

    @Test
    public void fileDisplayDownloadsADocumentUnderItsMd5NameAndOpensIt() throws Exception {
        // The URL is built from the QIANPI file id of D0005, in the same files/ layout that stored
        // uses.
        String url = Tools.URL + "files/" + new JSONObject(server.record("documents", "D0005"))
                .getJSONObject("QIANPI").getString("FILE") + "/document.pdf";
        Intent intent = new Intent(Harness.app(), FileDisplayActivity.class).putExtra("url", url).putExtra("type", 2);
        FileDisplayActivity display = Robolectric.buildActivity(FileDisplayActivity.class, intent).setup().get();
        // The download is expected to be named from Md5Tool.hashKey of the full URL plus .pdf.
        String name = Md5Tool.hashKey(url) + ".pdf";
        Harness.waitUntil("document opened", () -> find(display.findViewById(R.id.ll_container), name) != null);
        // The saved copy under luculent/ on external storage must match the server's bytes
        // exactly.
        assertArrayEquals(stored("D0005", "QIANPI"),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "luculent/" + name).toPath()));
    }

    @Test
    public void fileDisplayReportsAFailedDownload() throws Exception {
        // The id none has no stored file, so this download fails.
        Intent missing = new Intent(Harness.app(), FileDisplayActivity.class)
                .putExtra("url", Tools.URL + "files/none/document.pdf").putExtra("type", 2);
        Robolectric.buildActivity(FileDisplayActivity.class, missing).setup();
        Harness.waitUntil("failure shown", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed as well as the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Welcome, the work bench, its 文件签批 tile. */
    private QianPiListActivity openList() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // One second of idle time lets the welcome screen move on to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = Harness.next(welcome, MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.rv_list);
        Harness.waitUntil("work bench tiles", () -> find(tiles, "文件签批") != null);
        View tile = find(tiles, "文件签批");
        // Climbs from the matching label to the direct child of tiles, so its bounds are in the
        // RecyclerView's coordinates.
        while (tile.getParent() != tiles) {
            tile = (View) tile.getParent();
        }
        // The centre of the tile; for example left 0 and width 200 gives x = 100.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        // Equal start and end points make drag a tap, and sending it as touch events reaches the
        // RecyclerView's own touch handling.
        drag(tiles, x, y, x, y);
        return Harness.next(main, QianPiListActivity.class);
    }

    /** The page of the document screen with this title, once the detail has come. */
    private static View tab(WenJianActivity doc, String title) throws Exception {
        ViewPager pager = doc.findViewById(R.id.container);
        // The pager has no adapter until the document detail has loaded.
        Harness.waitUntil("document pages", () -> pager.getAdapter() != null);
        settle();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i).toString())) {
                // instantiateItem returns the fragment for that position, and its root view is the
                // page.
                return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static MuPDFReaderView reader(View page) {
        // Null until the PDF has loaded and the reader has been added.
        return (MuPDFReaderView) find(page, v -> v instanceof MuPDFReaderView);
    }

    /** A stored file of the document as the server has it now. */
    private byte[] stored(String djid, String which) throws Exception {
        String id = new JSONObject(server.record("documents", djid)).getJSONObject(which).getString("FILE");
        // Fetches files/<id>/f over plain OkHttp, outside the app; try-with-resources closes the
        // response.
        Request request = new Request.Builder().url(Tools.URL + "files/" + id + "/f").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    private byte[] upload(String field) {
        // Returns the bytes of the first upload whose field matches, and fails the test if there
        // is none.
        for (StandInServer.Upload u : server.uploads()) {
            if (field.equals(u.field)) {
                return u.bytes;
            }
        }
        throw new AssertionError("no upload " + field);
    }

    /** Whether page 1 of the PDF draws an image. */
    private static boolean hasImage(byte[] pdf) throws Exception {
        // Looks only at the XObject dictionary in page 1's resources.
        PdfDictionary xObjects = new PdfReader(pdf).getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        if (xObjects != null) {
            for (Object key : xObjects.getKeys()) {
                // Entries may be indirect references, so each one is resolved before its subtype
                // is read.
                PdfObject o = PdfReader.getPdfObject(xObjects.get((PdfName) key));
                if (PdfName.IMAGE.equals(((PdfDictionary) o).get(PdfName.SUBTYPE))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets pending layout passes run. */
    private static void settle() {
        // Runs 100 ms of main-looper work, enough for posted layout and adapter updates in these
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends down, a move to the midpoint, a move to the end and up, 20 ms apart; equal end
        // points give a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The list page of one status ("03" to sign, "04" signed). */
    private static View page(QianPiListActivity list, String status) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Each list fragment carries its status in the STATUS argument.
            if (status.equals(f.getArguments().getString("STATUS"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + status);
    }

    /** The to-sign page, its first page shown and then its second loaded on scrolling to the end. */
    private static View twoPages(QianPiListActivity list) throws Exception {
        View page = page(list, "03");
        ListView rows = rows(page);
        // The first page holds 10 rows, and scrolling to the end adds one more from the second
        // page.
        Harness.waitUntil("first page", () -> count(rows) == 10);
        scrollToEnd(page);
        Harness.waitUntil("second page", () -> count(rows) == 11);
        return page;
    }

    private static ListView rows(View page) {
        // The pull-to-refresh wrapper holds the real ListView inside it.
        return ((PullToRefreshListView) page.findViewById(R.id.pullListView)).getRefreshableView();
    }

    private static int count(ListView rows) {
        // Unwraps the HeaderViewListAdapter so header and footer views are not counted, only data
        // rows.
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the list to its last row and lets it come to rest, as a fling does. */
    private static void scrollToEnd(View page) {
        PullToRefreshListView pull = page.findViewById(R.id.pullListView);
        ListView rows = pull.getRefreshableView();
        // Selects the last data row, so with 10 rows it selects index 9.
        rows.setSelection(count(rows) - 1);
        settle();
        // The idle scroll state is reported straight to the wrapper's listener, which is where the
        // next page is requested.
        pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The first view under root that passes the test, or null. */
    private static View find(View root, Predicate<View> test) {
        // Searches depth first, checking a parent before its children, and returns the first
        // match.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        // Matches whole text only, so a label that merely contains the text is skipped.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
