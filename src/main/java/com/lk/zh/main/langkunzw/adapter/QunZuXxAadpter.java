/*
 * Lists the members of a group from a JSON array, one row per object showing the organisation name
 * and person name. The adapter starts with an empty array, the caller replaces it with
 * setJsonArray, and getView binds each object through a holder kept in the row's tag. The array is
 * used as given, with no copy.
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

public class QunZuXxAadpter extends BaseAdapter {

    Context context;
    JSONArray jsonArray;

    public QunZuXxAadpter(Context context) {
        this.context = context;
        // Empty by default, so the list shows no rows until data arrives.
        jsonArray = new JSONArray();
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Replaces the backing array; the list refreshes only after notifyDataSetChanged.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        hodler holder = null;
        // A new row is inflated only when there is nothing to recycle; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            holder = new hodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.qunzu_item_xiangxi, null);
            holder.orgName = convertView.findViewById(R.id.item_o_name);
            holder.personName = convertView.findViewById(R.id.item_p_name);
            convertView.setTag(holder);
        } else {
            holder = (hodler) convertView.getTag();
        }
        try {
            // If ORG_NAME is missing the exception is printed and NAME is not set either.
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            holder.orgName.setText(jsonObject.getString("ORG_NAME"));
            holder.personName.setText(jsonObject.getString("NAME"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the two text views of one qunzu_item_xiangxi row.
     */
    class hodler {
        TextView orgName;
        TextView personName;
    }
}
