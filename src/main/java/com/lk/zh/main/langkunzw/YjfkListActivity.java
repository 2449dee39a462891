/*
 * Shows a paged feedback list from Tools.FANKUI_LIST in a pull-to-refresh list, and opens
 * YjfkActivity to add an entry. Each request posts refresh, pageNum and an optional searchStr with
 * the intent's token. The callback forwards status and body to mHandler, and loadData replaces the
 * adapter's array for page 0 or appends to it for later pages. The server's hasNext flag decides
 * whether more can load, and returning from YjfkActivity reloads from page 0.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.YjFkXqAdapter;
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

public class YjfkListActivity extends AppCompatActivity  implements AdapterView.OnItemClickListener,View.OnClickListener{

    TextView  maintitle;
    ImageView add_yijian;
    Toolbar toolbar;
    PullToRefreshListView mPullListView;
    ListView listView;
    YjFkXqAdapter yjFkXqAdapter;
    String token;
    DataSharedPreferences sharedPreferences;
    private String TAG = "YjfkListActivity";
    LoadingWindow loading;
    /**
     * Zero-based page of the latest request. Pull-down resets it to 0 and pull-up adds 1, both
     * before the request is sent.
     */
    int pageNum = 0;
    /**
     * Sent only when non-empty, and pull-down clears it.
     */
    String searchStr = "";

    HashMap<String, String> param;

    JSONObject j;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjfk_list);
        maintitle = (TextView) findViewById(R.id.maintitle);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        token = getIntent().getStringExtra("token");
        loading = new LoadingWindow(this,R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        maintitle.setText("意见反馈");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        add_yijian = (ImageView)toolbar.findViewById(R.id.add_yijian);
        add_yijian.setOnClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listview);
        initData();
    }

    private void initData() {
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(5);
        yjFkXqAdapter = new YjFkXqAdapter(YjfkListActivity.this);
        listView.setAdapter(yjFkXqAdapter);
        listView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 0;
                searchStr = "";
                refrash("true");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = pageNum + 1;
                refrash("false");
            }
        });
        setLastUpdateTime();
        // Loading more stays off until a response's hasNext turns it on.
        mPullListView.setHasMoreData(false);
        refrash("true");
    }


    /**
     * refreshFlag is sent as the string "true" for a first page and "false" for a follow-up page.
     * The map is rebuilt on each call, so a cleared searchStr is not carried over.
     */
    private void refrash(String refreshFlag){
        param = new HashMap<>();
        param.put("refresh",refreshFlag);
        param.put("pageNum",pageNum+"");
        if(!TextUtils.isEmpty(searchStr))
            param.put("searchStr",searchStr);
        Log.e("dong",Tools.mGson().toJson(param));
        OkHttpUtils.getInstane().httpPost(Tools.FANKUI_LIST, param, TAG, callBack,token);
    }

    private okhttp3.Callback callBack =  new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message m = mHandler.obtainMessage();
            // what carries the HTTP status, so 200, 301 and others reach the switch directly. 500
            // also stands for a network failure.
            m.what = response.code();
            m.obj =  response.body().string();
            mHandler.sendMessage(m);
            call.cancel();
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading.dissmiss();
            switch (msg.what){
                case 500:
                    Toast.makeText(YjfkListActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    // On network failure both refresh indicators are stopped and loading more is
                    // turned off.
                    setLastUpdateTime();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
                // 301 logs the user out through Tools.logout and closes this screen.
                case 301:
                    Tools.logout();
                    YjfkListActivity.this.finish();
                    break;
                case 201:
                    break;
                case 200:
                    loadData(msg.obj);
                    break;
                case 202:
                    break;
                default:
                    Toast.makeText(YjfkListActivity.this,msg.what+"",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Page 0 swaps in the new listData array, and later pages append each item to the adapter's
     * existing array. For example, ten items on page 0 and ten on page 1 leave twenty rows.
     */
    private void loadData(Object obj) {
        boolean flag =false;
        try {
            JSONObject j = new JSONObject(obj.toString());
            if (j.getBoolean("success")) {
                if(pageNum ==0){
                    yjFkXqAdapter.setJsonArray(j.getJSONArray("listData"));
                    yjFkXqAdapter.notifyDataSetInvalidated();
                }else {
                    JSONArray ja = j.getJSONArray("listData");
                    for(int i= 0;i<j.getJSONArray("listData").length();i++){
                        yjFkXqAdapter.getJsonArray().put(ja.getJSONObject(i));
                    }
                    yjFkXqAdapter.notifyDataSetChanged();
                }
                // hasNext is read only when success is true; otherwise flag stays false.
                flag = j.getBoolean("hasNext");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            setLastUpdateTime();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(flag);
        }
    }
    /**
     * Stamps the label with the current clock time as HH:mm:ss. It runs at start and after every
     * response.
     */
    private void setLastUpdateTime() {

        //更新PullToRefreshListView的LastUpdateTime
        mPullListView.setLastUpdatedLabel(Tools.getSimpleTime(new Date(),"HH:mm:ss"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add_yijian){
              Intent  intent = new Intent();
              intent.putExtra("token",token);
              intent.setClass(this,YjfkActivity.class);
              // Request code 109. onActivityResult reloads whatever result comes back.
              startActivityForResult(intent, 109);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including a cancel, reloads page 0, while searchStr is left as it
        // was.
        pageNum = 0;
        refrash("true");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
