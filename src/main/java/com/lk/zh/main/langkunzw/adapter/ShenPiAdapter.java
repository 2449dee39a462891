/*
 * Lists documents awaiting sign-off from a JSON array, showing title, time, an envelope icon and a
 * badge. The caller supplies the array through setJsonArray, and getView binds each object through
 * a holder in the row tag. The icon and badge depend on STATUS and EXAMINE, checked in that order.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPiAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null;

    public ShenPiAdapter(Context context) {
        this.context = context;
        jsonArray = new JSONArray();
    }

    /**
     * Replaces the backing array; the list redraws only after the caller notifies it.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler holder = null;
        if (view == null) {
            holder = new Hodler();
            // The qianpi_item layout supplies the title, time, icon and badge views cached below.
            view = LayoutInflater.from(context).inflate(R.layout.qianpi_item, null);
            holder.title = view.findViewById(R.id.title);
            holder.time = view.findViewById(R.id.time);
            holder.images = view.findViewById(R.id.images);
            holder.check = view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            holder.title.setText(jsonObject.get("WJBT").toString());
            holder.time.setText(jsonObject.getString("SW_TIME"));
            // A STATUS of exactly the string "04" picks the xinfeng_pas icon and always hides the
            // badge; a missing STATUS throws and leaves the icon unchanged.
            if ("04".equals(jsonObject.getString("STATUS"))) {
                holder.images.setImageResource(R.mipmap.xinfeng_pas);
                holder.check.setVisibility(View.GONE);
            } else {
                holder.images.setImageResource(R.mipmap.xinfeng_def);
                // The badge shows for any EXAMINE value other than "Y", for example "N" or an
                // empty string; a null or missing EXAMINE hides it.
                if (!jsonObject.isNull("EXAMINE")) {
                    if (!"Y".equals(jsonObject.getString("EXAMINE"))) {
                        holder.check.setVisibility(View.VISIBLE);
                    } else {
                        holder.check.setVisibility(View.GONE);
                    }
                } else {
                    holder.check.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    class Hodler {
        TextView title;
        TextView time;
        ImageView images;
        TextView check;
    }
}
