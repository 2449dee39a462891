/*
 * Feeds a spinner with organisations from a JSON array, one row per object showing ORG_NAME with
 * ORG_ID stored as the view's tag. setList copies objects into the adapter's own array, and
 * getView reads them back by position. The list only grows, since nothing here clears it.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    /**
     * The adapter's own array, which setList appends to.
     */
    JSONArray list = new JSONArray();

    public SpinnerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so two calls with the same 3 objects give 6 rows; copying
     * stops at the first element that is not an object, and the ones copied before it stay.
     */
    public void setList(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                list.put(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            // Returns the stored element as is, which after setList is always a JSONObject.
            return list.get(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler holder = null;
        if (view == null) {
            holder = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            holder.name = view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = list.getJSONObject(i);
            holder.name.setText(jsonObject.get("ORG_NAME").toString());
            // The id rides on the TextView's tag, so a caller holding the row view can read ORG_ID
            // without the array.
            holder.name.setTag(jsonObject.get("ORG_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    private class Hodler {
        TextView name;
    }
}
