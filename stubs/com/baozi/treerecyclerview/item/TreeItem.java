// Stand-in for TreeRecyclerView's TreeItem: one row of the tree over a data object. Written from
// the app's callers (look_file/*).
package com.baozi.treerecyclerview.item;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.manager.ItemManager;

public abstract class TreeItem<D> {

    private D data;
    private ItemManager itemManager;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    /** The manager of the list this row is shown in. */
    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    /** The row's layout; also its view type. */
    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    /** Runs when the row is tapped (after a group has toggled). */
    public void onClick(ViewHolder holder) {
    }

    /** Columns the row takes in a grid; 0 means the whole row. */
    public int getSpanSize() {
        return 0;
    }

    /** Space around the row, as an item decoration asks for it. */
    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }
}
