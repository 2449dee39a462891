// Stand-in for the MuPDF viewer fork's MuPDFActivity: downloads the PDF named by the extra PATH
// (headers x-access-token from TOKEN and api-version 1, OkHttp) to <cache>/<ID>.pdf and shows it
// read-only in the plain page view. Views built in code. Written from the app's callers
// (fgm/FujianFragment).
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the document on an OkHttp thread into the cache, then on the UI thread opens it in a
 * bare ReaderView, so unlike MuPDF's own viewer activity it offers no toolbar, search or outline,
 * and any failure leaves a centred message instead. onDestroy cancels the download, calls the
 * core's onDestroy and deletes the cached copy, so the file does not outlive the screen.
 */
public class MuPDFActivity extends Activity {

    private FrameLayout frame;
    private File file;
    private Call call;
    private MuPDFCore core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
        showText("正在加载...");
        // Every document is shown read-only here, so the extra STATUS ("04") changes nothing.
        file = new File(getCacheDir(), getIntent().getStringExtra("ID") + ".pdf");
        Request request = new Request.Builder()
                .url(getIntent().getStringExtra("PATH"))
                .header("api-version", "1")
                .header("x-access-token", getIntent().getStringExtra("TOKEN"))
                .build();
        call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    failed();
                    return;
                }
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] b = new byte[2048];
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.close();
                in.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        open();
                    }
                });
            }
        });
    }

    private void failed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showText("无法加载文档");
            }
        });
    }

    private void open() {
        try {
            core = new MuPDFCore(this, file.getPath());
        } catch (Exception e) {
            showText("无法加载文档");
            return;
        }
        if (core.countPages() == 0) {
            showText("无法加载文档");
            return;
        }
        ReaderView docView = new ReaderView(this, null);
        docView.setAdapter(new MuPDFPageAdapter(this, null, core));
        frame.removeAllViews();
        frame.addView(docView);
    }

    private void showText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        frame.removeAllViews();
        frame.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        call.cancel();
        if (core != null) {
            core.onDestroy();
        }
        file.delete();
        super.onDestroy();
    }
}
