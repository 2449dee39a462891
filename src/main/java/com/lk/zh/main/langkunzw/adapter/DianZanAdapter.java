/*
 * Backs a plain list with a JSONArray of objects, showing each object's NAME and ORG_NAME in a
 * dz_yd_item row. setJsonArray replaces the whole array without notifying the list, so the caller
 * must refresh it.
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

public class DianZanAdapter extends BaseAdapter {
    Context context;
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
    JSONArray jsonArray = null;
    public DianZanAdapter(Context context) {
        this.context = context;
        // The array starts empty, so getCount returns 0 before setJsonArray is called. Passing null to
        // setJsonArray would make getCount throw.
        jsonArray = new JSONArray();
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
        // The id is just the position.
        return i;
    }

    /**
     * Caches the two TextViews so a recycled row skips findViewById; stored as the row's tag.
     */
    class Hodler {
        TextView reply_name;
        TextView reply_text;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler hodler;
        if (view == null) {
            hodler = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.dz_yd_item, null);
            hodler.reply_name = (TextView) view.findViewById(R.id.reply_name);
            hodler.reply_text = (TextView) view.findViewById(R.id.reply_text);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // get throws if a key is missing, which leaves a recycled row with its old text. A
            // JSON null value is shown through toString as the text null.
            hodler.reply_name.setText(jsonObject.get("NAME").toString());
            hodler.reply_text.setText(jsonObject.get("ORG_NAME").toString());

        }catch (JSONException e){
            e.printStackTrace();
        }
        return view;
    }
}
