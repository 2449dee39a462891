/*
 * Shows a drill-down list of overview entries loaded once from the server as a tree. initData
 * starts the GET request. callBack reads the response on OkHttp's thread and posts it to mHandler,
 * which fills HsGkAdapter with the children of the first tree node. Tapping an item with children
 * saves the current list in levels at position index, then descends. Back and the toolbar up arrow
 * pop one level until index is 0, and then the activity finishes. Items flagged isYzw open
 * WebActivity.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import com.lk.zh.main.langkunzw.utils.Tools;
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

import com.lk.zh.main.langkunzw.adapter.HsGkAdapter;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HsGkActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    String TAG="HsGkActivity";
    Toolbar toolbar;
    TextView maintitle;
    ListView listview;
    String parentId="1";
    HsGkAdapter hsGkAdapter;
    JSONObject jb;
    String token;
    LoadingWindow loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hs_gk);
        loading=new LoadingWindow(this,R.style.loading);
        // The token from the starting intent is passed to the list request and forwarded to
        // WebActivity on item taps.
        token=getIntent().getStringExtra("token");
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        maintitle=(TextView)findViewById(R.id.maintitle);
        maintitle.setText("红山概况");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listview=(ListView)findViewById(R.id.listview);
        initData();
    }

    /**
     * Sets up the adapter and click listener before the request is sent, so the response only has
     * to swap the adapter's array.
     */
    private void initData() {
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.colorGray2)));// 设置item分隔线颜色
        listview.setDividerHeight(1);// 设置分隔线的高度为1px。使高度生效的同时，颜色也就自然生效了。
        hsGkAdapter=new HsGkAdapter(this);
        listview.setAdapter(hsGkAdapter);
        listview.setOnItemClickListener(this);
        // The result comes back asynchronously through callBack and then mHandler; until then the
        // list stays empty.
        OkHttpUtils.getInstane().httpGet(Tools.HSGK_LIST,TAG,callBack,token);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same level-popping rule as the hardware back key in
        // onKeyDown.
        if(item.getItemId()==android.R.id.home){
            if(index>0){
                index--;
                try {
                    JSONArray jsonArray=levels.getJSONArray(index);//上一层
                    if(jsonArray.length()>0){
                        hsGkAdapter.setJsonArray(jsonArray);
                        hsGkAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                this.finish();
            }
        }
        // Even after popping a level, the event still goes on to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(index>0){
                index--;
                try {
                    JSONArray jsonArray=levels.getJSONArray(index);//上一层
                    if(jsonArray.length()>0){
                        hsGkAdapter.setJsonArray(jsonArray);
                        hsGkAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning true consumes the back key so the activity stays open while an upper
                // level is shown; only at index 0 does it finish.
                return true;
            }else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /** 请求回调 */
    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message mes = mHandler.obtainMessage();
            mes.what = response.code();
            // The body string can be read only once, so it is read here and carried in msg.obj;
            // the HTTP status travels in msg.what.
            mes.obj = response.body().string();
            mHandler.sendMessage(mes);
            call.cancel();
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    try {
                        jb=new JSONObject(msg.obj.toString());
                        if(jb.getBoolean("success")){
                            // Expects data.tree to hold one root node and shows only that root's
                            // children as the top level; any missing key ends in the JSONException
                            // catch and leaves the list empty.
                            JSONArray jsonArray=jb.getJSONObject("data").getJSONArray("tree").getJSONObject(0).getJSONArray("children");
                            hsGkAdapter.setJsonArray(jsonArray);
                            hsGkAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Codes 201 and 202 are accepted silently here, while 500 comes only from
                // onFailure.
                case 202:
                    break;
                case 201:
                    break;
                case 500:
                    Toast.makeText(HsGkActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    break;
                // Any other HTTP status is shown to the user as a bare number.
                default:
                    Toast.makeText(HsGkActivity.this, ""+msg.what, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * index is the current depth and 0 is the top level. levels[i] holds the list that was shown
     * at depth i before descending.
     */
    int index=0;
    JSONArray levels=new JSONArray();//走过的各层, 返回时取上一层
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        JSONObject jb= (JSONObject) hsGkAdapter.getItem(position);
        try {
            // Worked case: at index 0, tapping a node with three children stores the top list in
            // levels[0], sets index to 1 and shows the three children. Back then sets index to 0
            // and shows levels[0] again.
            if(0==jb.getInt("isGjd")) {
                JSONArray jm=jb.getJSONArray("children");
                if(jm.length()>0){
                    // put(index, …) replaces any list left at that depth from an earlier branch,
                    // so stale deeper entries are never read.
                    levels.put(index,hsGkAdapter.getJsonArray());
                    index++;
                    hsGkAdapter.setJsonArray(jm);
                    hsGkAdapter.notifyDataSetChanged();
                }
            }
            // This check runs independently of the one above, so an item can both descend and open
            // WebActivity.
            if(1==jb.getInt("isYzw")){
                Intent intent=new Intent();
                intent.setClass(HsGkActivity.this,WebActivity.class);
                intent.putExtra("mlid",jb.getString("id"));
                intent.putExtra("token",token);
                intent.putExtra("title",jb.getString("name"));
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
