/*
 * Binds a JSONArray of objects to huiyi_list_item rows. Each row shows TITLE, SITE, HYRQ and
 * ZCRNAME, a check marker when READSTATUS is 0, and a state image whose visibility depends on
 * TYPE. READSTATUS is optional, but the other keys are read unguarded, so a missing one stops
 * binding at that point. The caller supplies data through setJsonArray and must refresh the list
 * itself.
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

public class HuiYiTongZhiAdapter extends BaseAdapter {
    Context context;
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Returns the held array itself, so the caller sees the same data the rows are built from.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    JSONArray jsonArray = null;

    public HuiYiTongZhiAdapter(Context context) {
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

    /**
     * Caches the six row views so recycled rows skip findViewById; stored as the row's tag.
     */
    class Hodler {
        TextView huiyi_title;
        TextView huiyi_address;
        TextView huiyi_time;
        TextView huiyi_fqren;
        ImageView huiyi_state;
        TextView  check;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler hodler;
        if (view == null) {
            hodler = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.huiyi_list_item, null);
            hodler.huiyi_title = (TextView) view.findViewById(R.id.huiyi_title);
            hodler.huiyi_state = (ImageView) view.findViewById(R.id.huiyi_state);
            hodler.huiyi_address = (TextView) view.findViewById(R.id.huiyi_address);
            hodler.huiyi_time = (TextView) view.findViewById(R.id.huiyi_time);
            hodler.huiyi_fqren = (TextView) view.findViewById(R.id.huiyi_fqren);
            hodler.check= (TextView) view.findViewById(R.id.check);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Text fields are read with get and toString, so numbers print as digits and a JSON
            // null prints as null. A missing key throws and skips every later step, including both
            // visibility settings.
            hodler.huiyi_title.setText(jsonObject.get("TITLE").toString());
            hodler.huiyi_address.setText(jsonObject.get("SITE").toString());
            hodler.huiyi_time.setText(jsonObject.get("HYRQ").toString());
            hodler.huiyi_fqren.setText(jsonObject.get("ZCRNAME").toString());
            // has guards the optional READSTATUS. When it is absent the marker is hidden, 0 shows
            // it, and any other int hides it, so a reused row always gets its visibility reset.
            if (jsonObject.has("READSTATUS")){
                if ( jsonObject.getInt("READSTATUS")==0){
                    hodler.check.setVisibility(View.VISIBLE);
                }else {
                    hodler.check.setVisibility(View.GONE);
                }
            }else {
                hodler.check.setVisibility(View.GONE);
            }

            // A TYPE of 1 hides huiyi_state; 0, 2 or any other int shows it. A missing or
            // non-numeric TYPE throws, leaving the state image as the recycled row had it.
            if (jsonObject.getInt("TYPE") == 1) {
                hodler.huiyi_state.setVisibility(View.GONE);
            } else {
                hodler.huiyi_state.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return view;
    }
}
