/*
 * Lists supervision items or files for one category, page by page, in a pull-to-refresh list, and
 * opens a web detail screen for a tapped row. The extras from the grid screen decide the request:
 * mark "1" posts to the file-list endpoint, and any other value posts to the task list with a
 * category id. Both callbacks forward the body to mHandler, and loadData either replaces the
 * adapter's JSON array on page 0 or appends to it, then records whether more pages exist. pageNum
 * is shared state: a pull-down resets it and scroll loading increments it.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.SupervisionListAdapter;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.model.SupervisionListBean;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshBase;
import com.lk.zh.main.langkunzw.viewRefrash.PullToRefreshListView;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//督办考核
public class SupervisionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SupervisionListActivity";
    /**
     * Organisation codes from the grid screen, sent as codes in both requests and passed on to the
     * detail screen.
     */
    private String INSPECTION_ORG_CODES;
    /**
     * dictionaries_ID is the category sent as classifyId; FILE_id holds the id of the last tapped
     * row.
     */
    private String dictionaries_ID, FILE_id;
    private String token;
    private Toolbar toolbar;
    private PullToRefreshListView ptr_list;
    /**
     * Zero-based page sent as currentPage; 0 means loadData replaces the list, and higher values
     * mean it appends.
     */
    private int pageNum = 0;
    private ArrayList<SupervisionListBean> datas = new ArrayList<SupervisionListBean>();
    private SupervisionListAdapter adapter;
    /**
     * Rebuilt for each request, so it always holds the current page.
     */
    HashMap<String, String> param;
    private TextView mTitle;
    /**
     * "1" selects the file list; any other value, including null, selects the task list.
     */
    private String mark;

    @Override
    protected int intiLayout() {
        return R.layout.activity_supervision_list;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView)findViewById(R.id.title);
        ptr_list = (PullToRefreshListView) findViewById(R.id.ptr_list);
    }

    @Override
    protected void initData() {
        INSPECTION_ORG_CODES = getIntent().getStringExtra("INSPECTION_ORG_CODES");
        dictionaries_ID = getIntent().getStringExtra("dictionaries_ID");
        token = getIntent().getStringExtra("token");
        mark = getIntent().getStringExtra("mark");
        String title = getIntent().getStringExtra("title");
        toolbar.setTitle("");
        // The request is sent before settingListView creates the adapter; this works because the
        // reply is handled on the main thread only after initData returns.
        if("1".equals(mark)){
            requestFileNet();//获取文件列表
        }else{
            requestNet();//请求专项督办
        }
        // With no title, the layout's own title text stays.
        if(!TextUtils.isEmpty(title)){
            mTitle.setText(title);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settingListView();//设置listview
    }

    private void settingListView() {
        ListView mListView = ptr_list.getRefreshableView();
        ptr_list.setPullLoadEnabled(false);//加载更多不可用
        ptr_list.setScrollLoadEnabled(true);//自动加载可用
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));// 设置透明的分隔线
        // Gap in pixels between rows.
        mListView.setDividerHeight(20);

        adapter = new SupervisionListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Both directions re-run the request chosen by mark; only pageNum differs.
        ptr_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to the first page, so loadData replaces rows instead of appending them.
                pageNum = 0;
                if("1".equals(mark)) {
                    requestFileNet();//获取文件列表
                }else {
                    requestNet();//请求专项督办
                }
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page: after page 0, scrolling to the end asks for page 1, and its rows are
                // appended.
                pageNum++;
                if("1".equals(mark)) {
                    requestFileNet();//获取文件列表
                }else {
                    requestNet();//请求专项督办
                }
            }
        });
        setLastUpdateTime();
        // Loading starts enabled; the first reply's hasNext then decides.
        ptr_list.setHasMoreData(true);
    }

    // 将刷新时间刷新为当前时间
    private void setLastUpdateTime() {
        ptr_list.setLastUpdatedLabel(Tools.getSimpleTime(
                new Date(), "HH:mm:ss"));
    }

    private okhttp3.Callback callBack1 = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // Files arrive as 201 and tasks as 200, and loadData parses both the same way; any
            // non-200 status is reported as a network error.
            message.what = response.code() == 200 ? 201 : 500;
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };


    private void requestFileNet() {
        param = new HashMap<String, String>();
        param.put("currentPage", pageNum + "");
        param.put("codes", INSPECTION_ORG_CODES);
        OkHttpUtils.getInstane().httpPost(Tools.FIND_FILE_LIST, param, TAG, callBack1, token);
    }

    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code() == 200 ? 200 : 500;
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    private void requestNet() {
        param = new HashMap<String, String>();
        param.put("currentPage", pageNum + "");
        param.put("codes", INSPECTION_ORG_CODES);
        // Differs from requestFileNet only in this category filter and in the endpoint.
        param.put("classifyId", dictionaries_ID);
        OkHttpUtils.getInstane().httpPost(Tools.FIND_TASK_LIST, param, TAG, callBack, token);
    }

    private void loadData(Object obj) {
        JSONObject object = null;
        // Stays false unless a successful reply sets it, so a parse error or success=false stops
        // further scroll loading.
        boolean hasNext = false;
        try {
            Log.e(TAG,obj+"");
            object = new JSONObject(obj.toString());
            if("1".equals(mark)){
                adapter.setGone(true);
            }
            if (object.getBoolean("success")) {
                // Page 0 replaces the array, for example with 10 rows; page 1 with 10 more appends
                // them, giving 20 rows.
                if (pageNum == 0) {
                    adapter.setJsonArray(object.getJSONArray("listData"));
                    adapter.notifyDataSetChanged();
                } else {
                    JSONArray data = object.getJSONArray("listData");
                    for (int i = 0; i < object.getJSONArray("listData").length(); i++) {
                        // Appends into the adapter's own array so earlier pages stay in place.
                        adapter.getJsonArray().put(data.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                }
                hasNext = object.getBoolean("hasNext");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            setLastUpdateTime();
            ptr_list.onPullDownRefreshComplete();
            ptr_list.onPullUpRefreshComplete();
            ptr_list.setHasMoreData(hasNext);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                case 201:
                    loadData(msg.obj);
                    break;
                // Transport failures and non-200 statuses stop both indicators and disable scroll
                // loading until a later reply sets hasNext again.
                case 500:
                    Toast.makeText(SupervisionListActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    setLastUpdateTime();
                    ptr_list.onPullDownRefreshComplete();
                    ptr_list.onPullUpRefreshComplete();
                    ptr_list.setHasMoreData(false);
                    break;
                default:
                    Log.e(TAG, msg.obj + "");
                    break;
            }
        }

    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PublicWebActivity.class);
        try {
            // The row position indexes the adapter's JSON array, and the ID field of that row is
            // read; if the lookup throws, FILE_id keeps its previous value.
            FILE_id = (String) ((JSONObject)adapter.getJsonArray().get(position)).get("ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("codes", INSPECTION_ORG_CODES);
        intent.putExtra("fileId", FILE_id);
        intent.putExtra("mark",mark);
        intent.putExtra("name", Const.SupervisionListActivity);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes without setting a result, unlike the grid screen.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
