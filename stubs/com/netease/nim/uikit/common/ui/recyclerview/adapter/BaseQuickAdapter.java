// Stand-in for the NetEase NIM UI kit's BaseQuickAdapter: one layout per row, filled by convert(). Written from the app's callers.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected Context mContext;
    private final RecyclerView recyclerView;
    private final int layoutResId;
    private final List<T> data;

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.recyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item, int position, boolean isScrolling);

    public List<T> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        boolean isScrolling = recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        convert(holder, data.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
