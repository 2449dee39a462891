// Stand-in for TreeRecyclerView's ItemManager: the rows an adapter shows. Written from the app's
// callers (look_file/*, SearchActivity, SaveActivity, EditActivity,
// select_group/JianBaoSelectActivity).
package com.baozi.treerecyclerview.manager;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemManager<T> {

    private final RecyclerView.Adapter adapter;
    private final List<T> datas = new ArrayList<>();

    public ItemManager(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /** The rows shown, in order. */
    public List<T> getDatas() {
        return datas;
    }

    /** Binds every shown row again. */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /** Removes all rows. */
    public void clean() {
        datas.clear();
        adapter.notifyDataSetChanged();
    }
}
