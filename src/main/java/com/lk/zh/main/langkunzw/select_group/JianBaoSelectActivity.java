/*
 * Shows a four-level organisation tree read from saved JSON and lets the user pick contacts from
 * it, listing the picks as chips in a grid and returning them when the confirm menu item is
 * chosen. The picks live in the shared map Const.selected and reach this screen as sticky EventBus
 * messages, whether they come from the launching intent, the tree items or the group-picker
 * screen. onMessageEvent and the GroupSelectListener callback both go through refreshGridView,
 * which rebuilds the grid list and the ID list and string returned later. Registration happens in
 * onStart and unregistration in onStop, so events are handled only while the screen is started.
 */
package com.lk.zh.main.langkunzw.select_group;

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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.lk.zh.main.langkunzw.QunZuSelectActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.look_file.CountyItemParent2;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.look_file.MessageEvent;
import com.lk.zh.main.langkunzw.look_file.ProvinceItemParent;
import com.lk.zh.main.langkunzw.look_file.Test;
import com.lk.zh.main.langkunzw.model.SerMap;
import com.lk.zh.main.langkunzw.select_adapter.GridAdapter;
import com.lk.zh.main.langkunzw.select_adapter.GroupSelectAdapter;
import com.lk.zh.main.langkunzw.utils.GroupSelectListener;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives taps on selected-contact chips, tree selection callbacks through GroupSelectListener,
 * and clicks on the group-picker entry.
 */
public class JianBaoSelectActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GroupSelectListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView maintitle;
    private DataSharedPreferences sharedPreferences;
    private RecyclerView rv_content;
    private LoadingWindow loading;
    private TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter();
    private GridView gridview;
    private HashMap<String, String> gridDatas = new HashMap<String, String>();
    private GridAdapter gridAdapter;
    private ArrayList<String[]> mArrayList;
    private List<ListDataBean> mListData;
    private JSONArray list, list1, list2;
    /**
     * Comma-joined keys of the current selection with a trailing comma, rebuilt by refreshGridView
     * and trimmed when the result is sent.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Keys of the current selection in the same order as sb, returned under the "JSON" extra.
     */
    ArrayList<String> rtnlist = new ArrayList<>();
    private LinearLayout select_qunzu;
    private int memberAccounts;
    private int type;
    private ExpandableListView tree_view_simple;

    /**
     * Runs on the main thread, so the background search can post its results here and the tree is
     * rebuilt only on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The payload is either the full tree (empty query) or a flat list of matching nodes
            // from the search.
            List<ListDataBean> listDataBeanList = (List<ListDataBean>) msg.obj;
            treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList(listDataBeanList, ProvinceItemParent.class, null));
            rv_content.setAdapter(treeRecyclerAdapter);
            // With an empty result the item manager is cleaned so no stale rows stay visible.
            if (listDataBeanList.size() == 0) {
                treeRecyclerAdapter.getItemManager().clean();
            }
        }
    };
    private HashMap<String, String> map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_bao_slelect);

        Intent in = getIntent();
        String title = in.getStringExtra("title");

        ((TextView) findViewById(R.id.select_title)).setText("已" + title);

        // memberAccounts defaults to -1 when absent, which counts as multi-selection because only
        // the value 1 turns on single selection.
        type = in.getIntExtra("type", 0);
        memberAccounts = in.getIntExtra("memberAccounts", -1);
        Bundle mybundle = in.getExtras();
        if (mybundle != null) {
            // An optional preselection arrives as a SerMap under "KEY". It is merged into
            // Const.selected, so earlier entries with the same key get the new name.
            SerMap sermap = (SerMap) mybundle.get("KEY");
            if (sermap != null) {
                map = sermap.getMap();
                Const.selected.putAll(map);
                // Posted sticky because no subscriber is registered yet. The event is delivered
                // once onStart registers, which fills the grid with the preselection.
                EventBus.getDefault().postSticky(new MessageEvent<>("getMap", Const.selected));
            }

        }
        settingView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        maintitle = (TextView) findViewById(R.id.maintitle);
        String toolbarTitle = in.getStringExtra("title");
        if (!TextUtils.isEmpty(toolbarTitle)) {
            maintitle.setText(toolbarTitle);
        } else {
            maintitle.setText("选择");
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = new LoadingWindow(this, R.style.loading);
        sharedPreferences = DataSharedPreferences.getInstance(this);

        select_qunzu = (LinearLayout) findViewById(R.id.select_qunzu);
        select_qunzu.setOnClickListener(this);
        // Single selection hides the group-picker entry, so whole groups can only be added in
        // multi-selection mode.
        if (memberAccounts == 1) {
            select_qunzu.setVisibility(View.GONE);
            // Const.isSingleElection is shared static state. onStop sets it back to false when the
            // screen closes, so other screens start in multi-selection mode.
            Const.isSingleElection = true;
        } else {
            Const.isSingleElection = false;
        }
        tree_view_simple = (ExpandableListView) findViewById(R.id.tree_view_simple);
        gridview = (GridView) findViewById(R.id.gridview);

        gridAdapter = new GridAdapter(this);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(this);
        // refreshData needs rv_content, which settingView set up, and sharedPreferences, which is
        // assigned just above.
        refreshData();
    }


    /**
     * A six-column grid layout for the tree; how items span the columns is up to the tree item
     * classes.
     */
    private void settingView() {
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new GridLayoutManager(this, 6));
        rv_content.setItemAnimator(new DefaultItemAnimator());

    }

    /*树状结构只做前四层*/
    public void refreshData() {
        // 将本地数据进行显示的刷新

        Test test = JSON.parseObject(sharedPreferences.getData3(), Test.class);
        // The whole tree comes from the JSON string stored by DataSharedPreferences.getData3. Only
        // four levels are walked here; deeper levels are left unmarked.
        List<ListDataBean> listData1 = test.getListData();

        mListData = listData1;

        for (ListDataBean item : listData1) {
            List<ListDataBean> listData2 = item.getSUBNODE();
            // All four levels are marked with select 1, but only the first two levels get the
            // single-election flag.
            item.setSelect(1);
            item.setSingleElection(true);
            for (ListDataBean item2 : listData2) {
                List<ListDataBean> listData3 = item2.getSUBNODE();
                item2.setSelect(1);
                item2.setSingleElection(true);
                for (ListDataBean item3 : listData3) {
                    List<ListDataBean> listData4 = item3.getSUBNODE();
                    item3.setSelect(1);
                    for (ListDataBean item4 : listData4) {
                        item4.setSelect(1);
                    }
                }
            }
        }

        // mListData keeps the full tree so the search can restore it when the query becomes empty.
        treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList(mListData, ProvinceItemParent.class, null));
        rv_content.setAdapter(treeRecyclerAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any sticky MessageEvent at once, for example the "getMap"
        // preselection posted in onCreate or a "result" from the group picker.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with registering in onStart. The sticky event is then delivered
        // again on the next start; the received map is only cleared when the screen closes.
        EventBus.getDefault().unregister(this);
        // Cleanup runs only when the screen is really closing, not when another screen covers it.
        if (isFinishing()) {
            if (mRes != null) {
                mRes.clear();
            }
            Const.isSingleElection = false;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mArrayList, which matches the grid adapter list because refreshGridView
        // sets both from the same array. Element 0 is the contact key passed to cancel1.
        new CountyItemParent2().cancel1(mArrayList.get(position)[0]);
        // Both views are notified so the tree checkboxes and the chip grid show the change.
        treeRecyclerAdapter.getItemManager().notifyDataChanged();
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void refrash(HashMap<String, String> map) {
        refreshGridView(map);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Tools.closeInputMethod(JianBaoSelectActivity.this);
                finish();
                break;
            case R.id.xuanze:
                Intent mIntent = new Intent();
                // Strips the trailing comma: keys "a" and "b" make sb "a,b,", which is sent as
                // "a,b". An empty selection sends an empty string.
                mIntent.putExtra("ID", sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "");
                mIntent.putExtra("JSON", rtnlist);
                mIntent.putExtra("GRIDNAME", Tools.mGson().toJson(gridAdapter.getList()));

                // 设置结果，并进行传送
                this.setResult(300, mIntent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_qunzu:
                Intent intent = new Intent();
                intent.setClass(JianBaoSelectActivity.this, QunZuSelectActivity.class);
                // Request code 400 is matched again in onActivityResult.
                startActivityForResult(intent, 400);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("dong", "requestCode=" + requestCode + "====" + resultCode + "==" + data);
        // Only handled when both resultCode and requestCode are 400, the codes this screen and the
        // group picker use.
        if (resultCode == 400) {
            switch (requestCode) {
                case 400:
                    if (data == null) {
                        return;
                    }
                    JSONArray jsonArray = null;
                    try {
                        // "Lianxiren" holds a JSON array of objects with CONTACTS_ID and NAME
                        // fields.
                        jsonArray = new JSONArray(data.getStringExtra("Lianxiren"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed entry is logged and skipped while the others are still
                        // added. A repeated CONTACTS_ID keeps the last NAME.
                        try {
                            Const.selected.put(jsonArray.getJSONObject(i).getString("CONTACTS_ID"), jsonArray.getJSONObject(i).getString("NAME"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Posted sticky, so the subscriber gets it now if registered, or when onStart
                    // registers it next.
                    EventBus.getDefault().postSticky(new MessageEvent<>("result", Const.selected));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GroupSelectAdapter.selected is shared static state and is emptied when this screen is
        // destroyed.
        GroupSelectAdapter.selected.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_select, menu);
        MenuItem searchItem = menu.findItem(R.id.backUp);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        mSearchView.setQueryHint("请输入搜索内容");
        // Iconified starts the search view collapsed to its icon.
        mSearchView.setIconified(true);

        // The inner text field is looked up so its hint and text can be drawn in white.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);

        autoComplete.setHint("请输入搜索内容");
        autoComplete.setHintTextColor(Color.WHITE);
        autoComplete.setTextColor(Color.WHITE);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView. Filtering happens on every
                // text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Clearing the query restores the full tree through the handler, with no
                // background work.
                if (TextUtils.isEmpty(newText)) {
                    Message message = handler.obtainMessage();
                    message.obj = mListData;
                    handler.sendMessage(message);

                    return false;
                }

                // 在后台线程中按名称过滤四层树节点
                Tools.cachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        List<ListDataBean> list = new ArrayList<ListDataBean>();

                        for (int i = 0; i < mListData.size(); i++) {

                            ListDataBean listData0 = mListData.get(i);

                            if (listData0.getNAME().contains(newText)) {
                                list.add(listData0);
                            }

                            List<ListDataBean> listData = listData0.getSUBNODE();

                            for (ListDataBean item : listData) {

                                if (item.getNAME().contains(newText)) {
                                    list.add(item);
                                }

                                List<ListDataBean> listData2 = item.getSUBNODE();

                                for (ListDataBean item2 : listData2) {

                                    if (item2.getNAME().contains(newText)) {
                                        list.add(item2);
                                    }

                                    List<ListDataBean> listData3 = item2.getSUBNODE();

                                    for (ListDataBean item3 : listData3) {

                                        if (item3.getNAME().contains(newText)) {
                                            list.add(item3);
                                        }
                                    }
                                }
                            }

                        }

                        // Results go to the handler so the adapter is updated on the main thread.
                        Message message = handler.obtainMessage();
                        message.obj = list;
                        handler.sendMessage(message);
                    }
                });


                return false;
            }
        });

        return true;

    }

    /**
     * Sticky, on the main thread. Every action, including an unknown one, does the same thing: it
     * keeps the map in mRes and rebuilds the chip grid.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        if (messageEvent.getAction().equals("mailList")) {
            mRes = (HashMap<String, String>) messageEvent.getT();
            refreshGridView(mRes);

        } else if (messageEvent.getAction().equals("mailList2")) {
            mRes = (HashMap<String, String>) messageEvent.getT();
            refreshGridView(mRes);

        } else if (messageEvent.getAction().equals("mailList0")) {
            mRes = (HashMap<String, String>) messageEvent.getT();
            refreshGridView(mRes);
        } else if (messageEvent.getAction().equals("result")) {
            mRes = (HashMap<String, String>) messageEvent.getT();
            refreshGridView(mRes);
        } else if (messageEvent.getAction().equals("getMap")) {
            mRes = (HashMap<String, String>) messageEvent.getT();
            refreshGridView(mRes);
        } else {
            mRes = (HashMap<String, String>) messageEvent.getT();
            refreshGridView(mRes);
        }

    }


    /**
     * Last map received through EventBus; onStop clears it when the screen is finishing.
     */
    private HashMap<String, String> mRes;

    /**
     * The list, the string and the key list are replaced with new instances on each call. Their
     * order follows HashMap iteration, not the order of selection, and an empty map gives an empty
     * grid and an empty ID string.
     */
    private void refreshGridView(HashMap<String, String> map) {
        mArrayList = new ArrayList<String[]>();
        sb = new StringBuffer();
        rtnlist = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mArrayList.add(new String[]{entry.getKey(), entry.getValue()});
            sb.append(entry.getKey() + ",");
            rtnlist.add(entry.getKey());
        }
        // The grid adapter gets mArrayList itself, which onItemClick uses to turn a chip position
        // back into its key.
        gridAdapter.setList(mArrayList);

        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
