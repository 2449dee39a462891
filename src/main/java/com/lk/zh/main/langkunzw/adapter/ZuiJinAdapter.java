/*
 * Lists recent entries held as ListDataBean objects, each showing a name, a time and, when
 * present, an organisation name. The list is handed in through the constructor and read in place.
 * getView reuses rows through a Hodler tag and sets every field on each call.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZuiJinAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> map = null;
    /**
     * The constructor replaces this with the caller's list without copying it, so the caller's
     * later changes show once the list redraws; a null argument makes getCount throw.
     */
    List<ListDataBean> zui_jin = new ArrayList<ListDataBean>();

    public ZuiJinAdapter(Context context,List<ListDataBean> zui_jin){
        this.context = context;
        this.zui_jin = zui_jin;
    }

    @Override
    public int getCount() {
        return zui_jin.size();
    }

    @Override
    public Object getItem(int i) {
        // An index out of range throws IndexOutOfBoundsException.
        return zui_jin.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the caller's list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hodler hodler;
        View v = null;
        if (view == null) {
            hodler = new Hodler();
            v = LayoutInflater.from(context).inflate( R.layout.zuijin_item, null);
            hodler.name = (TextView) v.findViewById( R.id.name);
            hodler.time = (TextView) v.findViewById(R.id.time);
            hodler.bumen = (TextView) v.findViewById( R.id.bumen);

            v.setTag(hodler);
        } else {
            v = view;
            hodler = (Hodler) v.getTag();
        }
        // name and time are always overwritten, so reused rows show no stale text there.
        hodler.name.setText( zui_jin.get(i).getNAME() );
        hodler.time.setText( zui_jin.get(i).getTIME() );
        // bumen is shown only when ORG_NAME is non-empty; a reused row hides it for a null or
        // empty ORG_NAME.
        if(!TextUtils.isEmpty(zui_jin.get(i).getORG_NAME())) {
            hodler.bumen.setVisibility(View.VISIBLE);
            hodler.bumen.setText(zui_jin.get(i).getORG_NAME());
        } else {
            hodler.bumen.setVisibility(View.GONE);
        }
        return v;}
    /**
     * Holds the three text views of one row, found once at inflation.
     */
    class Hodler{
        TextView name;
        TextView time;
        TextView bumen;
    }
}
