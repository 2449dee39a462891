/*
 * Pages a meeting list from the server, using the token passed in the "token" extra. The OkHttp
 * callback packs the status and body into a Message, and mHandler handles it on the main thread:
 * 200 goes to loadData, 500 shows a network error and ends the refresh states, and anything else
 * toasts the number. pageNum is shared state: pull-down and a 1850 result from the detail screen
 * reset it to 0, scrolling to the end increments it, and loadData replaces the list for page 0 but
 * appends otherwise. Tapping a row opens the meeting detail with its MEETINGID.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.HuiYiTongZhiAdapter;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshBase;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;
import com.lk.zh.main.langkunzw.work.HuiYiXqActivity;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的会议
public class MyHuiYiActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;
    TextView maintitle;
    String TOKEN, TAG = "MyHuiYiActivity";
    ListView listview;
    HuiYiTongZhiAdapter huiYiTongZhiAdapter;
    HashMap<String, String> param;
    private PullToRefreshListView mPullListView;
    /**
     * Runs on an OkHttp thread and only reads the body and posts it. call.cancel comes after the
     * body has been read.
     */
    okhttp3.Callback callback = new okhttp3.Callback() {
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
    int pageNum = 0;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This handler has no 301 case and no loading window, so a 301 reply falls to default
            // and just toasts "301".
            switch (msg.what) {
                case 200:
                    loadData(msg.obj.toString());
                    break;
                case 500:
                    Toast.makeText(MyHuiYiActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    setLastUpdateTime();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
                default:
                    Toast.makeText(MyHuiYiActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hui_yi);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("我的会议");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The token comes from the caller's intent. If the caller omits it, null is passed to
        // every request.
        TOKEN = getIntent().getStringExtra("token");
        initView();
        // initView must run first, because the reply handler uses mPullListView and the adapter.
        refrash("true");
    }

    private void setLastUpdateTime() {
        String text = Tools.getSimpleTime(new Date(), "HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }

    private void initView() {
        mPullListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listview = mPullListView.getRefreshableView();
        listview.setDivider(new ColorDrawable(Color.GRAY));
        listview.setDividerHeight(1);
        huiYiTongZhiAdapter = new HuiYiTongZhiAdapter(this);
        listview.setAdapter(huiYiTongZhiAdapter);
        listview.setOnItemClickListener(this);
        // 设置下拉刷新的监听器
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The reset must come before the request, because loadData decides between
                // replacing and appending by reading pageNum when the reply arrives.
                pageNum = 0;
                refrash("true");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // For example, after page 0 the first scroll-load posts pageNum "1" with refresh
                // "false", and loadData appends the rows.
                pageNum++;
                refrash("false");
            }
        });
        // 设置更新时间
        setLastUpdateTime();
        // Unlike the report screens, scroll-loading starts enabled before the first reply;
        // loadData then sets it from hasNext.
        mPullListView.setHasMoreData(true);
    }

    // refresh 是否从第一页重新加载数据
    private void refrash(String refresh) {
        param = new HashMap<>();
        param.put("refresh", refresh);
        param.put("pageNum", pageNum + "");
        OkHttpUtils.getInstane().httpPost(Tools.MY_SEND_HUIYI, param, TAG, callback, TOKEN);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item must be a JSONObject. A row without MEETINGID throws, the exception is
        // printed and no detail screen opens.
        JSONObject jsonObject = (JSONObject) huiYiTongZhiAdapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, HuiYiXqActivity.class);
        try {
            intent.putExtra("MEETINGID", jsonObject.getString("MEETINGID"));
            startActivityForResult(intent, 1850);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When success is true, page 0 swaps in the new array and other pages append each element of
     * listData. hasnext stays false when success is false or parsing fails, and that turns
     * scroll-loading off.
     */
    private void loadData(Object msg) {
        boolean hasnext = false;
        try {
            JSONObject json = new JSONObject(msg.toString());
            if (json.getBoolean("success")) {
                if (pageNum == 0) {
                    huiYiTongZhiAdapter.setJsonArray(json.getJSONArray("listData"));
                    huiYiTongZhiAdapter.notifyDataSetChanged();
                } else {
                    JSONArray jsonArray = json.getJSONArray("listData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Appends in place to the adapter's array. For example, 15 rows plus a
                        // page of 5 show 20 rows after notifyDataSetChanged.
                        huiYiTongZhiAdapter.getJsonArray().put(jsonArray.getJSONObject(i));
                    }
                    huiYiTongZhiAdapter.notifyDataSetChanged();
                }
                hasnext = json.getBoolean("hasNext");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // 不需显示下拉更新的view
            setLastUpdateTime();
            // Both completion calls are made because the reply may answer either a pull-down or a
            // scroll-load.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasnext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1850 together with result 1850 reloads from page 0; any other result keeps
        // the current list.
        if (requestCode == 1850 && resultCode == 1850) {
            pageNum = 0;
            refrash("true");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
