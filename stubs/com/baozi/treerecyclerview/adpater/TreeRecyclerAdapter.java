// Stand-in for TreeRecyclerView's TreeRecyclerAdapter: shows tree rows as a flat RecyclerView list;
// tapping a group shows or hides its children right below it, then the row's onClick runs. Written
// from the app's callers (look_file/*, SearchActivity, SaveActivity, EditActivity,
// fgm/TongXunFragment, select_group/JianBaoSelectActivity).
package com.baozi.treerecyclerview.adpater;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final ItemManager<TreeItem> itemManager = new ItemManager<>(this);
    private RecyclerView.ItemDecoration decoration;

    public ItemManager<TreeItem> getItemManager() {
        return itemManager;
    }

    /** Shows the given top-level rows (null: none). */
    public void setDatas(List<TreeItem> items) {
        List<TreeItem> datas = itemManager.getDatas();
        datas.clear();
        if (items != null) {
            for (TreeItem item : items) {
                datas.add(item);
                datas.addAll(visibleDescendants(item));
            }
        }
        for (TreeItem item : datas) {
            item.setItemManager(itemManager);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemManager.getDatas().size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.getDatas().get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeItem item = itemManager.getDatas().get(position);
                if (item instanceof TreeItemGroup) {
                    toggle((TreeItemGroup) item, position);
                }
                item.onClick(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreeItem item = itemManager.getDatas().get(position);
        item.setItemManager(itemManager);
        item.onBindViewHolder(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = itemManager.getDatas().get(position).getSpanSize();
                    return span == 0 ? grid.getSpanCount() : span;
                }
            });
        }
        decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
                    itemManager.getDatas().get(position).getItemOffsets(outRect,
                            (RecyclerView.LayoutParams) view.getLayoutParams(), position);
                }
            }
        };
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decoration);
    }

    /** Opens or closes a group: its shown descendants are inserted or removed after it. */
    private void toggle(TreeItemGroup group, int position) {
        List<TreeItem> datas = itemManager.getDatas();
        if (group.isExpand()) {
            int count = visibleDescendants(group).size();
            group.setExpand(false);
            datas.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
        } else {
            group.setExpand(true);
            List<TreeItem> shown = visibleDescendants(group);
            for (TreeItem item : shown) {
                item.setItemManager(itemManager);
            }
            datas.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
    }

    /** The rows under item that are shown: children of open groups, depth first. */
    private static List<TreeItem> visibleDescendants(TreeItem item) {
        List<TreeItem> out = new ArrayList<>();
        if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
            List<TreeItem> childs = ((TreeItemGroup) item).getChilds();
            for (TreeItem child : childs) {
                out.add(child);
                out.addAll(visibleDescendants(child));
            }
        }
        return out;
    }
}
