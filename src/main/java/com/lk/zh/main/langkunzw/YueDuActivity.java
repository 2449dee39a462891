/*
 * Shows the read-status list for one report. onCreate posts the REPORTID extra with the user's
 * token, and the reply fills the adapter. The OkHttp callback runs off the main thread and
 * forwards the HTTP status and body through mHandler. The handler closes the loading window and
 * updates the list on the main thread. Code 500 stands for a transport failure.
 */
package com.lk.zh.main.langkunzw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.YuDuAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//阅读情况
public class YueDuActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView maintitle;
    ListView listview;
    YuDuAdapter yuDuAdapter;
    DataSharedPreferences sharedPreferences;
    LoadingWindow loading;
    /**
     * TOKEN and REPORTID are set in onCreate; either stays null if the stored user lacks a token
     * or the intent lacks REPORTID.
     */
    String TAG = "YueDuActivity", TOKEN, REPORTID;

    /**
     * Callback for the single read-status request. It only builds a Message, because views may be
     * touched only from mHandler.
     */
    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code();
            // The body can be consumed only once, so it is read into a String here on the
            // background thread.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed first for every reply, so the window shown in onCreate does not stay up after
            // success, failure or an unexpected code.
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject jj = new JSONObject(msg.obj.toString());
                        // A false success flag or a malformed body leaves the list unchanged and
                        // shows no message.
                        if (jj.getBoolean("success")) {
                            yuDuAdapter.setJsonArray(jj.getJSONArray("listData"));
                            yuDuAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 500:
                    Toast.makeText(YueDuActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    break;
                default:
                    // Other HTTP statuses are shown only as their number, for example "403".
                    Toast.makeText(YueDuActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_du);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("阅读情况");
        listview = (ListView) findViewById(R.id.listview);
        yuDuAdapter = new YuDuAdapter(this);
        listview.setAdapter(yuDuAdapter);
        REPORTID = getIntent().getStringExtra("REPORTID");
        // If the stored user is not valid JSON or has no TOKEN, the exception is printed and the
        // request is still sent with TOKEN null.
        try {
            JSONObject user = new JSONObject(sharedPreferences.getUser());
            TOKEN = user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The intent extra REPORTID is sent under the body key reportId.
        HashMap<String, String> map = new HashMap<>();
        map.put("reportId", REPORTID);
        // Shown just before the request so that the handler's dissmiss call closes it.
        loading.shows(R.string.logining);
        OkHttpUtils.getInstane().httpPost(Tools.JIANBAO_YUEDU, map, TAG, callBack, TOKEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
