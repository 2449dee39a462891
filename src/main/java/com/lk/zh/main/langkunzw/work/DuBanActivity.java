/*
 * Shows the 工作督办 list as pages fetched by POST from Tools.FIND_DUCHA, with search, pull-down
 * reload and paging. onCreate reads the token from the stored user JSON. initData then wires the
 * list and sends the first request through refrash. The OkHttp callback hands each reply's status
 * code and body to mHandler on the main thread, and a 200 reaches loadData, which replaces or
 * appends rows and stores the unread count. pageNum and searchStr are shared state: every trigger
 * sets them before calling refrash, and loadData reads pageNum again when the reply arrives.
 * Tapping a row marks it read and opens DuBanXqActivity.
 */
package com.lk.zh.main.langkunzw.work;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.adapter.DuBanAdapter;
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

public class DuBanActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, View.OnClickListener {
    Toolbar toolbar;
    TextView maintitle;
    String TAG = "DuBanActivity",token;
    DataSharedPreferences sharedPreferences;
    DuBanAdapter duBanAdapter;
    ListView listview;
    PullToRefreshListView mPullListView;
    HashMap<String, String> param;
    /**
     * Zero-based page index sent with every request; when a reply arrives, 0 makes loadData
     * replace the list and any higher value makes it append.
     */
    int pageNum = 0;
    /**
     * Filter text; it is sent only when non-empty, so "" means an unfiltered list.
     */
    String searchStr = "";
    SearchView search;
    private LoadingWindow loading;
    TextView textViewSearch;

    /**
     * Runs on an OkHttp worker thread, so it only forwards results to mHandler, which touches the
     * views on the main thread.
     */
    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Network failures reuse code 500, so they take the same path in mHandler as a server
            // reply with HTTP status 500.
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // The HTTP status code becomes msg.what; the body is read fully here, off the main
            // thread, and passed on as a String.
            message.what = response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the loading dialog for every reply, whichever case below it takes.
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                case 500:
                    Toast.makeText(DuBanActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    setLastUpdateTime();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
                // Status 301 logs the user out and closes this screen.
                case 301:
                    Tools.logout();
                    finish();
                    break;
                case 201:
                    break;
                case 202:
                    break;
                default:
                    // Any other status is shown as its bare number, e.g. a 404 reply shows "404".
                    Toast.makeText(DuBanActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_du_ban);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("工作督办");
        mPullListView = (PullToRefreshListView) findViewById(R.id.listview);
        searchStyle();

        // The token must be read before initData, because initData's first refrash sends it; if
        // the stored user JSON cannot be parsed, token stays null and is passed on as is.
        try {
            JSONObject user = new JSONObject(sharedPreferences.getUser());
            token=user.getString("TOKEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initData();
    }

    private void searchStyle() {
        search = (SearchView) findViewById(R.id.search);
        search.setOnQueryTextListener(this);
        search.setSubmitButtonEnabled(false);
        // Finds the SearchView's internal magnifier icon by its platform resource name so its
        // image and click behavior can be replaced.
        int sear = search.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView imag_sear = (ImageView) search.findViewById(sear);
        imag_sear.setImageResource(R.mipmap.tongxun_search);
        imag_sear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the icon acts like a submit: it shows the loading dialog and reloads
                // page 0 with the current searchStr.
                loading.shows("搜索中请稍后...");
                search.clearFocus();
                pageNum = 0;
                refrash("true");
            }
        });
        search.setIconifiedByDefault(false);//设置searchview使搜索框一直显示
        int id = search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textViewSearch = (TextView) search.findViewById(id);
        ViewGroup.LayoutParams layoutParams=textViewSearch.getLayoutParams();
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        textViewSearch.setLayoutParams(layoutParams);
        textViewSearch.setTextColor(getResources().getColor(android.R.color.black));
        textViewSearch.setHintTextColor(getResources().getColor(R.color.colorGray3));
    }

    private void initData() {
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listview = mPullListView.getRefreshableView();
        listview.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listview.setDividerHeight(5);
        duBanAdapter = new DuBanAdapter(this);
        listview.setAdapter(duBanAdapter);
        listview.setOnItemClickListener(this);
        // 设置下拉刷新的监听器
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops the current search and reloads page 0 unfiltered; the text box
                // is cleared to match searchStr.
                pageNum = 0;
                searchStr = "";
                textViewSearch.setText(searchStr);
                refrash("true");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page; refresh "false" goes with an append, e.g. after pages 0
                // and 1 a pull-up requests page 2.
                pageNum++;
                refrash("false");
            }
        });
        // 设置更新时间
        setLastUpdateTime();
        // Paging stays off until the first reply reports hasNext.
        mPullListView.setHasMoreData(false);
        refrash("true");
    }

    // refresh 是否从第一页重新加载数据
    private void refrash(String refresh) {
        // A new map is built for each request, so search text from an earlier call is not sent
        // once searchStr is empty.
        param = new HashMap<>();
        param.put("refresh", refresh);
        param.put("pageNum", pageNum + "");
        if (!TextUtils.isEmpty(searchStr)) {
            param.put("searchStr", searchStr);
        }
        OkHttpUtils.getInstane().httpPost(Tools.FIND_DUCHA, param, TAG, callBack,token);
    }

    private void setLastUpdateTime() {
        String text = Tools.getSimpleTime(new Date(), "HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }


    /**
     * msg is the response body String from the callback. Whatever happens while parsing, finally
     * stops both refresh indicators and sets paging from hasNext, which stays false when success
     * is false or a field is missing.
     */
    private void loadData(Object msg) {
        boolean hasNext=false;
        try {
            JSONObject jj = new JSONObject(msg.toString());
            // On page 0 the server's noReadCount is stored with addDuBan before success is
            // checked, so a reply without a data object throws here and skips the list update.
            if(pageNum==0){
                JSONObject data=jj.getJSONObject("data");
                int noReadCount=data.getInt("noReadCount");
                sharedPreferences.addDuBan(noReadCount);
            }
            if(jj.getBoolean("success")) {
                JSONArray listData = null;
               if(pageNum==0) {//加载第一张数据
                   // Page 0 replaces the adapter's array outright, dropping any rows from earlier
                   // pages.
                   duBanAdapter.setJsonArray(jj.getJSONArray("listData"));
                   duBanAdapter.notifyDataSetInvalidated();
               }else{//加载其他数据
                   // Later pages are appended to the adapter's array in order, e.g. 10 existing
                   // rows plus 10 received gives 20.
                   listData=jj.getJSONArray("listData");
                   for (int i = 0; i < jj.getJSONArray("listData").length();i++) {
                       duBanAdapter.getJsonArray().put( listData.getJSONObject(i));
                   }
                   duBanAdapter.notifyDataSetChanged();
               }
                hasNext = jj.getBoolean("hasNext");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            setLastUpdateTime();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasNext);
        }
    }

    //点击搜索
    @Override
    public boolean onQueryTextSubmit(String s) {
        loading.shows("搜索中请稍后...");
        search.clearFocus();
        pageNum = 0;
        refrash("true");
        // Returning false leaves SearchView's own submit handling in place as well.
        return false;
    }
    /**
     * 输入监听
     * @param s
     * @return
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke only records the text; the filter is sent on submit or icon click, except
        // that clearing the box reloads page 0 unfiltered at once.
        searchStr = s;
        if (searchStr.length() == 0) {
            pageNum = 0;
            refrash("true");
        }
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        search.clearFocus();
        Tools.closeInputMethod(this);
        // The row's JSONObject is cast from the adapter item, and its READSTATUS is changed in
        // place below.
        JSONObject duban = (JSONObject) duBanAdapter.getItem(position);
        Intent intent = new Intent(this, DuBanXqActivity.class);
        try {
            // Only an unread row (READSTATUS 0) lowers the stored unread count, so reopening a row
            // does not count it twice; a row lacking READSTATUS or INSPECTID throws here and the
            // detail screen does not open.
            if (duban.getInt("READSTATUS") == 0) {
                duban.put("READSTATUS", 1);
                //未读小红点数量减1
                sharedPreferences.addDuBan(sharedPreferences.getDuBan()-1);
                duBanAdapter.notifyDataSetChanged();

            }
            intent.putExtra("inspectId",duban.getString("INSPECTID"));
            // Request code 2111 matches the result DuBanXqActivity sets, but onActivityResult here
            // does nothing with it, so the list is not reloaded.
            startActivityForResult(intent,2111);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result 1950 goes back to the caller for both Back and the toolbar home button.
            setResult(1950);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            setResult(1950);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
