/*
 * Shows the FILENAME of each object in a JSONArray as a file_list_item row. The caller swaps data
 * with setJsonArray and reads it back with getJsonArray; neither call refreshes the list.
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

public class FileAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null;

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Holds the single TextView of a row so recycled views skip findViewById.
     */
    class Hodler {
        TextView name;
    }

    public FileAdapter( Context context) {
        this.context = context;
        // The array is empty until setJsonArray is called. A null array would make getCount throw.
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Hodler hodler;
        // A null view means the list has nothing to recycle, so a new row is inflated and its
        // holder stored as the tag; otherwise the tag set here is read back.
        if (view == null) {
            hodler = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.file_list_item, null);
            hodler.name = (TextView) view.findViewById(R.id.name);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A missing FILENAME is logged and the row keeps its earlier text; a JSON null value
            // is displayed as null.
            hodler.name.setText(jsonObject.get("FILENAME").toString());

        }catch (JSONException e){
            e.printStackTrace();
        }
        return view;
    }
}
