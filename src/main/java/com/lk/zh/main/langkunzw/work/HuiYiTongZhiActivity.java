/*
 * Shows the 会议通知 list as pages fetched by POST from Tools.HUIYITONGZHI, with pull-down reload and
 * paging but no search. onCreate builds the list in initView, reads the token and sends the first
 * request. The OkHttp callback passes the status code and body to mHandler, which on 200 calls
 * loadData to replace or append rows and store the unread count. pageNum is shared by the refresh
 * listener, refrash and loadData, which reads it when the reply arrives. A toolbar button opens
 * AddHuiYiActivity, and a returned 1850 reloads page 0; tapping a row marks it read and opens
 * HuiYiXqActivity.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.adapter.HuiYiTongZhiAdapter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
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

public class HuiYiTongZhiActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    Toolbar toolbar;
    TextView maintitle;
    DataSharedPreferences sharedPreferences;
    JSONObject user;
    String TOKEN,TAG="HuiYiTongZhiActivity";
    ListView listview;
    HuiYiTongZhiAdapter huiYiTongZhiAdapter;
    HashMap<String, String> param;
    private PullToRefreshListView mPullListView;
    /**
     * Called on an OkHttp worker thread; it only reads the body and forwards it with the HTTP
     * status code to mHandler, and network failures are sent as 500.
     */
    okhttp3.Callback callback= new okhttp3.Callback() {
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
    int pageNum=0;

    /**
     * Built on the main thread with the no-argument constructor, so the list views are updated on
     * that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    loadData(msg.obj.toString());
                    break;
                case 500:
                    Toast.makeText(HuiYiTongZhiActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    setLastUpdateTime();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
                case 201:
                    break;
                case 202:
                    break;
                default:
                    // Any other status shows its number, e.g. "404", stops both refresh indicators
                    // and turns paging off.
                    Toast.makeText(HuiYiTongZhiActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_yi_tong_zhi);
        maintitle=(TextView)findViewById(R.id.maintitle);
        maintitle.setText("会议通知");
        sharedPreferences=DataSharedPreferences.getInstance(this);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.findViewById(R.id.create_huiyi).setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initView must run before refrash because reply handling uses mPullListView; if the user
        // JSON fails to parse, the exception skips refrash and the list stays empty until a
        // pull-down.
        try {
            initView();
            user=new JSONObject(sharedPreferences.getUser());
            TOKEN=user.getString("TOKEN");
            refrash("true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setLastUpdateTime() {
        String text = Tools.getSimpleTime(new Date(), "HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }
    private void initView() {
        mPullListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listview= mPullListView.getRefreshableView();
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
                // Pull-down restarts from page 0, and refresh "true" asks for the first page
                // again.
                pageNum=0;
                refrash("true");
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Next page; loadData appends it because pageNum is no longer 0, e.g. page 1 after
                // page 0.
                pageNum++;
                refrash("false");
            }
        });
        // 设置更新时间
        setLastUpdateTime();
        // Paging starts enabled here, before any reply arrives; loadData then sets it from
        // hasNext.
        mPullListView.setHasMoreData(true);
    }
    // refresh 是否从第一页重新加载数据
    private void refrash(String refresh) {

        // A fresh map per request holds the page flags and isNew; this screen never sends search
        // text.
        param = new HashMap<>();
        param.put("refresh",refresh);
        param.put("pageNum", pageNum + "");
        param.put("isNew","true");
        OkHttpUtils.getInstane().httpPost(Tools.HUIYITONGZHI, param, TAG,callback,TOKEN);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject=(JSONObject) huiYiTongZhiAdapter.getItem(position);
        Intent intent=new Intent();
        intent.setClass(this,HuiYiXqActivity.class);
        try {
            // MEETINGID is read first, so a row without it throws and nothing opens; an unread row
            // (READSTATUS 0) is set to 1 in place and lowers the stored unread count by one.
            intent.putExtra("MEETINGID",jsonObject.getString("MEETINGID"));
            if(jsonObject.getInt("READSTATUS")==0){
                jsonObject.put("READSTATUS",1);
                huiYiTongZhiAdapter.notifyDataSetChanged();
                sharedPreferences.addHuiYi(sharedPreferences.getHuiYi()-1);
            }
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is the response body. finally always stops both refresh indicators and sets paging from
     * hasnext, which stays false if success is false or parsing throws.
     */
    private void loadData(Object msg) {
        boolean hasnext=false;
        try {
            JSONObject json=new JSONObject(msg.toString());
            // On page 0 the noReadCount from data is stored with addHuiYi before success is
            // checked, so a reply without data throws and skips the list update.
            if(pageNum==0){
                JSONObject data=json.getJSONObject("data");
                int noReadCount=data.getInt("noReadCount");
                sharedPreferences.addHuiYi(noReadCount);
            }
            if(json.getBoolean("success")){
              if(pageNum==0){
                // Page 0 replaces the adapter's array, dropping earlier rows.
                huiYiTongZhiAdapter.setJsonArray(json.getJSONArray("listData"));
                  huiYiTongZhiAdapter.notifyDataSetChanged();
              }else {
                  // Later pages are appended to the adapter's array in order, e.g. 10 existing
                  // rows plus 10 received gives 20.
                  JSONArray jsonArray=json.getJSONArray("listData");
                  for(int i=0;i<jsonArray.length();i++){
                      huiYiTongZhiAdapter.getJsonArray().put(jsonArray.getJSONObject(i));
                  }
                  huiYiTongZhiAdapter.notifyDataSetChanged();

              }

                hasnext=json.getBoolean("hasNext");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // 不需显示下拉更新的view
            setLastUpdateTime();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasnext);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.create_huiyi){
            // Request code 1850 lets onActivityResult recognise the return from AddHuiYiActivity.
            startActivityForResult(new Intent(this,AddHuiYiActivity.class),1850);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from AddHuiYiActivity with result 1850 reloads page 0; any other result
        // leaves the list as it is.
        if(requestCode==1850){
            if(resultCode==1850){
                pageNum=0;
                refrash("true");
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Result 1950 goes back to the caller for both the home button and Back.
            setResult(1950);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1950);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
