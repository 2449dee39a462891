/*
 * Lists feedback entries from a JSONArray; each row shows an entry's OPINION text and its
 * CREATE_TIME. getView reuses views through a Hodler kept in the view's tag, and getItem hands out
 * the row's JSONObject. setJsonArray swaps the data without refreshing the list.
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

public class YjFkXqAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null; // 存放数据
    class Hodler{
        TextView fankuicontent;
        TextView fankuitime;
    }

    public YjFkXqAdapter(Context context){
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
    /**
     * @return 返回 jsonArray
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // An index out of range or an element that is not an object throws; the error is
            // logged and null is returned.
            return jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the array is replaced.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler hodler;
        View v = null;
        if (view == null) {
            hodler = new Hodler();
            v = LayoutInflater.from( context ).inflate(R.layout.yjfkxq_activity,null);
            hodler.fankuicontent = (TextView) v.findViewById( R.id.fankuicontent);
            hodler.fankuitime = (TextView) v.findViewById( R.id.fankuitime);
            v.setTag(hodler);
        } else {
            v = view;
            hodler = (Hodler) v.getTag();
        }
        try {
            JSONObject jsonObject =  jsonArray.getJSONObject(i);
            // If OPINION is missing, neither text is set; if only CREATE_TIME is missing, the new
            // opinion shows next to the time the reused row showed before.
            hodler.fankuicontent.setText( jsonObject.getString( "OPINION" ) );
            hodler.fankuitime.setText( jsonObject.getString( "CREATE_TIME" ) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
