/*
 * Renders a JSONArray as hsgk_item rows, each showing an object's name and an icon that Glide
 * loads from iconURL. When iconURL is missing, null, "null" or empty, the row's ImageView is
 * cleared, so a recycled row does not keep another item's icon. Data is swapped with setJsonArray
 * and read back with getJsonArray; neither refreshes the list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HsGkAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray = null;

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Caches the title and icon views; title is bound to hsgk_name in the layout.
     */
    class Hodler {
        TextView title;
        ImageView images;
    }

    public HsGkAdapter(Context context) {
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
        // Inflation and findViewById happen only for a new row; recycled rows reuse the holder
        // saved in the tag.
        if (view == null) {
            hodler = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.hsgk_item, null);
            hodler.title = (TextView) view.findViewById(R.id.hsgk_name);
            hodler.images = (ImageView) view.findViewById(R.id.images);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A missing name throws here, which also skips the icon step and leaves a recycled
            // row's old icon in place.
            hodler.title.setText(jsonObject.get("name").toString());
            //加载图标

            if (!jsonObject.isNull("iconURL") && !"null".equals(jsonObject.getString("iconURL")) && !TextUtils.isEmpty(jsonObject.getString("iconURL"))){
                // This is reached only when iconURL is not JSON null, not the literal text "null"
                // and not empty. Otherwise the reused ImageView is cleared (and its pending load cancelled).
                Glide.with(context)
                        .load(jsonObject.getString("iconURL")).into(hodler.images);
            } else {
                Glide.with(context).clear(hodler.images);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return view;
    }
}
