/*
 * Shows one item's details as a web page. It reads the token from the stored user JSON and loads
 * Tools.FIND_ByDUCHA with the inspectId extra from DuBanActivity as a query parameter. The token
 * and an api-version value are sent as request headers. Back and the home button both set result
 * 2111 before finishing.
 */
package com.lk.zh.main.langkunzw.work;

import android.os.Bundle;
import com.lk.zh.main.langkunzw.utils.Tools;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DuBanXqActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView maintitle;
    DataSharedPreferences sharedPreferences;
    JSONObject user;
    String TOKEN;
    WebView webView;
    private ProgressBar pbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_du_ban_xq);
        sharedPreferences=DataSharedPreferences.getInstance(this);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle=(TextView)findViewById(R.id.maintitle);
        maintitle.setText("督办详情");
        // If the stored user JSON cannot be parsed, TOKEN stays null and is still put into the
        // header map below.
        try {
            user=new JSONObject(sharedPreferences.getUser());
            TOKEN=user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pbProgress=(ProgressBar)findViewById(R.id.pbProgress);
        webView=(WebView)findViewById(R.id.webView);
        WebSettings mWebSettings = webView.getSettings();
      //支持javascript
        mWebSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());// 覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以在WebView中打开
        //设置是否使用图片资源
        mWebSettings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes each visit fetch the page from the network rather than a cached
        // copy.
        mWebSettings.setCacheMode(mWebSettings.LOAD_NO_CACHE );
        //设置加载进度
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and drives the bar directly.
                pbProgress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
          String INSPECTID=getIntent().getStringExtra("inspectId");
        Map<String,String> map=new HashMap<>();
        map.put("api-version","1");
        map.put("x-access-token",TOKEN);
        // The id is concatenated into the query string unencoded; a missing extra becomes the text
        // "null".
        webView.loadUrl(Tools.FIND_ByDUCHA + "?inspectId="+INSPECTID,map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            setResult(2111);
            finish();
        }
        // Returns true for every menu item, so none reach the superclass.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2111);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
