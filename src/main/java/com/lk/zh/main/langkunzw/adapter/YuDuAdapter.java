/*
 * Lists people from a JSONArray, each row showing an entry's NAME and ORG_NAME. Views are reused
 * through a Hodler kept in the view's tag. getItem returns the row's JSONObject, or null after
 * logging when that fails. setJsonArray replaces the data without refreshing the list.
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

public class YuDuAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null; // 存放数据

    public YuDuAdapter(Context context){
        this.context = context;
        jsonArray = new JSONArray();
    }
    /**
     * @param jsonArray
     *            要设置的 jsonArray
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
        // Ids equal positions, so they are not stable across a new array.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler hodler;
        View v = null;
        if (view == null) {
            hodler = new Hodler();
            v = LayoutInflater.from(context).inflate( R.layout.dz_yd_item, null);
            hodler.reply_name = (TextView) v.findViewById( R.id.reply_name);
            hodler.reply_text = (TextView) v.findViewById( R.id.reply_text);

            v.setTag(hodler);
        } else {
            v = view;
            hodler = (Hodler) v.getTag();
        }
        try {
            JSONObject jsonObject =  jsonArray.getJSONObject(i);
            // get(...).toString() shows any value type as text; a missing key throws, and if NAME
            // fails, ORG_NAME is skipped as well.
            hodler.reply_name.setText( jsonObject.get("NAME").toString() );
            hodler.reply_text.setText( jsonObject.get("ORG_NAME").toString() );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
    /**
     * Caches the two text views of one inflated row.
     */
    class Hodler{
        TextView reply_name;
        TextView reply_text;
    }
}
