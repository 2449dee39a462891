/*
 * Runs the app like a user: from WelcomeActivity through log-in with the code the server issued,
 * into MainActivity. It prints each screen's visible texts and writes a PNG of the main screen.
 * Native graphics mode lets draw() paint real pixels into the bitmap. Each step waits through
 * Harness for asynchronous answers. texts() serves both for printing and for deciding when the
 * work bench has loaded.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, not a test (surefire runs it only when named):
 * mvn -q test -Dtest=StartApp -Dphone=13800000001
 * Starts the stand-in server, launches WelcomeActivity with its permissions granted, follows the app's own Intents,
 * logs in with the given phone, prints what each screen shows and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dphone picks the user; without it Harness.PHONE is used.
        String phone = System.getProperty("phone", Harness.PHONE);
        StandInServer server = Harness.server();
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets the welcome screen's timed step run so it can start LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginActivity login = Harness.next(welcome, LoginActivity.class);
        print(login);

        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        // The code exists only once the server has handled the get_code request.
        Harness.waitUntil("the login code", () -> server.loginCode(phone) != null);
        ((EditText) login.findViewById(R.id.code)).setText(server.loginCode(phone));
        login.findViewById(R.id.login).performClick();
        Harness.waitUntil("the log-in answer", login::isFinishing);

        MainActivity main = Harness.next(login, MainActivity.class);
        // Gives the main screen two seconds of looper time before the work-bench check starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // texts returns whole strings, so the work bench counts as loaded only when some visible
        // text equals 工作简报 exactly.
        Harness.waitUntil("the work bench", () -> texts(main.getWindow().getDecorView()).contains("工作简报"));
        print(main);

        View screen = main.getWindow().getDecorView();
        // Sized to the decor view as laid out; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }

    /**
     * Walks the view tree depth-first; a view that is not VISIBLE is skipped together with all of
     * its children.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView with empty text adds its hint in brackets, so empty input fields appear
            // as [hint]; with neither text nor hint it adds nothing.
            if (text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
