/*
 * Shows one row per person in a JSON array of meeting attendance, with a name, read and unread
 * labels, join and decline labels, and SMS and call buttons. The caller hands in the array with
 * setJa, and the list reads it through getCount, getItem and getView. Each label pair is coloured
 * so that exactly one is red, or both are grey when the join field is null. The click handlers
 * keep a reference to the row's JSONObject and read CELLPHONE only when tapped.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYiXqAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setJa is called; setJa replaces the reference
     * without copying and does not notify the list.
     */
    JSONArray ja = new JSONArray();
    Context context;

    public HuiYiXqAdapter(Context context) {
        this.context = context;
    }

    public void setJa(JSONArray ja) {
        this.ja = ja;
    }

    @Override
    public int getCount() {
        return ja.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of throwing when the element at i is not a JSON object.
        try {
            return ja.getJSONObject(i);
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

        // A recycled row carries its Hodler in the view tag, so the findViewById lookups run only
        // once per inflated row.
        Hodler holder = null;
        if (view == null) {
            holder = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.huiyi_xiangqing, null);
            holder.USERNAME = view.findViewById(R.id.USERNAME);
            holder.yiyue = view.findViewById(R.id.yiyue);
            holder.weiyue = view.findViewById(R.id.weiyue);
            holder.canjia = view.findViewById(R.id.canjia);
            holder.bucanjia = view.findViewById(R.id.bucanjia);

            holder.duanxin = view.findViewById(R.id.duanxin);
            holder.phone = view.findViewById(R.id.phone);

            view.setTag(holder);
        } else {
            holder = (Hodler) view.getTag();
        }
        try {
            // If USERNAME is missing, getString throws and the rest of this binding is skipped, so
            // the reused row keeps the colours and listeners of the person it showed before.
            final JSONObject jsonObject = ja.getJSONObject(i);
            holder.USERNAME.setText(jsonObject.getString("USERNAME"));

            // Only 0, or no number at all, counts as unread. Any other number highlights the read label.
            int status = jsonObject.optInt("HASREAD");//获取状态 是否已阅
            if (status == 0) {//未阅
                holder.yiyue.setTextColor(Color.GRAY);
                holder.weiyue.setTextColor(Color.RED);
            } else {
                holder.yiyue.setTextColor(Color.RED);
                holder.weiyue.setTextColor(Color.GRAY);

            }
            // isNull is true both for a missing key and for JSON null, and both cases fall to the
            // all-grey branch below; any number other than 0 counts as joined.
            if (!jsonObject.isNull("HASJOIN")) {    //是否参加
                //0 未参加   1 已参加
                int canjia = jsonObject.getInt("HASJOIN");
                if (canjia == 0) {   //0 未参加
                    holder.canjia.setTextColor(Color.GRAY);
                    holder.bucanjia.setTextColor(Color.RED);
                } else { // 1已参加
                    holder.canjia.setTextColor(Color.RED);
                    holder.bucanjia.setTextColor(Color.GRAY);
                }
            } else {
                holder.canjia.setTextColor(Color.GRAY);
                holder.bucanjia.setTextColor(Color.GRAY);
            }
            // Listeners are set on every bind, not only on inflation, because a recycled row must
            // point at this row's number.
            if (!jsonObject.isNull("CELLPHONE")) {  //跳到新短信页面
                holder.duanxin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // ACTION_SENDTO with an smsto: URI opens a message composer addressed
                            // to the number, for example smsto:13800000000.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + jsonObject.getString("CELLPHONE")));
                            context.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                holder.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getString("CELLPHONE")));
                            // NEW_TASK lets the dial screen start even when the context is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // recycled rows must not keep another person's number
                holder.duanxin.setOnClickListener(null);
                holder.phone.setOnClickListener(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Caches the seven child views of one inflated huiyi_xiangqing row.
     */
    class Hodler {
        TextView USERNAME;// 用户名
        TextView yiyue;     // 已阅
        TextView weiyue;    //未阅
        TextView canjia;    //参加
        TextView bucanjia;    //不参加
        LinearLayout duanxin;//短信
        LinearLayout phone;//电话
    }
}
