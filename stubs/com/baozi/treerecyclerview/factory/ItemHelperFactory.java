// Stand-in for TreeRecyclerView's ItemHelperFactory: makes one tree row per data object. Written
// from the app's callers (look_file/*, SearchActivity, SaveActivity, EditActivity,
// fgm/TongXunFragment, select_group/JianBaoSelectActivity).
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemHelperFactory {

    /** Rows of itemClass (public no-arg constructor) over list, under parent; null list gives null. */
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        if (list == null) {
            return null;
        }
        List<TreeItem> items = new ArrayList<>();
        for (Object data : list) {
            try {
                TreeItem item = itemClass.newInstance();
                item.setData(data);
                items.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return items;
    }
}
