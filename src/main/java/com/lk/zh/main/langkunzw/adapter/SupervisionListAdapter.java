/*
 * Shows a list of rows from a JSONArray: each row gets a title, two status icons and four marks
 * taken from one JSON object. getView inflates a row once, or reuses the one it is handed, and
 * keeps its subviews in a holder stored as the view's tag. The gone flag from setGone switches the
 * icon view and the mark strip for every row drawn after it is set. Neither setter refreshes the
 * list, so rows already on screen change only after the list redraws them, for example through
 * notifyDataSetChanged.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupervisionListAdapter extends BaseAdapter {
    /**
     * Starts as an empty array, so getCount returns 0 until setJsonArray is called; setting it to
     * null would make getCount throw a NullPointerException.
     */
    JSONArray jsonArray = null; // 存放数据
    private Context context;
    /**
     * False by default, so the icon view and mark strip are shown until setGone(true) is called.
     */
    private boolean gone = false;

    public SupervisionListAdapter(Context context) {
        this.context = context;
        jsonArray = new JSONArray();
    }

    /**
     * @param jsonArray 要设置的 jsonArray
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

    public void setGone(boolean gone) {
        this.gone = gone;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int i) {
        // No row object or id is given out here, so code that needs a row's data reads it from
        // getJsonArray by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder viewHolder;
        View v = null;
        if (view == null) {
            viewHolder = new holder();
            // Inflated with no parent, so the item root's layout_ attributes from the XML are not
            // applied.
            v = LayoutInflater.from(context).inflate(R.layout.supervision_list_item, null);
            viewHolder.tv_content = v.findViewById(R.id.tv_content);
            viewHolder.red = v.findViewById(R.id.red);
            viewHolder.view = v.findViewById(R.id.view);
            viewHolder.green = v.findViewById(R.id.green);
            viewHolder.hq_1 = v.findViewById(R.id.hq_1);
            viewHolder.hq_2 = v.findViewById(R.id.hq_2);
            viewHolder.hq_3 = v.findViewById(R.id.hq_3);
            viewHolder.hq_4 = v.findViewById(R.id.hq_4);
            viewHolder.ll_mark = v.findViewById(R.id.ll_mark);
            // The holder rides on the view's tag, so a reused row skips the findViewById lookups.
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (holder) v.getTag();
        }
        //是否显示图标
        if (gone) {
            // Both branches set both views, so a reused row never keeps the state from an earlier
            // gone value; view uses GONE and gives up its space, while ll_mark uses INVISIBLE and
            // keeps it.
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.ll_mark.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.ll_mark.setVisibility(View.VISIBLE);
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A missing TITLE throws JSONException and jumps to the catch, so the reused row keeps
            // its old title and icons.
            if(!TextUtils.isEmpty(jsonObject.get("TITLE").toString())) {
                viewHolder.tv_content.setText(jsonObject.get("TITLE").toString());
            } else {
                viewHolder.tv_content.setText("");
            }
            // YQCOUNT  0为正常   >0为逾期
            int yqcount = (int) jsonObject.get("YQCOUNT");
            // WBJCOUNT  0为已完成  >0为未完成
            int wbjcount = (int) jsonObject.get("WBJCOUNT");
            //RWJJCDID 画勾1  8  3  4全  5  6
            int rwjjcdid = (int) jsonObject.get("RWJJCDID");
            if (yqcount > 0) {
                // Both branches set a background, so a reused row never keeps an old icon; for
                // example YQCOUNT 2 gives icon_yuqi and 0 gives icon_yuqi_no.
                viewHolder.red.setBackgroundResource(R.mipmap.icon_yuqi);
            } else {
                viewHolder.red.setBackgroundResource(R.mipmap.icon_yuqi_no);
            }
            if (wbjcount > 0) {
                // The test is the reverse of the red one: WBJCOUNT 3 gives icon_wancheng_no and 0
                // gives icon_wancheng.
                viewHolder.green.setBackgroundResource(R.mipmap.icon_wancheng_no);
            } else {
                viewHolder.green.setBackgroundResource(R.mipmap.icon_wancheng);
            }
            // Each value hides marks from the left: 1 and 6 hide hq_1, 3 and 8 hide hq_1 and hq_2,
            // 5 leaves only hq_4, and 4 shows all four. 0 and unlisted values show all four too, as
            // a new row does, so a reused row drops the marks of the row it showed before.
            switch (rwjjcdid){
                case 1:
                    viewHolder.hq_1.setVisibility( View.INVISIBLE );
                    viewHolder.hq_2.setVisibility( View.VISIBLE );
                    viewHolder.hq_3.setVisibility( View.VISIBLE );
                    viewHolder.hq_4.setVisibility( View.VISIBLE );
                    break;
                case 3:
                    viewHolder.hq_1.setVisibility( View.INVISIBLE );
                    viewHolder.hq_2.setVisibility( View.INVISIBLE );
                    viewHolder.hq_3.setVisibility( View.VISIBLE );
                    viewHolder.hq_4.setVisibility( View.VISIBLE );
                    break;
                case 0:
                case 4:
                // default sits among the other labels but ends in break, so 5, 6 and 8 are still
                // reached only through their own labels.
                default:
                    viewHolder.hq_1.setVisibility( View.VISIBLE );
                    viewHolder.hq_2.setVisibility( View.VISIBLE );
                    viewHolder.hq_3.setVisibility( View.VISIBLE );
                    viewHolder.hq_4.setVisibility( View.VISIBLE );
                    break;
                case 5:
                    viewHolder.hq_1.setVisibility( View.INVISIBLE );
                    viewHolder.hq_2.setVisibility( View.INVISIBLE );
                    viewHolder.hq_3.setVisibility( View.INVISIBLE );
                    viewHolder.hq_4.setVisibility( View.VISIBLE );
                    break;
                case 6:
                    viewHolder.hq_1.setVisibility( View.INVISIBLE );
                    viewHolder.hq_2.setVisibility( View.VISIBLE );
                    viewHolder.hq_3.setVisibility( View.VISIBLE );
                    viewHolder.hq_4.setVisibility( View.VISIBLE );
                    break;
                case 8:
                    viewHolder.hq_1.setVisibility( View.INVISIBLE );
                    viewHolder.hq_2.setVisibility( View.INVISIBLE );
                    viewHolder.hq_3.setVisibility( View.VISIBLE );
                    viewHolder.hq_4.setVisibility( View.VISIBLE );
                    break;
            }


        } catch (JSONException e) {
            // The exception is only logged; fields set before the failing key keep their new
            // values, and later ones keep what the reused view showed before.
            e.printStackTrace();
        }
        return v;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; one holder is
     * made per inflated row.
     */
    class holder {
        TextView tv_content;
        ImageView red;
        ImageView green;
        ImageView hq_1;
        ImageView hq_2;
        ImageView hq_3;
        ImageView hq_4;
        View view;
        LinearLayout ll_mark;
    }
}
