/*
 * Lets the user build a named group from a contact tree and send it to the server. refreshData
 * parses the stored JSON tree with fastjson, sets every node's select flag to 1 and shows it in a
 * RecyclerView through TreeRecyclerAdapter. The chosen members arrive as a key-to-value map,
 * either from a sticky EventBus MessageEvent or from the refrash callback. refreshGridView
 * rebuilds the member grid and the comma-joined id buffer sb from that map. The save menu action
 * checks the name and the grid, then posts GROUP_NAME and CONTACTS_IDS with the stored token;
 * mHandler turns the OkHttp result into toasts or a finish with result 200.
 */
package com.lk.zh.main.langkunzw;

import android.annotation.SuppressLint;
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
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.CountyItemParent2;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.look_file.MessageEvent;
import com.lk.zh.main.langkunzw.look_file.ProvinceItemParent;
import com.lk.zh.main.langkunzw.look_file.Test;
import com.lk.zh.main.langkunzw.select_adapter.GridAdapter;
import com.lk.zh.main.langkunzw.select_adapter.GroupSelectAdapter;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveActivity extends AppCompatActivity implements GroupSelectListener, GridView.OnItemClickListener {

    /**
     * Passed to httpPost together with the URL, the parameters and the callback.
     */
    private String TAG = SaveActivity.class.getSimpleName();
    private RecyclerView rv_content;
    private TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter();
    /**
     * Root nodes of the full tree, parsed in refreshData; the search filter reads it, and an empty
     * query shows it again.
     */
    private List<ListDataBean> mListData;


    TextView name, maintitle;
    DataSharedPreferences sharedPreferences;
    ExpandableListView tree_view_simple;
    /**
     * Parsed from preferences in onCreate; user is parsed again before each save so the token
     * comes from the latest stored value.
     */
    JSONArray list, list1, list2;
    JSONObject user;
    GroupSelectAdapter listViewAdapter;
    GridView gridview;
    GridAdapter gridAdapter;


    LoadingWindow loading;
    int memberAccounts = -1;
    Toolbar toolbar;
    HashMap<String, String> map;
    int type = 0;
    /**
     * Keys of the current selection, rebuilt alongside sb in refreshGridView.
     */
    ArrayList<String> rtnlist = new ArrayList<String>();
    /**
     * [key, value] pairs backing the grid; a grid position in onItemClick indexes straight into
     * this list.
     */
    private ArrayList<String[]> mArrayList;
    /**
     * Last map received over EventBus; onStop clears it only when the activity is finishing.
     */
    private HashMap<String, String> mRes;

    /**
     * Each selected key followed by a comma, e.g. keys 7 and 9 give "7,9,"; the save step strips
     * the trailing comma.
     */
    StringBuffer sb = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("创建群组");
        // Must run before refreshData, which sets the adapter on rv_content.
        settingView();
        name = (TextView) findViewById(R.id.name);
        tree_view_simple = (ExpandableListView) findViewById(R.id.tree_view_simple);
        // A JSONException here skips the remaining parses, so the later fields stay null; the
        // exception is only printed.
        try {
            list = new JSONArray(sharedPreferences.getData());
            list1 = new JSONArray(sharedPreferences.getData1());
            list2 = new JSONArray(sharedPreferences.getData2());
            user = new JSONObject(sharedPreferences.getUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gridview = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter(this);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(this);
        refreshData();
    }

    private void settingView() {
        //初始化RecyclerView
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        // Six-span grid layout for the tree items.
        rv_content.setLayoutManager(new GridLayoutManager(this, 6));
        rv_content.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Walks exactly four levels (root, child, grandchild, great-grandchild) setting select to 1,
     * then builds the tree items; deeper nodes keep their parsed flag.
     */
    public void refreshData() {

        Test test = JSON.parseObject(sharedPreferences.getData3(), Test.class);
        mListData = test.getListData();
        for (ListDataBean x : mListData) {
            List<ListDataBean> SUBNODE = x.getSUBNODE();
            x.setSelect(1);
            for (ListDataBean lx : SUBNODE) {
                lx.setSelect(1);
                List<ListDataBean> SUBNODE4 = lx.getSUBNODE();
                for (ListDataBean lx4 : SUBNODE4) {
                    List<ListDataBean> SUBNODE2 = lx4.getSUBNODE();
                    lx4.setSelect(1);
                    for (ListDataBean lx2 : SUBNODE2) {
                        lx2.setSelect(1);
                    }
                }
            }
        }

        // ProvinceItemParent is the item class for the roots; the adapter is reassigned to the
        // view after its data is replaced.
        treeRecyclerAdapter.setDatas(ItemHelperFactory.
                createTreeItemList(mListData, ProvinceItemParent.class, null));
        rv_content.setAdapter(treeRecyclerAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.xuanze:
                String trim = name.getText().toString().trim();
                // An empty or all-whitespace name shows an error on the field and sends nothing.
                if (TextUtils.isEmpty(trim)) {
                    name.setError(Tools.Textformat(this, "请输入群组名称"));
                    return true;
                }

                // An empty grid shows a toast and sends nothing.
                if (gridAdapter.getCount() == 0) {
                    Toast.makeText(this, "请选择群成员", Toast.LENGTH_SHORT).show();
                    return true;
                }

                HashMap<String, String> map1 = new HashMap<>();
                map1.put("GROUP_NAME", trim);
                // Drops the trailing comma, e.g. "7,9," becomes "7,9".
                map1.put("CONTACTS_IDS", sb.toString().substring(0, sb.toString().length() - 1));

                try {
                    user = new JSONObject(sharedPreferences.getUser());
                    OkHttpUtils.getInstane().httpPost(Tools.SAVE_QUNZU, map1, TAG, callBack1, user.getString("TOKEN"));
                    // Shown after the request is queued; mHandler dismisses it whatever result
                    // arrives.
                    loading.shows(R.string.logining);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
        return true;
    }

    /**
     * Runs on an OkHttp thread, so it only forwards to mHandler: a failure as what 500, a response
     * with its HTTP code as what and its body text as obj.
     */
    private Callback callBack1 = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code();
            // The body is read here, off the main thread, because reading it blocks.
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading.dissmiss();
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject resposneObject = new JSONObject(msg.obj
                                .toString());
                        // Only when success is true does it toast the server message, set result
                        // 200 and finish; success false only dismisses the loading window.
                        if (resposneObject.getBoolean("success")) {
                            Toast.makeText(SaveActivity.this, resposneObject.getString("message"), Toast.LENGTH_LONG).show();
                            setResult(200);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 202:
                    break;
                case 500:
                    Toast.makeText(SaveActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    break;
                // Any other code is toasted as its number, e.g. 404 shows "404".
                default:
                    Toast.makeText(SaveActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any sticky MessageEvent posted before the activity started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // A stop while merely backgrounded keeps the selection map; it is cleared only when
        // finishing.
        if (mRes != null && isFinishing()) {
            mRes.clear();
        }
    }

    /**
     * Every action, whether "mailList", "mailList2", "mailList0" or another, takes the same path:
     * cast the payload to a map, keep it in mRes and refresh the grid.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getAction().equals("mailList")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else if (event.getAction().equals("mailList2")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else if (event.getAction().equals("mailList0")) {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        } else {
            mRes = (HashMap<String, String>) event.getT();
            refreshGridView(mRes);
        }
    }

    @Override
    public void refrash(HashMap<String, String> map) {
        refreshGridView(map);
    }

    /**
     * Replaces mArrayList, sb and rtnlist outright, so no earlier selection remains; the order
     * follows HashMap iteration, not the order of selection.
     */
    private void refreshGridView(HashMap<String, String> map) {
        mArrayList = new ArrayList<>();
        sb = new StringBuffer();
        rtnlist = new ArrayList<String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            mArrayList.add(new String[]{mapKey, mapValue});
            sb.append(mapKey + ",");
            rtnlist.add(mapKey);
        }
        gridAdapter.setList(mArrayList);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the clicked member's key to cancel1 on a new CountyItemParent2; the grid list is
        // not edited here, and both adapters are only told to redraw.
        CountyItemParent2 countyItemParent2 = new CountyItemParent2();
        countyItemParent2.cancel1(mArrayList.get(position)[0]);
        treeRecyclerAdapter.getItemManager().notifyDataChanged();
        gridAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_select, menu);
        MenuItem searchItem = menu.findItem(R.id.backUp);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setQueryHint("请输入搜索内容");
        // The search view starts collapsed to its icon.
        mSearchView.setIconified(true);
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchText.setHint("请输入搜索内容");
        searchText.setHintTextColor(Color.WHITE);
        searchText.setTextColor(Color.WHITE);


        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // An empty query posts the full root list back, so the whole tree is shown again.
                if (TextUtils.isEmpty(newText)) {
                    Message message = handler.obtainMessage();
                    message.obj = mListData;
                    handler.sendMessage(message);
                } else {
                    // On a pool thread, scans four levels and adds each node whose NAME contains
                    // the text, giving a flat list. For example, query "A" with root "AB" and
                    // child "AC" yields [AB, AC], and each is shown as its own root item.
                    Tools.cachedThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            List<ListDataBean> list = new ArrayList<>();
                            for (int i = 0; i < mListData.size(); i++) {
                                ListDataBean listDataBean = mListData.get(i);
                                if (listDataBean.getNAME().contains(newText)) {
                                    list.add(listDataBean);
                                }
                                List<ListDataBean> user = listDataBean.getSUBNODE();
                                for (ListDataBean user2 : user) {
                                    if (user2.getNAME().contains(newText)) {
                                        list.add(user2);
                                    }
                                    List<ListDataBean> user3 = user2.getSUBNODE();
                                    for (ListDataBean user4 : user3) {
                                        if (user4.getNAME().contains(newText)) {
                                            list.add(user4);
                                        }
                                        List<ListDataBean> user5 = user4.getSUBNODE();
                                        for (ListDataBean user6 : user5) {
                                            if (user6.getNAME().contains(newText)) {
                                                list.add(user6);
                                            }
                                        }
                                    }
                                }
                            }
                            Message message = handler.obtainMessage();
                            message.obj = list;
                            handler.sendMessage(message);
                        }
                    });
                }
                // Returning false leaves the search view's default handling in place.
                return false;
            }
        });

        return true;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<ListDataBean> obj = (List<ListDataBean>) msg.obj;
            treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList(obj, ProvinceItemParent.class, null));
            rv_content.setAdapter(treeRecyclerAdapter);
            if (obj.size() == 0) {
                treeRecyclerAdapter.getItemManager().clean();
            }
        }
    };

}
