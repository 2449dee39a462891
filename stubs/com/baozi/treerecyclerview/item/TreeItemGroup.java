// Stand-in for TreeRecyclerView's TreeItemGroup: a row with child rows that a tap shows or hides.
// Written from the app's callers (look_file/*).
package com.baozi.treerecyclerview.item;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private List<TreeItem> childs;
    private boolean expand;

    /** Builds the child rows from this row's data; null means none. */
    protected abstract List<TreeItem> initChildList(D data);

    /** The child rows, built from the data on first use. */
    public List<TreeItem> getChilds() {
        if (childs == null) {
            List<TreeItem> list = initChildList(getData());
            childs = list == null ? new ArrayList<TreeItem>() : list;
        }
        return childs;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
