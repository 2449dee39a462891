/*
 * Lets the user change an existing group's name and members and sends the change to the server.
 * onCreate builds a selectable contact tree from stored data, fills the shared Const.selected map
 * from the listData extra, and posts that map as a sticky "result" event. The EventBus subscriber
 * and the GroupSelectListener callback both lead to refreshGridView, which rebuilds the grid of
 * chosen members and the comma-joined id string sb. The save menu item posts the name, ids and
 * APPGROUP_ID, and mHandler turns the HTTP reply into a toast and result code 300. The search box
 * filters the tree on a pool thread and hands the matches to handler.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.look_file.CountyItemParent2;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.look_file.MessageEvent;
import com.lk.zh.main.langkunzw.look_file.ProvinceItemParent;
import com.lk.zh.main.langkunzw.look_file.Test;
import com.lk.zh.main.langkunzw.select_adapter.GridAdapter;
import com.lk.zh.main.langkunzw.utils.GroupSelectListener;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity implements GroupSelectListener, AdapterView.OnItemClickListener {
    private String TAG = "EditActivity";
    EditText name;
    LoadingWindow loading;
    Toolbar toolbar;
    DataSharedPreferences sharedPreferences;
    HashMap<String, String> map;
    JSONObject user, qunzuxinxi;
    private RecyclerView recyclerView;
    private TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter();
    TextView maintitle;
    /**
     * Full contact tree built by refreshData; the search filter reads it, and an empty query
     * restores it.
     */
    private List<ListDataBean> mListData;
    private HashMap<String, String> mRes;
    GridView gridview;
    GridAdapter gridAdapter;
    /**
     * Pairs of [id, name] in grid order, so onItemClick can turn a grid position back into a
     * contact id.
     */
    private ArrayList<String[]> mArrayList;
    /**
     * Comma-separated member ids, each followed by a comma, rebuilt by refreshGridView; the save
     * action cuts off the last character before sending.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Holds the same member ids as a list and is rebuilt together with sb.
     */
    ArrayList<String> rtnlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        maintitle = findViewById(R.id.maintitle);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        maintitle.setText("群组编辑");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        name = (EditText) findViewById(R.id.name);
        gridview = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter(this);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(this);
        // settingView runs first so the tree adapter is set before any selection arrives; the
        // sticky event posted by initdata is delivered once onStart registers this activity.
        settingView();
        Intent intent = getIntent();
        initdata(intent.getStringExtra("listData"),intent.getStringExtra("qunzu"));
    }

    private void initdata(String listData, String qunzu) {
        try {
            // Both extras must be JSON strings; a parse failure is only printed, which can leave
            // the name empty and the selection partly filled.
            qunzuxinxi = new JSONObject(qunzu);
            name.setText(qunzuxinxi.getString("GROUP_NAME"));
            JSONArray cygnz = new JSONArray(listData);
            for (int i = 0; i < cygnz.length() ; i++) {
                // Entries are put into Const.selected keyed by CONTACTS_ID, so a repeated id keeps
                // only its last NAME; the map is not cleared here, so earlier entries remain.
                Const.selected.put(cygnz.getJSONObject(i).getString("CONTACTS_ID"), cygnz.getJSONObject(i).getString("NAME"));
            }
            // Posted sticky because nothing is registered yet; onMessageEvent gets it after
            // onStart registers and fills the grid from it.
            EventBus.getDefault().postSticky(new MessageEvent<HashMap<String, String>>("result",Const.selected));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                EditActivity.this.finish();
                break;
            case R.id.xuanze:
                final String Name = name.getText().toString().trim();
                if (TextUtils.isEmpty(Name)) {
                    name.setError(Tools.Textformat(this, "请输入群组名称"));
                    return true;
                }
                // An empty grid means no members are chosen, so nothing is sent.
                if (gridAdapter.getCount() == 0) {
                    Toast.makeText(EditActivity.this, "请选择群成员", Toast.LENGTH_SHORT).show();
                    return true;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("GROUP_NAME", Name);
                // sb ends with a comma after every id: for ids 7 and 9 it holds "7,9," (order may
                // vary), which is sent as "7,9".
                map.put("CONTACTS_IDS", sb.toString().substring(0, sb.toString().length()-1));
                try {
                    map.put("APPGROUP_ID", qunzuxinxi.getString("APPGROUP_ID"));
                    JSONObject user = new JSONObject(sharedPreferences.getUser());
                    // The token comes from the stored user JSON; callBack1 receives the reply on
                    // an OkHttp thread.
                    OkHttpUtils.getInstane().httpPost(Tools.EDIT_QUNZU, map, TAG, callBack1, user.getString("TOKEN"));
                    // The loading window is closed again in mHandler, whatever the outcome.
                    loading.shows(R.string.logining);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    public void refrash(HashMap<String, String> map) {
        refreshGridView(map);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the id at the tapped grid position to cancel1, then refreshes both the tree and
        // the grid so they show the same selection.
        CountyItemParent2 countyItemParent = new CountyItemParent2();
        countyItemParent.cancel1(mArrayList.get(position)[0]);
        treeRecyclerAdapter.getItemManager().notifyDataChanged();
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_select, menu);
        MenuItem item = menu.findItem(R.id.backUp);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setQueryHint("请输入搜索内容");
        searchView.setIconified(true);

        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.
                findViewById(R.id.search_src_text);
        searchText.setHint("请输入搜索内容");
        searchText.setHintTextColor(Color.WHITE);
        searchText.setTextColor(Color.WHITE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {

                // An empty query sends the full mListData through handler, so the whole tree comes
                // back.
                if (TextUtils.isEmpty(newText)) {
                    Message msg = handler.obtainMessage();
                    msg.obj = mListData;
                    handler.sendMessage(msg);
                    return false;
                } else {
                    // A non-empty query is matched on a pool thread with String.contains on NAME
                    // at four tree levels. Matches go into one flat list, so a parent and its
                    // matching child both appear.
                    Tools.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            List<ListDataBean> listDataBeanList = new ArrayList<>();
                            int size = mListData.size();
                            for (int i = 0; i < size; i++) {
                                ListDataBean listDataBean = mListData.get(i);
                                if (listDataBean.getNAME().contains(newText)) {
                                    listDataBeanList.add(listDataBean);
                                }
                                List<ListDataBean> subnode = listDataBean.getSUBNODE();

                                for (ListDataBean listDataBean1 : subnode) {
                                    if (listDataBean1.getNAME().contains(newText)) {
                                        listDataBeanList.add(listDataBean1);
                                    }
                                    // subnode is reassigned inside the loop over it, but each
                                    // for-each keeps its own iterator, so the walk over the outer
                                    // list goes on as before.
                                    subnode = listDataBean1.getSUBNODE();
                                    for (ListDataBean listDataBean2 : subnode) {
                                        if (listDataBean2.getNAME().contains(newText)) {
                                            listDataBeanList.add(listDataBean2);
                                        }
                                        subnode = listDataBean2.getSUBNODE();
                                        for (ListDataBean listDataBean3 : subnode) {
                                            if (listDataBean3.getNAME().contains(newText)) {
                                                listDataBeanList.add(listDataBean3);
                                            }
                                        }


                                    }
                                }
                            }
                            // The result is handed to handler because the adapter has to be
                            // changed on the main thread.
                            Message msg = handler.obtainMessage();
                            msg.obj = listDataBeanList;
                            handler.sendMessage(msg);
                        }
                    });
                }

                return false;
            }
        });
        return true;
    }

    private okhttp3.Callback callBack1 = new okhttp3.Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            // 500 also serves as the marker for a network failure, so a real HTTP 500 shows the
            // same toast.
            mHandler.sendEmptyMessage(500);// 网络请求失败
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = mHandler.obtainMessage();
            msg.what = response.code();
            // The body is read here on the OkHttp thread and passed on as a String, since an
            // OkHttp body can be read only once and UI work waits for the handler.
            msg.obj = response.body().string();
            mHandler.sendMessage(msg);
            call.cancel();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject jb1 = new JSONObject(msg.obj.toString());
                        // A 200 whose success is false shows nothing beyond closing the loading
                        // window.
                        if (jb1.getBoolean("success")) {
                            Toast.makeText(EditActivity.this, jb1.getString("message"), Toast.LENGTH_LONG).show();
                            // Result code 300 tells the calling screen that the group was changed.
                            setResult(300);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 202:
                    break;
                case 500:
                    Toast.makeText(EditActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();

                    break;
                default:
                    // Any other HTTP status is shown as its bare number.
                    Toast.makeText(EditActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void settingView() {
        //初始化控件
        recyclerView = findViewById(R.id.contentView);
        //把adapter的manager设置给RecyclerView
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshData();
    }

    public void refreshData() {
        // getData3 holds the contact tree as JSON; fastjson maps it onto Test, whose listData
        // becomes mListData.
        Test region = JSON.parseObject(sharedPreferences.getData3(), Test.class);
        mListData = region.getListData();
        for (ListDataBean listDataBean : mListData) {
            List<ListDataBean> subnode = listDataBean.getSUBNODE();
            // Levels one and two get select 1 and single election true, while levels three and
            // four get only select 1; the walk goes exactly four levels deep.
            listDataBean.setSelect(1);
            listDataBean.setSingleElection(true);
            for (ListDataBean listDataBean1 : subnode) {
                listDataBean1.setSelect(1);
                listDataBean1.setSingleElection(true);
                subnode = listDataBean1.getSUBNODE();
                for (ListDataBean listDataBean2 : subnode) {
                    List<ListDataBean> subnode2 = listDataBean2.getSUBNODE();
                    listDataBean2.setSelect(1);
                    for (ListDataBean listDataBean3 : subnode2) {
                        listDataBean3.setSelect(1);
                    }
                }
            }
        }
        treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList(mListData, ProvinceItemParent.class, null));
        recyclerView.setAdapter(treeRecyclerAdapter);

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is either the full mListData or a flat list of search matches.
            List<ListDataBean> listDataBeanList = (List<ListDataBean>) msg.obj;
            treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList((List<ListDataBean>) msg.obj, ProvinceItemParent.class, null));
            recyclerView.setAdapter(treeRecyclerAdapter);
            // An empty result also cleans the item manager, so no stale rows stay visible.
            if (listDataBeanList.size() == 0) {
                treeRecyclerAdapter.getItemManager().clean();
            }
        }
    };


    /**
     * Sticky, so the seed event from initdata is delivered on registration. Every action, unknown
     * ones included, treats the payload as the selection map and redraws the grid; the action
     * string only tells the senders apart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(final MessageEvent event) {

        if (event.getAction().equals("mailList")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else if (event.getAction().equals("mailList2")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else if (event.getAction().equals("mailList0")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else if (event.getAction().equals("result")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        }
    }

    /**
     * Rebuilds the grid rows, sb and rtnlist from scratch in HashMap iteration order, so the order
     * of ids in sb is not fixed.
     */
    private void refreshGridView(HashMap<String, String> res) {
        mArrayList = new ArrayList<>();
        sb = new StringBuffer();
        rtnlist = new ArrayList<>();
        for (Map.Entry<String, String> entry : res.entrySet()) {
            mArrayList.add(new String[]{entry.getKey(), entry.getValue()});
                sb.append(entry.getKey() + ",");
                rtnlist.add(entry.getKey());
        }
        gridAdapter.setList(mArrayList);
        gridAdapter.notifyDataSetChanged();
    }



    @Override
    public void onStart() {
        super.onStart();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //反注册事件
        EventBus.getDefault().unregister(this);
        // Clears the selection only when the activity is leaving for good; when the last event
        // came from initdata, mRes is the Const.selected map itself.
        if (mRes != null && isFinishing()) {
            mRes.clear();
        }

        Const.isSingleElection = false;
    }
}
