/*
 * Shows the members of one group, passed in as a JSON object, and offers two toolbar actions:
 * editing the group in EditActivity and creating a chat team from its members. onCreate parses the
 * group, reads the stored user and calls initData, whose reply comes back through callBack and
 * mHandler and fills the adapter. The adapter's array is the state both actions read, so they act
 * on whatever the last successful load put there. When the edit screen returns result 300, this
 * activity passes result 200 to its own caller and closes.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import com.lk.zh.main.langkunzw.utils.Tools;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.Nim.team.TeamCreateHelper;
import com.lk.zh.main.langkunzw.adapter.QunZuXxAadpter;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QunZuXiangXIActivity extends AppCompatActivity implements View.OnClickListener {
    DataSharedPreferences sharedPreferences;
    JSONObject user;
    LoadingWindow loading;
    String TAG = "QunZuXiangXIActivity";
    Toolbar toolbar;
    TextView maintitle;
    ListView listview;
    QunZuXxAadpter qunZuXxAadpter;
    TextView bianji, qunliao;
    JSONObject qunzu;
    String APPGROUP_ID, GROUP_NAME;

    /**
     * Posts status and body text to mHandler; a connection failure is sent as 500, which the
     * handler shows as the network error toast.
     */
    private Callback callBack = new Callback() {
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

    /**
     * Has no 201 case, so only a 200 reply fills the list; any other code appears as a number in a
     * toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    loadData(msg.obj);
                    break;
                case 500:
                    Toast.makeText(QunZuXiangXIActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(QunZuXiangXIActivity.this, "" + msg.what, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_xiang_xi);
        toolbar = findViewById(R.id.toolbar);
        maintitle = findViewById(R.id.maintitle);

        Intent intent = getIntent();
        try {

            // The APPGROUP_ID extra carries the whole group object as JSON, not just the id; it is
            // kept in qunzu so the edit screen can be given it as is. If parsing fails,
            // APPGROUP_ID and GROUP_NAME stay null and neither title is set.
            qunzu = new JSONObject(intent.getStringExtra("APPGROUP_ID"));
            APPGROUP_ID = qunzu.getString("APPGROUP_ID");
            GROUP_NAME = qunzu.getString("GROUP_NAME");
            toolbar.setTitle("");
            maintitle.setText(GROUP_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);

        // Both action buttons are looked up inside the toolbar, not the activity content.
        bianji = toolbar.findViewById(R.id.bianji);
        bianji.setOnClickListener(this);
        qunliao = toolbar.findViewById(R.id.qunliao);
        qunliao.setOnClickListener(this);

        listview = findViewById(R.id.listview);

        qunZuXxAadpter = new QunZuXxAadpter(this);
        listview.setAdapter(qunZuXxAadpter);

        try {

            // initData needs the TOKEN of the stored user; if that string is not valid JSON the
            // request is never sent.
            user = new JSONObject(sharedPreferences.getUser());
            initData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() throws JSONException {
        // The loading window stays up until mHandler receives the member list reply.
        loading.shows(R.string.logining);
        OkHttpUtils.getInstane().httpGet(Tools.BJ_QUNZU + "?APPGROUP_ID=" + APPGROUP_ID, TAG, callBack, user.getString("TOKEN"));
    }

    private void loadData(Object obj) {
        try {
            JSONObject object = new JSONObject(obj.toString());
            if (object.getBoolean("success")) {
                qunZuXxAadpter.setJsonArray(object.getJSONArray("listData"));
                qunZuXxAadpter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bianji:
                Intent intent = new Intent(this, EditActivity.class);
                // Sends the current member array and the group object as JSON strings; request
                // code 300 is matched in onActivityResult.
                intent.putExtra("listData", qunZuXxAadpter.getJsonArray().toString());
                intent.putExtra("qunzu", qunzu.toString());
                startActivityForResult(intent, 300);
                break;
            case R.id.qunliao:
                final JSONArray jsonArray = qunZuXxAadpter.getJsonArray();
                final ArrayList<String> list = new ArrayList<>();
                // Collects each member's CONTACTS_ID; a member without one throws inside the loop
                // and is skipped, so e.g. [{CONTACTS_ID:a},{},{CONTACTS_ID:b}] yields [a, b].
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        list.add(jsonArray.getJSONObject(i).getString("CONTACTS_ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no ids there is no one to add, so no team is created.
                if (list.size() == 0) {
                    return;
                }
                // The team takes the group's name and the collected ids; only success closes this
                // screen, while failure codes and exceptions are ignored and leave it open.
                TeamCreateHelper.createNormalTeam(QunZuXiangXIActivity.this, GROUP_NAME, list, true, new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult result) {
                        QunZuXiangXIActivity.this.finish();

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 300 from the edit screen is acted on: this screen forwards result 200 to its
        // caller and closes rather than reloading itself.
        if (requestCode == 300 && resultCode == 300) {
            setResult(200);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
