/*
 * Shows a remote page in a WebView under a toolbar whose title comes from the launching intent.
 * The page address is Tools.HSGK_LIST1 with the intent's mlid added as a query parameter. The
 * intent's token goes as a request header, not in the URL, and a progress bar follows the page's
 * load progress.
 */
package com.lk.zh.main.langkunzw;

import android.os.Bundle;
import com.lk.zh.main.langkunzw.utils.Tools;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends AppCompatActivity {

    private static final String TAG = "WebActivity";
    TextView maintitle;
    WebView webView;
    private ProgressBar pbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initToolBar(getIntent().getStringExtra("title"));

        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        webView = (WebView) findViewById(R.id.webView);
        final WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // JavaScript is on and the HTTP cache is bypassed, so each open fetches the page fresh.
        // The plain WebViewClient keeps link navigation inside this WebView.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is copied straight into the bar.
                pbProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
        String mlid = getIntent().getStringExtra("mlid");
        String token = getIntent().getStringExtra("token");
        // Headers passed to loadUrl go only with this first request, not with later navigations
        // inside the page.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("api-version", "1");
        extraHeaders.put("x-access-token", token);
        webView.loadUrl(Tools.HSGK_LIST1 + "?mlid=" + mlid,extraHeaders);


    }


    private void initToolBar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        maintitle = (TextView) findViewById(R.id.maintitle);

        maintitle.setText(title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
