/*
 * Lists groups from a JSON array, one row per object showing GROUP_NAME and CRE_DATE. The array
 * comes in through the constructor or setJsonArray, and getView binds it row by row through a
 * holder stored in the view tag. A missing key throws JSONException, which is printed and leaves
 * the rest of that row as it was.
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

public class QunZuAadpter extends BaseAdapter {

    Context context;
    JSONArray jsonArray;

    /**
     * The array must not be null, since getCount reads its length directly.
     */
    public QunZuAadpter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Swaps in a new array; the caller must notify the list so it recounts.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            return jsonArray.getJSONObject(i);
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

        hodler holder = null;
        if (view == null) {
            holder = new hodler();
            view = LayoutInflater.from(context).inflate(R.layout.qunzu_item, null);
            holder.name = view.findViewById(R.id.item_qunzu_name);
            holder.time = view.findViewById(R.id.item_qunzu_time);
            view.setTag(holder);
        } else {
            holder = (hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Both fields are read with getString, so a numeric CRE_DATE still appears as text.
            holder.name.setText(jsonObject.getString("GROUP_NAME"));
            holder.time.setText(jsonObject.getString("CRE_DATE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds the name and date views of one qunzu_item row.
     */
    class hodler {
        TextView name;  //群组名称
        TextView time;  //创建时间
    }
}
