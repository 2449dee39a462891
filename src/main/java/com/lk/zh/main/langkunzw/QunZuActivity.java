/*
 * Lists the user's groups from the server and lets the user open, create or delete them, reloading
 * the list after each change. OkHttp callbacks post the HTTP status and body to mHandler, which
 * runs on the main thread. The handler hides the loading window and then branches on the message
 * code. A successful delete reply is renamed from 200 to 201 to keep it apart from a list reply.
 * 500 stands for a transport failure.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.adapter.QunZuAadpter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.DialogTools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的群组
public class QunZuActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    DataSharedPreferences sharedPreferences;
    Toolbar toolbar;
    TextView maintitle;
    LoadingWindow loading;
    String TAG = "QunZuActivity";
    ListView listview;
    QunZuAadpter qunZuAadpter;
    JSONObject user;

    /**
     * Callback for the group list request. It runs on an OkHttp thread, so it only packs the
     * status and body into a Message for mHandler and never touches views.
     */
    private Callback callBack = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failures are posted as 500, the code the handler uses for its
            // network-error toast, so a real HTTP 500 reply is handled the same way.
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code();
            // The body can be read only once, so it is turned into a String here on the background
            // thread and the handler receives plain text.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    //删除群组 返回 201
    private Callback callBack1 = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // Renaming 200 to 201 sends a successful delete reply to the handler's 201 branch
            // instead of parsing it as a group list; other codes, for example 403, pass through
            // unchanged to the default toast.
            message.what = response.code() == 200 ? 201 : response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply, failures included, first closes the loading window opened by initData
            // or by the delete action.
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                case 201:
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Toast.makeText(QunZuActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        // The server's message is always shown; the list is reloaded only when
                        // success is true.
                        if (object.getBoolean("success")) {
                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 500:
                    Toast.makeText(QunZuActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    break;
                default:
                    // Any other status, for example 404, is shown as the bare number.
                    Toast.makeText(QunZuActivity.this, "" + msg.what, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.findViewById(R.id.create_qunzu).setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = findViewById(R.id.maintitle);
        maintitle.setText("我的群组");
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        listview = findViewById(R.id.listview);
        try {
            // Starts with an empty array so the list is attached before the first reply arrives.
            qunZuAadpter = new QunZuAadpter(this, new JSONArray());
            listview.setAdapter(qunZuAadpter);
            listview.setOnItemClickListener(this);
            listview.setOnItemLongClickListener(this);
            user = new JSONObject(sharedPreferences.getUser());
            // If the stored user is not valid JSON, user stays null and initData never runs, so
            // the list stays empty with no message.
            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads TOKEN from user on each call, so user must already be parsed; a missing TOKEN throws
     * JSONException to the caller.
     */
    private void initData() throws JSONException {
        loading.shows(R.string.logining);
        OkHttpUtils.getInstane().httpGet(Tools.FIND_QUNZU, TAG, callBack, user.getString("TOKEN"));
    }

    /**
     * Replaces the adapter's data with listData only when success is true; a false flag or a
     * malformed body leaves the current list shown.
     */
    private void loadData(Object obj) {
        try {
            JSONObject object = new JSONObject(obj.toString());
            if (object.getBoolean("success")) {
                qunZuAadpter.setJsonArray(object.getJSONArray("listData"));
                qunZuAadpter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.create_qunzu) {
            // Request code 200 is also used when opening a group's detail screen, so
            // onActivityResult treats both returns the same way.
            startActivityForResult(new Intent(this, SaveActivity.class), 200);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child screen returning result code 200 reloads the list.
        if (requestCode == 200 && resultCode == 200) {
            try {
                initData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject item = (JSONObject) qunZuAadpter.getItem(position);
        Intent intent = new Intent(this, QunZuXiangXIActivity.class);
        // The whole group object is passed as a JSON string under the extra key APPGROUP_ID, not
        // just its id.
        intent.putExtra("APPGROUP_ID", item.toString());
        startActivityForResult(intent, 200);
    }

    //长按删除群组
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final JSONObject item = (JSONObject) qunZuAadpter.getItem(position);
        DialogTools.showGroupPopupMenu(view, this, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the publics menu item deletes. It posts the group's APPGROUP_ID with
                // callBack1, whose reply reloads the list when success is true.
                if (menuItem.getItemId() == R.id.publics) {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("APPGROUP_ID", item.getString("APPGROUP_ID"));
                        loading.shows(R.string.logining);
                        OkHttpUtils.getInstane().httpPost(Tools.DELETE_QUNZU, param, TAG, callBack1, user.getString("TOKEN"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // Returning true consumes the long press so no item click follows it.
        return true;
    }
}
