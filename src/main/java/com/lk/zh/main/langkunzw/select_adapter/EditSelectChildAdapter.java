/*
 * Adapter for the nested ExpandableListView that GroupSelectAdapter builds inside each of its
 * child rows. It is given a JSONArray of nodes, each with NAME, P_O, ID and optionally a SUBNODE
 * array; group rows show a node and child rows show the entries of that node's SUBNODE. Selection
 * markers are read from the static GroupSelectAdapter.selected map, so a toggle made there appears
 * here the next time rows are bound. Missing keys or bad indexes make the count and lookup methods
 * return 0 or null instead of throwing.
 */
package com.lk.zh.main.langkunzw.select_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//子listView adapter
public class EditSelectChildAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private JSONArray mDatas;
    int mPosition;

    public EditSelectChildAdapter(Context context, JSONArray datas, int position) {
        mContext = context;
        mDatas = datas;
        mPosition = position;
    }


    @Override
    public int getGroupCount() {
        // A null array is treated as empty.
        return mDatas != null ? mDatas.length() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // Catches every exception, so a node without SUBNODE, a SUBNODE that is not an array,
            // or a null array all give 0 children.
            return mDatas.getJSONObject(groupPosition).getJSONArray("SUBNODE").length();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            // An out-of-range index raises JSONException in org.json, which ends in a null return.
            return mDatas.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Returns the raw SUBNODE element, normally a JSONObject, or null on any failure.
            return mDatas.getJSONObject(groupPosition).getJSONArray("SUBNODE").get(childPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when none is recycled; the holder stored in the tag saves
        // repeating findViewById on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.item_child_name = (TextView) convertView.findViewById(R.id.item_child_name);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.state = (ImageView) convertView.findViewById(R.id.state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject bean = mDatas.getJSONObject(groupPosition);
            viewHolder.item_child_name.setText(bean.getString("NAME"));
            // Only "p" nodes are selectable and show the marker; other nodes get the group icon
            // with the marker hidden. Both branches set the icon and visibility because a recycled
            // row keeps whatever the previous bind left.
            if ("p".equals(bean.getString("P_O"))) {
                viewHolder.head.setImageResource(R.mipmap.head);
                viewHolder.state.setVisibility(View.VISIBLE);
                // The marker reflects whether this ID is in the shared selection map: select_pas
                // when present, select_def otherwise.
                if (GroupSelectAdapter.selected.containsKey(bean.getString("ID"))) {
                    Glide.with(mContext).load( R.mipmap.select_pas).into(viewHolder.state);
                } else {
                    Glide.with(mContext).load(R.mipmap.select_def).into(viewHolder.state);
                }
            } else {
                viewHolder.head.setImageResource(R.mipmap.two_zu);
                viewHolder.state.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView item_child_name;
        private ImageView state;
        private ImageView head;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_child_item_item, null);
            childHolder = new ChildHolder();
            childHolder.item_child_name = (TextView) convertView.findViewById(R.id.item_child_name);
            childHolder.state = (ImageView) convertView.findViewById(R.id.state);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        try {
            // Child rows index into the node's SUBNODE; unlike group rows, they show the marker
            // for every entry without checking P_O.
            JSONObject object = mDatas.getJSONObject(groupPosition).getJSONArray("SUBNODE").getJSONObject(childPosition);
            childHolder.item_child_name.setText(object.getString("NAME"));
            if (GroupSelectAdapter.selected.containsKey(object.getString("ID"))) {
                Glide.with(mContext).load( R.mipmap.select_pas).into(childHolder.state);
            } else {
                Glide.with(mContext).load(R.mipmap.select_def).into(childHolder.state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ChildHolder {
        private TextView item_child_name;
        private ImageView state;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the OnChildClickListener that
        // GroupSelectAdapter installs on this list.
        return true;
    }
}
