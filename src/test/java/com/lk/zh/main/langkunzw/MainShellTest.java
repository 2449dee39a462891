/*
 * Drives the main screen through Robolectric against the local HTTP server that Harness resets
 * before each test. Each test logs in over HTTP, builds MainActivity (or WelcomeActivity), then
 * runs the main looper until the answers show up as tab badges, work bench tiles, dialogs,
 * notifications, broadcasts or started activities. The private helpers read badges and tiles
 * straight from the views and build finger taps from timed MotionEvents, so the checks follow what
 * a user would see. Every test that builds MainActivity logs in first, so the saved user and token
 * are in place when the screen starts.
 */
package com.lk.zh.main.langkunzw;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.push.DemoPushService;
import com.lk.zh.main.langkunzw.service.JobHandlerService;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.work.HuiYiTongZhiActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 permission gate (refused for good), J3 log out, J4 tabs and badges, J5 update check, J6 push, J7 work bench tiles, J36 keep-alive services. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * Reset to its seed data for each test; kept so that a test can make one server path fail.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Has to come before any login, because it also drops the preference singleton so that
        // DataSharedPreferences binds to this test's application.
        server = Harness.server();
    }

    @After
    public void tearDown() throws Exception {
        // Drains the HTTP answers still in flight and tears Glide down, so none of this test's
        // work posts into the next test's looper.
        Harness.finish();
    }

    /** Opens the main screen as the launcher does for a saved user and waits for the work bench tiles. */
    private MainActivity open() throws Exception {
        // setup() takes the activity through create, start, resume and visible; the tiles arrive
        // later in an HTTP answer, hence the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.rv_list);
        // The adapter stays null until the tile list has been set, so a non-null adapter is the
        // signal that the work bench is filled.
        Harness.waitUntil("work bench tiles", () -> tiles.getAdapter() != null);
        return main;
    }

    /**
     * Looks up a view inside the tab indicator at index tab; by the four-tab test, 0 is 交流, 1 is
     * 通讯录, 2 is 工作台 and 3 is 我的.
     */
    private static TextView tabView(MainActivity main, int tab, int id) {
        FragmentTabHost tabHost = main.findViewById(R.id.tabhost);
        return tabHost.getTabWidget().getChildAt(tab).findViewById(id);
    }

    /**
     * An invisible bubble counts as no badge, so a hidden bubble that still holds old text such as
     * "3" reads as "". Callers therefore wait for non-empty text or compare with "".
     */
    private static String badge(MainActivity main, int tab) {
        TextView qipao = tabView(main, tab, R.id.qipao);
        return qipao.getVisibility() == View.VISIBLE ? qipao.getText().toString() : "";
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.maintitle)).getText().toString();
    }

    private static List<String> tileTexts(MainActivity main) {
        // Runs 50 ms of posted main-thread work first, so the child views reflect the latest
        // adapter before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView tiles = main.findViewById(R.id.rv_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            TextView count = tile.findViewById(R.id.ducha_check);
            String name = ((TextView) tile.findViewById(R.id.tv_text)).getText().toString();
            // The count is appended only when its view is visible. For example, 工作简报 with a
            // visible 3 gives "工作简报3", while 红山概况 with a hidden count stays as it is.
            texts.add(count.getVisibility() == View.VISIBLE ? name + count.getText() : name);
        }
        return texts;
    }

    /** A finger tap on the tile, as RecyclerItemClickListener reads it. */
    private static void tapTile(MainActivity main, int position) {
        // Uses the current uptime, so two plain taps in a row are only as far apart as the test's
        // own clock.
        tapTile(main, position, SystemClock.uptimeMillis());
    }

    /** A finger tap on the tile at time t (ms of uptime). */
    private static void tapTile(MainActivity main, int position, long t) {
        RecyclerView tiles = main.findViewById(R.id.rv_list);
        View tile = tiles.getChildAt(position);
        // The coordinates are in the RecyclerView's own space: the child's left and top plus half
        // its width and height, which is its centre.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        // DOWN and UP land at the same point with the same down time t and the UP 50 ms later, so
        // RecyclerItemClickListener reads the pair as one short tap.
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String user() {
        // This is the saved user as a JSON string; the log-out tests expect "" once it has been
        // cleared.
        return DataSharedPreferences.getInstance(Harness.app()).getUser();
    }

    /**
     * Posts an empty form carrying the token in x-access-token with a fresh client, so the
     * server's data changes without any call through the app's own clients.
     */
    private static void postAsUser(String path, String token) throws Exception {
        Request request = new Request.Builder().url(Tools.URL + path).header("x-access-token", token)
                .post(new FormBody.Builder().build()).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    // ---------------------------------------------------------------- J1 permission gate

    @Test
    public void permissionsRefusedForGoodSendTheUserToTheAppSettings() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // psnbtn is the button on the dialog that WelcomeActivity shows when it starts; at this
        // point it has to ask the system for the permissions.
        ShadowDialog.getLatestDialog().findViewById(R.id.psnbtn).performClick(); // never asked yet: the system asks
        // Robolectric records the system's permission prompt as a started activity with this
        // action, so its presence shows that the app asked.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // A denial for every requested permission, sent back with the same request code and names
        // so the activity can match the answer to its request.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused); // "don't ask again"

        // The second press must now open the app's details settings instead of asking again.
        ShadowDialog.getLatestDialog().findViewById(R.id.psnbtn).performClick();
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the dialog asked again instead of opening the app's settings", settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /**
     * The action that Robolectric puts on the intent it records for a permission request.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    // ---------------------------------------------------------------- J4 main screen

    @Test
    public void mainShowsFourTabsWithTitlesAndBadges() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity main = open();
        // The work bench badge comes with the counts answer. For this user the tile counts 3 + 3 +
        // 1 + 3 give 10.
        Harness.waitUntil("work bench badge", () -> !badge(main, 2).isEmpty());
        assertEquals("10", badge(main, 2));
        assertEquals("", badge(main, 0));
        String[] names = {"交流", "通讯录", "工作台", "我的"};
        FragmentTabHost tabHost = main.findViewById(R.id.tabhost);
        // Before any switch, the title shows the work bench, so tab 2 is where the screen opens.
        assertEquals("工作台", title(main));
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabView(main, i, R.id.item_text).getText().toString());
            // Switching to each tab must also set the main title to that tab's name.
            tabHost.setCurrentTab(i);
            assertEquals(names[i], title(main));
        }
        tabHost.setCurrentTab(0);
        // Back on the first tab, the add_jianbao view has to be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_jianbao).getVisibility());

        // Feeds an incoming P2P text message into the IM service. It must raise the chat tab's
        // badge to 1 and leave the work bench count at 10.
        NIMClient.getService(MsgService.class).receiveMessage("C1002",
                MessageBuilder.createTextMessage("C1001", SessionTypeEnum.P2P, "下午开会"));
        Harness.waitUntil("chat badge", () -> "1".equals(badge(main, 0)));
        assertEquals("10", badge(main, 2));
    }

    @Test
    public void workBenchCountsAndTilesFollowTheMenuRole() throws Exception {
        // A second seeded user whose menu role gives only three tiles; the badge 9 is the tile
        // counts 8 + 1.
        Harness.login("13800000005");
        MainActivity main = open();
        Harness.waitUntil("work bench badge", () -> !badge(main, 2).isEmpty());
        assertEquals("9", badge(main, 2));
        assertEquals("[工作简报8, 会议通知1, 红山概况]", tileTexts(main).toString());
    }

    // ---------------------------------------------------------------- J7 work bench

    @Test
    public void workBenchTilesOpenTheirScreens() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity main = open();
        // Same user as the four-tab test: the counts 3 + 3 + 1 + 3 add up to the badge of 10 seen
        // there.
        assertEquals("[工作简报3, 督查考核3, 会议通知1, 文件签批3, 红山概况, 政务公开, 便民服务]",
                tileTexts(main).toString());

        // Index 2 is 会议通知 in the list just checked.
        tapTile(main, 2);
        HuiYiTongZhiActivity meetings = Harness.next(main, HuiYiTongZhiActivity.class);

        // the return with 1950 recounts the tiles; one tap still opens one screen
        RecyclerView tiles = main.findViewById(R.id.rv_list);
        // The recount installs a new adapter, so a change of adapter instance shows that the
        // recount has finished.
        RecyclerView.Adapter<?> before = tiles.getAdapter();
        // Hands MainActivity result code 1950 for the meetings request, as if the meetings screen
        // had returned with it.
        shadowOf(main).receiveResult(meetings.getIntent(), 1950, null);
        Harness.waitUntil("tiles recounted", () -> tiles.getAdapter() != before);
        // Moves the clock a second past the earlier tap before tapping again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapTile(main, 2);
        Harness.next(main, HuiYiTongZhiActivity.class);
        // Exactly one start: a recount that left a second listener would start the meetings screen
        // twice.
        assertNull(shadowOf(main).getNextStartedActivity());

        // so does a double tap: the recount keeps the tiles' one click listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two taps 100 ms apart on the same tile; only one start of the meetings screen may
        // follow.
        long t = SystemClock.uptimeMillis();
        tapTile(main, 2, t);
        tapTile(main, 2, t + 100);
        Harness.next(main, HuiYiTongZhiActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- J5 update check

    @Test
    public void updateDialogOnlyWhenTheServerHasANewerVersion() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity current = open();
        Harness.waitUntil("work bench badge", () -> !badge(current, 2).isEmpty());
        // The app's own version is no older than the server's, so no dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());

        // Lowers the versionName that the package manager reports, so the next MainActivity finds
        // the server's version newer.
        shadowOf(Harness.app().getPackageManager())
                .getInternalMutablePackageInfo(Harness.app().getPackageName()).versionName = "1.0.9";
        MainActivity older = open();
        Harness.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有新版本请升级！", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // qurtn confirms the update: the dialog must close and a VIEW intent for the download page
        // must follow.
        dialog.findViewById(R.id.qurtn).performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(older).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Tools.URL + "appVersion/download.html", browser.getDataString());
    }

    // ---------------------------------------------------------------- J6 push

    private static void push(String json) {
        // Delivers a transmitted message with the JSON as a UTF-8 payload through PushManager's
        // deliver, then idles the main looper so whatever the app posted in response runs.
        PushManager.getInstance().deliver(Harness.app(),
                new GTTransmitMessage("T1", "M1", "P1", json.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) Harness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads every notification the shadowed manager has been given, in the order it returns
        // them.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushStoresClientIdNotifiesAndRefreshesTheCounts() throws Exception {
        JSONObject me = Harness.login(Harness.PHONE);
        MainActivity main = open();
        Harness.waitUntil("work bench badge", () -> "10".equals(badge(main, 2)));
        Harness.settle(); // the start asks for the counts twice: let both answers land before reading the briefs

        // The push client id has to be stored in preferences as soon as it is delivered.
        PushManager.getInstance().deliverClientId(Harness.app(), "cid-0001");
        assertEquals("cid-0001", DataSharedPreferences.getInstance(Harness.app()).getClient());

        // Marks every report as read on the server behind the app's back, so the refreshed count
        // drops from 10 to 7, the 3 briefs being gone.
        postAsUser("app/report/allHasReadReport.do", me.getString("TOKEN"));
        push("{\"type\":\"jb\",\"title\":\"工作简报\",\"content\":\"您有新的工作简报\"}");
        Notification n = notifications().get(0);
        assertEquals("工作简报", shadowOf(n).getContentTitle().toString());
        // A brief's notification must open MainActivity when tapped.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Only the refresh triggered by the push can move the badge to 7, since nothing else asks
        // for the counts again.
        Harness.waitUntil("counts refreshed", () -> "7".equals(badge(main, 2)));
    }

    @Test
    public void pushRefreshesOnlyForItsFourTypesAndNeedsAUser() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity main = open();
        Harness.waitUntil("work bench badge", () -> !badge(main, 2).isEmpty());
        push("{\"type\":\"hy\",\"title\":\"会议通知\",\"content\":\"明天九点开会\"}");
        // A meeting push opens the meetings screen from its notification and sends one refresh
        // broadcast.
        assertEquals(HuiYiTongZhiActivity.class.getName(),
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, refreshBroadcasts());

        // Ids are drawn from 0..9, so a later notification may replace an earlier one: look by title.
        push("{\"type\":\"sp\",\"title\":\"审批\",\"content\":\"有新的审批\"}");
        assertTrue(titles().contains("审批"));
        assertEquals(1, refreshBroadcasts());
        NotificationManager manager = (NotificationManager) Harness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, manager.getNotificationChannels().size()); // both pushes use one channel

        // An empty saved user means no one is logged in: the next push must show no notification
        // and send no broadcast.
        DataSharedPreferences.getInstance(Harness.app()).addUser("");
        push("{\"type\":\"qp\",\"title\":\"文件签批\",\"content\":\"有新的文件\"}");
        assertFalse(titles().contains("文件签批"));
        assertEquals(1, refreshBroadcasts());
    }

    @Test
    public void pushWhileTheMenuRoleIsMissingKeepsTheMainScreen() throws Exception {
        Harness.login(Harness.PHONE);
        // The menu and role call answers 500, so the screen starts without a role.
        server.fail("app/work/getMenuAndRole.do", 500);
        // Built directly rather than through open(), which would wait in vain for tiles that the
        // failed call never supplies.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle();
        push("{\"type\":\"jb\",\"title\":\"工作简报\",\"content\":\"您有新的工作简报\"}");
        Harness.settle(); // the recount's answer lands while the role is missing: no counts to show, no crash
        assertEquals("", badge(main, 2));
        assertFalse(main.isFinishing());
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : notifications()) {
            titles.add(shadowOf(n).getContentTitle().toString());
        }
        return titles;
    }

    /**
     * Counts every broadcast with MainActivity's refresh action since the test began. The total
     * only grows, so later checks compare against the running sum.
     */
    private static int refreshBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(Harness.app()).getBroadcastIntents()) {
            if (MainActivity.BROADCAST_ACTION.equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- J3 log out

    @Test
    public void logoutRowAsksThenClearsTheUserAndOpensLogin() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity main = open();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Lets the 我的 tab's fragment attach, so that the layout row exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // The first dialog is dismissed with delbtn, which must leave the saved user in place.
        main.findViewById(R.id.layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出登录", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        dialog.findViewById(R.id.delbtn).performClick();
        assertFalse(user().isEmpty());

        // The second time qurtn confirms: the user is cleared, the main screen finishes and the
        // login screen starts.
        main.findViewById(R.id.layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qurtn).performClick();
        assertEquals("", user());
        assertTrue(main.isFinishing());
        Harness.next(main, LoginActivity.class);
    }

    @Test
    public void unknownTokenAnswered301LogsOut() throws Exception {
        JSONObject me = Harness.login(Harness.PHONE);
        // Keeps the logged-in user but saves a token the server does not know, so the app's first
        // authenticated call is answered 301 and the app logs out on its own.
        me.put("TOKEN", "expired-token");
        DataSharedPreferences.getInstance(Harness.app()).addUser(me.toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitUntil("logged out", main::isFinishing);
        assertEquals("", user());
        Harness.next(main, LoginActivity.class);
    }

    @Test
    public void imKickOutLogsOut() throws Exception {
        Harness.login(Harness.PHONE);
        MainActivity main = open();
        // A kick-out from the IM service must show the other-device toast, clear the user and
        // start the login screen.
        NIMClient.getService(AuthService.class).kickOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的账号已经在其他设备登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("", user());
        Harness.next(main, LoginActivity.class);
    }

    // ---------------------------------------------------------------- J36 keep-alive services

    @Test
    public void mainStartsTheKeepAliveJobWhichStartsPush() throws Exception {
        Harness.login(Harness.PHONE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first service that starting MainActivity starts has to be JobHandlerService.
        Intent started = shadowOf(Harness.app()).getNextStartedService();
        assertEquals(JobHandlerService.class.getName(), started.getComponent().getClassName());

        // Creating and starting the service must schedule a periodic job that points back at
        // JobHandlerService itself.
        JobHandlerService keepAlive = Robolectric.buildService(JobHandlerService.class, started).create().startCommand(0, 1).get();
        JobScheduler scheduler = (JobScheduler) Harness.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(JobHandlerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // Running the job has to start DemoPushService next.
        keepAlive.onStartJob(null);
        assertEquals(DemoPushService.class.getName(),
                shadowOf(Harness.app()).getNextStartedService().getComponent().getClassName());
    }
}
