/*
 * Shows a web page inside the app and sends the logged-in user's token as a request header. The
 * intent extra "name" picks the mode. Const.SupervisionListActivity builds the detail page URL
 * from the fileId, codes and mark extras. 6 loads the URL passed in "url". Any other value loads
 * nothing.
 */
package com.lk.zh.main.langkunzw;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//公共网页: name 6 工作台H5菜单, name 1 督查任务/文件详情
public class PublicWebActivity extends AppCompatActivity {

    private static final String TAG = "PublicWebActivity";
    //督查任务/文件详情页
    public static final String DETAIL = Tools.L_URL + "app/zwt/app_detail.html";
    TextView maintitle;
    WebView webView;
    private ProgressBar pbProgress;
    DataSharedPreferences sharedPreferences;
    String TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web);
        // Defaults to 0 when the extra is absent; the same value decides both the toolbar title
        // and which page loads.
        int name = getIntent().getIntExtra("name", 0);
        initToolBar(name == Const.SupervisionListActivity ? "详情" : getIntent().getStringExtra("title"));
        sharedPreferences = DataSharedPreferences.getInstance(this);
        // If the stored user is not valid JSON or lacks TOKEN, the exception is printed, TOKEN
        // stays null, and the page is still loaded.
        try {
            JSONObject user = new JSONObject(sharedPreferences.getUser());
            TOKEN = user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        webView = (WebView) findViewById(R.id.webView);
        final WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                pbProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
        // Extra headers go only with the initial loadUrl request; pages the WebView navigates to
        // afterwards do not receive them.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("api-version", "1");
        extraHeaders.put("x-access-token", TOKEN);
        if (name == Const.SupervisionListActivity) {
            String fileId = getIntent().getStringExtra("fileId");
            String codes = getIntent().getStringExtra("codes");
            String mark = getIntent().getStringExtra("mark");
            // Each query value is URI-encoded, so characters such as & or = cannot split the
            // query; for example mark "a&b" is sent as "a%26b".
            webView.loadUrl(DETAIL + "?fileId=" + Uri.encode(fileId) + "&codes=" + Uri.encode(codes)
                    + "&mark=" + Uri.encode(mark), extraHeaders);
        } else if (name == 6) {
            webView.loadUrl(getIntent().getStringExtra("url"), extraHeaders);
        }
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
        // Every selection is consumed by returning true; only the home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
