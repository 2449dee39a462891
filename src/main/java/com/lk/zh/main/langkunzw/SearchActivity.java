/*
 * Lets the user browse and search the same stored contact tree without selecting anything.
 * onCreate sets the shared flag Const.isSerach to true and onDestroy resets it, so other code can
 * tell the search screen is open. settingView sets up the RecyclerView and calls refreshData,
 * which parses the stored JSON and shows the full tree. Each change of the search text either
 * restores the full list or filters it on a pool thread, and handler applies the result on the
 * main thread.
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

import com.alibaba.fastjson.JSON;
import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.look_file.Const;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.look_file.ProvinceItemParent;
import com.lk.zh.main.langkunzw.look_file.Test;
import com.lk.zh.main.langkunzw.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter();
    /**
     * Full root list from refreshData; an empty query restores it and the filter scans it.
     */
    private List<ListDataBean> mListData;

    DataSharedPreferences sharedPreferences;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Set before the views are built and reset only in onDestroy.
        Const.isSerach = true;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        settingView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem menuItem = menu.findItem(R.id.backUp);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint("请输入搜索内容");
        // Opens expanded so typing can begin at once.
        searchView.setIconified(false);
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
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
                // An empty query posts the unfiltered roots back to handler.
                if (TextUtils.isEmpty(newText)) {
                    Message message = handler.obtainMessage();
                    message.obj = mListData;
                    handler.sendMessage(message);
                } else {
                    // Off the main thread, collects every node across four levels whose NAME
                    // contains the text into one flat list; a matching parent and a matching child
                    // both appear as separate roots.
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
                return false;
            }
        });

        return true;
    }

    private void settingView() {
        //初始化RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.contentView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Loads the tree during onCreate, so mListData is set before the menu and its search
        // listener exist.
        refreshData();
    }

    public void refreshData() {
        // Unlike the save screen, no select flags are changed; nodes keep their parsed values.
        Test test = JSON.parseObject(sharedPreferences.getData3(), Test.class);
        mListData = test.getListData();
        treeRecyclerAdapter.setDatas(ItemHelperFactory.
                createTreeItemList(mListData, ProvinceItemParent.class, null));
        recyclerView.setAdapter(treeRecyclerAdapter);
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<ListDataBean> obj = (List<ListDataBean>) msg.obj;
            treeRecyclerAdapter.setDatas(ItemHelperFactory.createTreeItemList(obj, ProvinceItemParent.class, null));
            recyclerView.setAdapter(treeRecyclerAdapter);

            if (obj.size() == 0) {
                treeRecyclerAdapter.getItemManager().clean();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before leaving so it does not stay open over the
                // previous screen.
                Tools.closeInputMethod(SearchActivity.this);
                finish();
                break;
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets other code see that the search screen has closed.
        Const.isSerach = false;
    }
}
