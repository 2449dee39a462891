/*
 * Lists work reports page by page from the server and lets the user mark them all read, open one,
 * or create one. The OkHttp callbacks only pack the HTTP status and body into a Message. mHandler
 * then acts on the main thread: 200 goes to loadData, 201 (the renamed success of the
 * mark-all-read call) reloads page 0, 301 logs out and 500 shows a network error. pageNum is
 * shared state: pull-down and a 1750 result reset it to 0, scrolling to the end increments it, and
 * loadData replaces the list for page 0 but appends otherwise. Each page-0 reply also stores the
 * unread count in shared preferences.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.JianBaoAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshBase;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//工作简报
public class JiaoBaoAcitivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    Toolbar toolbar;
    TextView maintitle;
    String TAG = "JiaoBaoAcitivity", token;
    DataSharedPreferences sharedPreferences;
    JianBaoAdapter jianBaoAdapter;
    ListView listview;
    PullToRefreshListView mPullListView;
    HashMap<String, String> param;
    int pageNum = 0;
    private LoadingWindow loading;

    /**
     * Used for the list query and passes the status code through unchanged, so a 200 reaches
     * loadData. The body is read here, off the main thread, and call.cancel runs only after that
     * read.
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
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    //全部已读 返回 201
    private okhttp3.Callback callBack1 = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // The shared handler tells replies apart by status code, so a 200 from the
            // mark-all-read call becomes 201. Other codes pass through unchanged, so a server 500
            // lands on the same branch as a network failure.
            message.what = response.code() == 200 ? 201 : response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    /**
     * The handler is created while the activity is being built on the main thread, so
     * handleMessage can touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading window is dismissed for every message, whether or not it was shown for
            // this request.
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                case 500:
                    Toast.makeText(JiaoBaoAcitivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    // Mirrors the finally block in loadData: it stops both refresh states and
                    // turns off scroll-loading, so no further page is requested after a failure.
                    setLastUpdateTime();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
                case 301:
                    Tools.logout();
                    finish();
                    break;
                case 201:
                    try {
                        JSONObject jj = new JSONObject(msg.obj.toString());
                        Toast.makeText(JiaoBaoAcitivity.this, jj.getString("message"), Toast.LENGTH_LONG).show();
                        // The server message is toasted in every case, but page 0 is reloaded only
                        // when success is true, so the read marks come from the server.
                        if (jj.getBoolean("success")) {
                            pageNum = 0;
                            refrash("true");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any other status, for example 404, is shown only as the bare number.
                    Toast.makeText(JiaoBaoAcitivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_bao);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.findViewById(R.id.all_read).setOnClickListener(this);
        toolbar.findViewById(R.id.create_jianbao).setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("工作简报");
        mPullListView = (PullToRefreshListView) findViewById(R.id.listview);
        try {
            // The user JSON stored at login must contain TOKEN. If parsing fails, the exception is
            // printed, token stays null and is passed to every request.
            JSONObject user = new JSONObject(sharedPreferences.getUser());
            token = user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initData();
    }

    private void initData() {
        // The pull-up gesture is disabled and scroll loading is enabled. Later pages arrive
        // through onPullUpToRefresh below, which advances pageNum.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listview = mPullListView.getRefreshableView();
        listview.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listview.setDividerHeight(5);
        jianBaoAdapter = new JianBaoAdapter(this);
        listview.setAdapter(jianBaoAdapter);
        listview.setOnItemClickListener(this);
        // 设置下拉刷新的监听器
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The reset must happen before the request, because loadData reads pageNum only
                // when the reply arrives; page 0 means replace, not append.
                pageNum = 0;
                refrash("true");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // pageNum is incremented before the call. For example, after pages 0 and 1 have
                // loaded, the next scroll asks for pageNum "2" with refresh "false".
                pageNum++;
                refrash("false");
            }
        });
        // 设置更新时间
        setLastUpdateTime();
        // Scroll-loading stays off until the first reply's hasNext turns it on.
        mPullListView.setHasMoreData(false);
        refrash("true");
    }

    // refresh 是否从第一页重新加载数据
    private void refrash(String refresh) {
        // A fresh map is built for each call, so the refresh and pageNum values from an earlier
        // request are never reused.
        param = new HashMap<>();
        param.put("refresh", refresh);
        param.put("pageNum", pageNum + "");
        OkHttpUtils.getInstane().httpPost(Tools.FIND_JIANBAO, param, TAG, callBack, token);
    }

    private void setLastUpdateTime() {
        String text = Tools.getSimpleTime(new Date(), "HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Parses a 200 body using the current pageNum. On page 0, data.noReadCount is stored before
     * success is even checked; a missing "data" throws and skips the list update. When success is
     * true, page 0 replaces the adapter's array, while later pages append to it. hasNext then
     * decides whether scroll-loading stays on, and it stays false after a failure or parse error.
     */
    private void loadData(Object msg) {
        boolean hasNext = false;
        try {
            JSONObject jj = new JSONObject(msg.toString());
            if (pageNum == 0) {
                JSONObject data = jj.getJSONObject("data");
                int noReadCount = data.getInt("noReadCount");
                sharedPreferences.addJianBao(noReadCount);
            }
            if (jj.getBoolean("success")) {
                JSONArray listData = null;
                if (pageNum == 0) {//加载第一张数据
                    jianBaoAdapter.setJsonArray(jj.getJSONArray("listData"));
                    jianBaoAdapter.notifyDataSetInvalidated();
                } else {//加载其他数据
                    listData = jj.getJSONArray("listData");
                    for (int i = 0; i < listData.length(); i++) {
                        // Rows are appended into the adapter's own array in place. For example, 10
                        // rows plus a page of 8 give 18 rows, and notifyDataSetChanged then
                        // redraws.
                        jianBaoAdapter.getJsonArray().put(listData.getJSONObject(i));
                    }
                    jianBaoAdapter.notifyDataSetChanged();
                }
                hasNext = jj.getBoolean("hasNext");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a JSONException, so the refresh indicators always stop and
            // hasMoreData always gets a value.
            setLastUpdateTime();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasNext);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.all_read) {
            loading.shows(R.string.loading);
            // No parameters are sent besides the token. The reply comes back through callBack1 and
            // is handled as 201.
            OkHttpUtils.getInstane().httpPost(Tools.JIANBAO_ALLREAD, new HashMap<String, String>(), TAG, callBack1, token);
        } else if (view.getId() == R.id.create_jianbao) {
            // The create screen uses request code 1750, the same as the detail screen, so a 1750
            // result from either one reloads page 0.
            startActivityForResult(new Intent(this, AddJianBaoActivity.class), 1750);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jianbao = (JSONObject) jianBaoAdapter.getItem(position);
        Intent intent = new Intent(this, JianBaoXqActivity.class);
        try {
            // Only an unread row (READSTATUS 0) is marked read locally, and the stored unread
            // count drops by one without a reload. For example, a count of 3 becomes 2. Rows that
            // are already read leave the count alone.
            if (jianbao.getInt("READSTATUS") == 0) {
                jianbao.put("READSTATUS", 1);
                //未读小红点数量减1
                sharedPreferences.addJianBao(sharedPreferences.getJianBao() - 1);
                jianBaoAdapter.notifyDataSetChanged();
            }
            intent.putExtra("REPORTID", jianbao.getString("REPORTID"));
            startActivityForResult(intent, 1750);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1750; any other result leaves the list
        // unchanged.
        if (requestCode == 1750 && resultCode == 1750) {
            pageNum = 0;
            refrash("true");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result 1950 is returned to the caller before finishing; the toolbar up arrow below
            // does the same.
            setResult(1950);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(1950);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
