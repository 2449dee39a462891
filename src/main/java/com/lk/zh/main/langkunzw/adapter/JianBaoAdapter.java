/*
 * Lists briefing items from a JSON array, showing title, publishing department, date, read count
 * and praise count. The caller loads data with setJsonArray and may read it back with
 * getJsonArray, and getView binds one object per row using a recycled Hodler. An unread badge is
 * shown only when READSTATUS is present and equal to 0.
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

public class JianBaoAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null;

    /**
     * Starts with an empty array, so getCount is 0 until setJsonArray is called.
     */
    public JianBaoAdapter(Context context) {
        this.context = context;
        jsonArray = new JSONArray();
    }

    /**
     * Replaces the array reference; the list only redraws after the caller notifies it.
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
            view = LayoutInflater.from(context).inflate(R.layout.jianbao_list_item, null);
            holder.title = view.findViewById(R.id.title);
            holder.message = view.findViewById(R.id.message);
            holder.time = view.findViewById(R.id.time);
            holder.kan = view.findViewById(R.id.kan);
            holder.zan = view.findViewById(R.id.zan);
            holder.check = view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // get throws when TITLE is missing, and toString turns a number or other value into
            // text.
            holder.title.setText(jsonObject.get("TITLE").toString());
            holder.message.setText(jsonObject.get("DEPARTMENTNAME").toString());
            holder.time.setText(jsonObject.getString("SCRQ"));
            // Android's getString converts a numeric READCOUNT such as 12 into the text "12".
            holder.kan.setText(jsonObject.getString("READCOUNT"));
            holder.zan.setText(jsonObject.getString("PRAISECOUNT"));
            // has is true even when the value is JSON null; getInt then throws, and the badge
            // keeps whatever visibility the reused row had.
            if (jsonObject.has("READSTATUS")) { // 有这个字段  已阅和未阅
                //未阅状态 0 未阅 1 已阅
                int readstatus = jsonObject.getInt("READSTATUS");
                // Only 0 shows the badge; 1 or any other number hides it.
                if (readstatus == 0) {
                    holder.check.setVisibility(View.VISIBLE);
                } else {
                    holder.check.setVisibility(View.GONE);
                }
            } else {
                holder.check.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    class Hodler {
        TextView title;     //标题
        TextView message;   //发布单位
        TextView time;      // 发布时间
        TextView kan;       //阅读次数
        TextView zan;       //赞扬次数

        TextView check;     //未阅
    }
}
