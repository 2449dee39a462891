/*
 * Lists replies from a JSON array with author name, content, time and an avatar loaded through
 * Glide. The adapter starts empty, the caller supplies data with setJsonArray, and getView binds
 * each object through a holder kept in the row tag. A missing or empty USERICON falls back to a
 * bundled head image.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null;

    /**
     * Starts with an empty array, so getCount returns 0 before setJsonArray.
     */
    public ReplyAdapter(Context context) {
        this.context = context;
        jsonArray = new JSONArray();
    }

    /**
     * Replaces the array reference; the caller must notify the list afterward.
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
        Hodler holder = null;
        if (view == null) {
            holder = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
            holder.reply_name = view.findViewById(R.id.reply_name);
            holder.reply_text = view.findViewById(R.id.reply_text);
            holder.reply_time = view.findViewById(R.id.reply_time);
            holder.usericon = view.findViewById(R.id.usericon);
            view.setTag(holder);
        } else {
            holder = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // get throws when USERNAME is missing, which skips the content, time and avatar for
            // this row.
            holder.reply_name.setText(jsonObject.get("USERNAME").toString());
            holder.reply_text.setText(jsonObject.get("CONTENT").toString());
            holder.reply_time.setText(jsonObject.get("SCRQ").toString());
            // isNull is checked first because getString on a JSON null value does not give an
            // empty string.
            if (!jsonObject.isNull("USERICON") && !TextUtils.isEmpty(jsonObject.getString("USERICON"))) {
                // The icon URL gets a query parameter whose value comes from Tools.getRandom
                // before Glide loads it into the row.
                Glide.with(context).load(jsonObject.getString("USERICON") + "?1=" + Tools.getRandom("")).into(holder.usericon);
            } else {
                // Loading the default image also replaces the avatar a recycled row showed for its
                // previous reply.
                Glide.with(context).load(R.mipmap.head).into(holder.usericon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    class Hodler {
        TextView reply_name;
        TextView reply_text;
        TextView reply_time;
        ImageView usericon;
    }
}
