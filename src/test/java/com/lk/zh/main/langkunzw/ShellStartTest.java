/*
 * Covers start-up and log-in. WelcomeActivity sends a launch with no stored user to LoginActivity
 * and a logged-in one to MainActivity, and LoginActivity stores the user after a code round trip
 * with the server. launch() builds WelcomeActivity and advances the main looper so its next step
 * has run before Harness.next looks for the started activity. Only the code test reads the server
 * field, to get the code issued for the phone.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and permission gate, J2 log in. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        Harness.finish();
    }

    private WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the main-looper tasks due within one second, so a delayed step of WelcomeActivity
        // happens before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return welcome;
    }

    @Test
    public void launchWithoutUserOpensLoginAndWithUserOpensMain() throws Exception {
        Harness.next(launch(), LoginActivity.class);

        // After Harness.login, a fresh launch of the same screen goes to MainActivity instead.
        Harness.login(Harness.PHONE);
        MainActivity main = Harness.next(launch(), MainActivity.class);
        assertEquals("工作台", ((TextView) main.findViewById(R.id.maintitle)).getText().toString());
    }

    @Test
    public void loginSavesUserAndOpensMain() throws Exception {
        LoginActivity login = Harness.next(launch(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(Harness.PHONE);
        login.findViewById(R.id.get_code).performClick();
        // The code arrives asynchronously; the test types in the code the server issued for this
        // phone.
        Harness.waitUntil("code sent", () -> server.loginCode(Harness.PHONE) != null);
        ((EditText) login.findViewById(R.id.code)).setText(server.loginCode(Harness.PHONE));
        login.findViewById(R.id.login).performClick();
        // LoginActivity finishes once the server has answered the log-in.
        Harness.waitUntil("main opened", login::isFinishing);

        JSONObject user = new JSONObject(DataSharedPreferences.getInstance(login).getUser());
        // The stored user for Harness.PHONE carries CONTACTS_ID C1001.
        assertEquals("C1001", user.getString("CONTACTS_ID"));
        Harness.next(login, MainActivity.class);
    }

    @Test
    public void loginRefusesEmptyPhone() {
        LoginActivity login = Harness.next(launch(), LoginActivity.class);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // No activity started: the empty phone is stopped on the device with only a toast.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
