package com.lk.zh.main.langkunzw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.preference.Preferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lzy.okgo.OkGo;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stand-in server, a logged-in user, waiting for the app's HTTP answers. */
public final class Harness {
    public static final String PHONE = "13800000001";

    private Harness() {
    }

    /**
     * The stand-in server, started once and set back to its seed data. Also drops the app's preference
     * singleton, which would keep the previous test's application context.
     */
    public static StandInServer server() throws Exception {
        Field instance = DataSharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /**
     * Ends a test (its {@code @After}): lets the answers to its HTTP calls land while its own application is set
     * up, and stops Glide's loads with Glide itself, so that the next test's Glide starts with the next test's
     * context. Work left running would post to the main looper after Robolectric reset it, and run in the next
     * test (even in Robolectric's set-up of it, before the app's package is known there) against this test's
     * screens, e.g. a 301 to an old token, which logs out.
     */
    public static void finish() throws Exception {
        settle();
        Glide.tearDown();
    }

    /**
     * Waits for the app's running HTTP calls and runs what they posted to the main thread, until that starts no
     * more calls. Within a test, it lets the start's answers land before the test changes the server's data.
     */
    public static void settle() throws Exception {
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient[] clients = {(OkHttpClient) field.get(OkHttpUtils.getInstane()), OkGo.getInstance().getOkHttpClient()};
        long end = System.currentTimeMillis() + 10000;
        do {
            while (running(clients) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        } while (running(clients) && System.currentTimeMillis() < end);
    }

    private static boolean running(OkHttpClient[] clients) {
        for (OkHttpClient client : clients) {
            if (client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Logs in on the server and leaves what LoginActivity leaves: the saved user and the IM login. */
    public static JSONObject login(String phone) throws Exception {
        OkHttpClient client = new OkHttpClient();
        post(client, "appLogin/getLoginCode.do", new FormBody.Builder().add("phone", phone).build());
        String code = StandInServer.start().loginCode(phone);
        JSONObject answer = new JSONObject(post(client, "appLogin/login.do",
                new FormBody.Builder().add("phone", phone).add("code", code).build()));
        JSONObject user = answer.getJSONObject("data");
        DataSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).addUser(user.toString());
        Preferences.saveUserToken(user.getString("TOKEN"));
        NimUIKit.login(new LoginInfo(user.getString("CONTACTS_ID"), user.getString("TOKEN")), null);
        return user;
    }

    private static String post(OkHttpClient client, String path, FormBody body) throws Exception {
        Request request = new Request.Builder().url(com.lk.zh.main.langkunzw.utils.Tools.URL + path).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Creates the activity that {@code from} started last, as the system would, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
