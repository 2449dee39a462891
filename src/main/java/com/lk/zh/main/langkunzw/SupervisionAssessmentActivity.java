/*
 * Shows a three-column grid of supervision categories with a badge count, and opens the report or
 * list screen for the tapped cell. On start it reads the token, builds the grid from the count
 * stored in DataSharedPreferences, fetches the organisation codes that the list screens need, and
 * registers a receiver that refreshes the badge. Network callbacks run off the UI thread and pass
 * their results to mHandler, which parses them on the main thread: code 200 carries organisation
 * codes, 201 carries the badge count and 500 means failure. Coming back from DuBanActivity, or
 * receiving the broadcast, re-requests the count and rebuilds the grid adapter.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
import com.lk.zh.main.langkunzw.utils.Tools;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.RecyclerGridAdapter;
import com.lk.zh.main.langkunzw.adapter.RecyclerItemClickListener;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.work.DuBanActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//督办考核
public class SupervisionAssessmentActivity extends BaseActivity{
    private RecyclerView rv_list;
    private Toolbar toolbar;
    /**
     * Titles in grid order; the index of each title is the position handled in onItemClick, and it
     * must stay aligned with imgdata.
     */
    private String[] data = {"督查通报", "专项督办", "领导专项批示件", "领导签批文件", "会议议定事项", "年度考核", "领导调研交办事项","文件下发"  };//网格的标题
    /**
     * Icons matched to data by index, so both arrays need the same length and order.
     */
    private int[] imgdata = {R.mipmap.icon_dctb, R.mipmap.icon_zxdb, R.mipmap.icon_ldjb, R.mipmap.icon_ldqp, R.mipmap.icon_hygz, R.mipmap.icon_ndgz, R.mipmap.icon_dyxc, R.mipmap.icon_wjxa,}; //网格内的图标
    /**
     * Filled by loadData from the first request; until that reply is handled it is null, and a
     * list screen opened that early receives null.
     */
    private String INSPECTION_ORG_CODES;
    /**
     * Session token passed in by the caller and forwarded to every request and to each list screen
     * opened here.
     */
    private String token;
    String TAG = "SupervisionAssessmentActivity";
    private DataSharedPreferences sharedPreferences;

    @Override
    protected int intiLayout() {
        return R.layout.activity_supervision_assessment;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        // Holds the stored badge count that settingRecyclerView and refrashQP read.
        sharedPreferences = DataSharedPreferences.getInstance(this);
    }

    @Override
    protected void initData() {
        // Read before requestNet runs, because that request sends it.
        token = getIntent().getStringExtra("token");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        settingRecyclerView();
        // Asynchronous: INSPECTION_ORG_CODES stays null until the 200 reply is handled.
        requestNet();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.BROADCAST_ACTION);
        // Registered on the application context, so onDestroy must unregister from that same
        // context; each broadcast triggers a new badge request.
        getApplicationContext().registerReceiver(QiPaoReceiver, filter);// 向全局注册一个广播接收器--气泡刷新
    }


    private void settingRecyclerView() {
        // Three columns, so the eight titles fill rows of 3, 3 and 2.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(mLayoutManager);
        int duBan = sharedPreferences.getDuBan();
        // The badge count is passed to the adapter as a string; a stored 4 becomes "4".
        RecyclerGridAdapter adapter = new RecyclerGridAdapter(this, data, imgdata, duBan+"");
        rv_list.setAdapter(adapter);
        // Positions are indexes into data: 0 opens the report screen, and 1 to 7 open the list
        // screen with a category id.
        rv_list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0://督查通报
                        Intent duban = new Intent();
                        duban.setClass(SupervisionAssessmentActivity.this, DuBanActivity.class);
                        // Request code 1950 is matched in onActivityResult, which refreshes the
                        // badge when that screen returns with the same result code.
                        startActivityForResult(duban,1950);
                        break;
                    case 1://专项督办
                        Intent inte = new Intent();
                        inte.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte.putExtra("token", token);
                        // Mark "2" makes the list screen call the task-list request filtered by
                        // dictionaries_ID.
                        inte.putExtra("mark", "2");
                        inte.putExtra("dictionaries_ID", "7085dbccfa82433b955c4df6b76e5900");
                        inte.putExtra("title", "专项督办");
                        startActivity(inte);
                        break;
                    case 2://领导专项批示件
                        Intent inte2 = new Intent();
                        inte2.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte2.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte2.putExtra("token", token);
                        inte2.putExtra("mark", "2");
                        inte2.putExtra("dictionaries_ID", "2a7092e738214710aa4612a277919a3b");
                        inte2.putExtra("title", "领导专项批示件");
                        startActivity(inte2);
                        break;
                    case 3://领导签批文件
                        Intent inte3 = new Intent();
                        inte3.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte3.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte3.putExtra("token", token);
                        inte3.putExtra("mark", "2");
                        inte3.putExtra("dictionaries_ID", "457a45e38cd14c4e97d73f363aab0b6a");
                        inte3.putExtra("title", "领导签批文件");
                        startActivity(inte3);
                        break;
                    case 4://会议议定事项
                        Intent inte4 = new Intent();
                        inte4.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte4.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte4.putExtra("token", token);
                        inte4.putExtra("mark", "2");
                        inte4.putExtra("dictionaries_ID", "8bb723f6c77840c498fe1c96ac038ef9");
                        inte4.putExtra("title", "会议议定事项");
                        startActivity(inte4);
                        break;
                    case 5://年度考核
                        Intent inte5 = new Intent();
                        inte5.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte5.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte5.putExtra("token", token);
                        inte5.putExtra("mark", "2");
                        inte5.putExtra("dictionaries_ID", "9eb2964acdc74a41bc6ab946f48b2b24");
                        inte5.putExtra("title", "年度考核");
                        startActivity(inte5);
                        break;
                    case 6://领导调研交办事项
                        Intent inte6 = new Intent();
                        inte6.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte6.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte6.putExtra("token", token);
                        inte6.putExtra("mark", "2");
                        inte6.putExtra("dictionaries_ID", "d149cbae83e64d5a8a6e6911647cbd6a");
                        inte6.putExtra("title", "领导调研交办事项");
                        startActivity(inte6);
                        break;
                    case 7://文件下发
                        Intent inte7 = new Intent();
                        inte7.setClass(SupervisionAssessmentActivity.this, SupervisionListActivity.class);
                        inte7.putExtra("INSPECTION_ORG_CODES", INSPECTION_ORG_CODES);
                        inte7.putExtra("token", token);
                        inte7.putExtra("dictionaries_ID", "7085dbccfa82433b955c4df6b76e5900");
                        // Mark "1" makes the list screen fetch the file list instead, and that
                        // request does not send dictionaries_ID.
                        inte7.putExtra("mark", "1");
                        inte7.putExtra("title", "文件下发");
                        startActivity(inte7);
                        break;
                }
            }
        }));
    }

    //获取机构代码
    private void requestNet() {
        // GET with the token; the reply reaches callBack on an OkHttp worker thread, not the UI
        // thread.
        OkHttpUtils.getInstane().httpGet(Tools.FIND_DUC, TAG, callBack, token);
    }


    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // 500 marks a transport failure; the handler then only fills a fallback code.
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // The raw HTTP status becomes the message code, so only a 200 reply reaches loadData
            // and any other status is shown as a toast.
            message.what = response.code();
            // The body is read here, off the main thread, before the response is handed on;
            // string() reads it completely.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    private void loadData(Object obj) {
        try {
            // Expects {"data":{"INSPECTION_ORG_CODES":...}}; on a parse error the field keeps its
            // previous value.
            JSONObject object = new JSONObject(obj.toString());
            JSONObject data = object.getJSONObject("data");
            INSPECTION_ORG_CODES = data.getString("INSPECTION_ORG_CODES");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                // Badge reply: qingqiuQiPao turns a 200 status into 201 so it does not collide
                // with the organisation-code reply.
                case 201://气泡
                    try {
                        JSONObject ja = new JSONObject(msg.obj.toString());
                        if(ja.getBoolean("success")){
                            JSONObject data = ja.getJSONObject("data");
                            // A JSON null count is stored as 0 instead of making getInt throw.
                            if(data.isNull("DCKHCOUNT")){
                                DUBAN = 0;
                            }else{
                                DUBAN = data.getInt("DCKHCOUNT");
                            }
                            // Saved so that refrashQP and a later settingRecyclerView read the
                            // same value.
                            sharedPreferences.addDuBan(DUBAN);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when success is false or parsing fails, and redraws with whatever
                    // count is stored.
                    refrashQP();
                    break;
                default:
                    // Any other status, from either request, is shown as its bare number.
                    Toast.makeText(SupervisionAssessmentActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
                case 500://气泡请求失败也到这里, 已取到的机构代码不覆盖
                    // Both requests fail through this case; the fallback is set only while no
                    // codes have been loaded, so a badge failure after a good reply keeps the real
                    // codes.
                    if (INSPECTION_ORG_CODES == null) INSPECTION_ORG_CODES = "123";
                    break;
            }
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Result code 1950 is set before finishing, the same code this screen expects back
                // from DuBanActivity.
                setResult(1950);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Last badge count parsed from a 201 reply; it is saved to preferences right after being set.
     */
    int DUBAN = 0;

    private void qingqiuQiPao() {
        HashMap<String, String> params = new HashMap<String, String>();
        // POST with empty parameters; only the token identifies the user.
        OkHttpUtils.getInstane().httpPost(Tools.SIZE, params, TAG, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = mHandler.obtainMessage();
                // Turns success into 201 so the handler parses the body as a badge count; any
                // other status passes through unchanged to the toast branch.
                message.what = response.code() == 200 ? 201 : response.code();
                message.obj = response.body().string();
                mHandler.sendMessage(message);
                call.cancel();
            }
        }, token);
    }

    private BroadcastReceiver QiPaoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The request completes later, so refrashQP here only redraws the stored count, and
            // the 201 case redraws again with the new one.
            qingqiuQiPao();
            refrashQP();
        }
    };

    private void refrashQP() {
        int duBan = sharedPreferences.getDuBan();
        // A new adapter is built because the count reaches the adapter only through its
        // constructor.
        RecyclerGridAdapter adapter = new RecyclerGridAdapter(this, data, imgdata, duBan+"");
    rv_list.setAdapter(adapter);
    adapter.notifyDataSetChanged();
}

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only the report screen's request code combined with result 1950 triggers a refresh.
        if(requestCode == 1950 && resultCode == 1950){
            qingqiuQiPao();
            refrashQP();
        }
    }
    /**
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets result 1950 on every key press, so the caller gets it when the screen closes by the
        // back key as well as by the home button.
        setResult(1950);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Must use the same application context as initData; otherwise the receiver would outlive
        // this screen.
        getApplicationContext().unregisterReceiver(QiPaoReceiver);
    }
}
