/*
 * Grid adapter over a list of string arrays, showing element 1 of each array in a qunzu_add_grid
 * cell. The list starts empty. setList swaps in the caller's list without notifying the view, so
 * callers must refresh it themselves, and getList hands back the live list.
 */
package com.lk.zh.main.langkunzw.select_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    Context context;
    List<String[]> list = new ArrayList<>();

    public GridAdapter(Context context) {
        this.context = context;
    }

    public List<String[]> getList() {
        return list;
    }

    public void setList(List<String[]> list) {
        // Stores the caller's reference itself; passing null would make getCount throw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        hodler holder = null;
        if (convertView == null) {
            holder = new hodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.qunzu_add_grid, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (hodler) convertView.getTag();
        }
        // Each array needs at least two elements, since index 1 supplies the displayed text.
        holder.name.setText(list.get(position)[1]);
        return convertView;
    }

    class hodler {
        TextView name;
    }

}
