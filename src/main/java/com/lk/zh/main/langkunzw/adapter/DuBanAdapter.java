/*
 * Lists JSONArray objects in duban_list_item rows. TITLE, DEPARTMENTNAME, SCRQ, READCOUNT and
 * PRAISECOUNT are shown as text, and a check marker is shown only when READSTATUS is 0. The caller
 * fills the adapter with setJsonArray, can read the same array back with getJsonArray, and must
 * refresh the list after swapping it.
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

public class DuBanAdapter extends BaseAdapter {
    Context context;
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    JSONArray jsonArray = null;

    public DuBanAdapter(Context context) {
        this.context = context;
        // The array starts empty, so getCount is 0 until setJsonArray is called. setJsonArray must not be
        // given null.
        jsonArray = new JSONArray();
    }

    /**
     * Returns the held array itself, not a copy, so changes made through it show on the next
     * refresh.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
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

    /**
     * Caches the six row views; stored as the row's tag on first inflation.
     */
    class Hodler {
        TextView title;
        TextView message;
        TextView time;
        TextView kan;
        TextView zan;
        TextView check;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler hodler;
        if (view == null) {
            hodler = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.duban_list_item, null);
            hodler.title = (TextView) view.findViewById(R.id.title);
            hodler.message = (TextView) view.findViewById(R.id.message);
            hodler.time = (TextView) view.findViewById(R.id.time);
            hodler.kan = (TextView) view.findViewById(R.id.kan);
            hodler.zan = (TextView) view.findViewById(R.id.zan);
            hodler.check = (TextView) view.findViewById(R.id.check);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
       // Fields are set in order. A missing key throws and skips every later setter, so a recycled
       // row can keep values from the item it showed before.
       try {
           JSONObject jsonObject = jsonArray.getJSONObject(i);
           hodler.title.setText(jsonObject.get("TITLE").toString());
           hodler.message.setText(jsonObject.get("DEPARTMENTNAME").toString());
           hodler.time.setText(jsonObject.getString("SCRQ"));
           hodler.kan.setText(jsonObject.getString("READCOUNT"));
           hodler.zan.setText(jsonObject.getString("PRAISECOUNT"));
           // READSTATUS is read as an int, and getInt also accepts a numeric string such as "0". A
           // value of 0 shows the check marker and any other number hides it; a missing or
           // non-numeric value throws before either.
           if (jsonObject.getInt("READSTATUS") == 0) {
               hodler.check.setVisibility(View.VISIBLE);
           } else {
               hodler.check.setVisibility(View.GONE);
           }

       }catch (JSONException e){
           e.printStackTrace();
       }
        return view;
    }
}
