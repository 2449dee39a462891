/*
 * Top level of a three-level list built from a JSONArray of group objects. Each group row shows
 * NAME and, when P_O is "p", a bumen label filled from ORG_NAME. Each child row is a newly built
 * ExpandableListView driven by a ChildAdapter over a one-element array holding that SUBNODE entry.
 * ChildAdapter nests a further list for each of its children, and each nested list grows on expand
 * and shrinks on collapse in multiples of parent_list_height. setJsonArray swaps the data without
 * calling notifyDataSetChanged, so the caller must refresh the list.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类已废弃
 */
@Deprecated
public class ClassesExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Replaced wholesale by setJsonArray. It must not be null, because getGroupCount calls length
     * on it unchecked.
     */
    JSONArray  list;
    public void setJsonArray(JSONArray list){
        this.list = list;
    }
    public ClassesExpandableListViewAdapter(JSONArray list, Context context) {
        mContext =context;
        this.list = list;
    }
    private Context mContext;


    @Override
    public int getGroupCount() {
        return list.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A missing SUBNODE key or an entry that is not an object is logged and counted as 0
            // children.
            return list.getJSONObject(groupPosition).getJSONArray("SUBNODE").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return list.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        try {
            // Unlike ChildAdapter.getChild, this requires a JSONObject; a SUBNODE entry that is
            // not an object is logged and null is returned.
            return list.getJSONObject(groupPosition).getJSONArray("SUBNODE").getJSONObject(childPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    class ViewHolder {
        private TextView item_group_name;
        private TextView bumen;
    }
    /**
     * The holder is a field, not a local, so after each getGroupView call it points at the
     * ViewHolder of the row just bound.
     */
    ViewHolder holder;
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_group_item, null);
            holder = new ViewHolder();
            holder.item_group_name = (TextView) convertView.findViewById(R.id.item_group_name);
            holder.bumen = (TextView) convertView.findViewById(R.id.bumen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject jsonObject = list.getJSONObject(groupPosition);
            // Only a P_O of "p" shows bumen with ORG_NAME; any other value hides it, so a recycled
            // row does not keep an old label. A missing P_O throws before NAME is set, so a
            // recycled row keeps its previous name.
            if (jsonObject.getString("P_O").equals("p")) {
                holder.bumen.setVisibility(View.VISIBLE);
                holder.bumen.setText(jsonObject.getString("ORG_NAME"));
            } else {
                holder.bumen.setVisibility(View.GONE);
            }
            holder.item_group_name.setText(jsonObject.getString("NAME"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // A new nested list is created on every call and convertView is ignored. Each child row
        // therefore gets its own ChildAdapter over just this one child object, with groupPosition
        // as the third argument.
        final ExpandableListView childListView = getExpandableListView();
        JSONArray array = new JSONArray();
        final JSONObject bean = (JSONObject) getChild(groupPosition, childPosition);
        array.put(bean);
        childListView.setAdapter(new ChildAdapter(mContext, array, groupPosition));
        childListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        //添加伸展事件
        childListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                try {
                    // Height is one row per SUBNODE entry of the child plus one for its own group
                    // row: 2 entries and a 48px parent_list_height give 3 * 48 = 144px. A missing
                    // SUBNODE is logged and the height is left unchanged.
                    int rowCount= (bean.getJSONArray("SUBNODE").length() + 1);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            rowCount * (int) mContext.getResources().getDimension(R.dimen.parent_list_height));
                    childListView.setLayoutParams(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        //添加关闭事件
        childListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // Collapse restores the single-row height the list was given in
                // getExpandableListView.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int)mContext.getResources().getDimension(R.dimen.parent_list_height));
                childListView.setLayoutParams(params);
            }

        });
        //添加点击事件
        childListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    if( bean.getString("P_O").equals("p")){

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false keeps the default expand and collapse behaviour, which triggers
                // the listeners above.
                return false;
            }
        });
        return childListView;
    }

    public ExpandableListView getExpandableListView(){
        // A plain ExpandableListView here, whereas ChildAdapter builds its nested lists as
        // MyExpandableListView. Both start one parent_list_height tall with no dividers and no
        // group indicator.
        ExpandableListView expandableListView = new ExpandableListView(mContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int)mContext.getResources().getDimension(R.dimen.parent_list_height));
        expandableListView.setLayoutParams(params);
        expandableListView.setDividerHeight(0);
        //去除子级ExpandableListView的分割线
        expandableListView.setChildDivider(null);
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child position is reported as selectable.
        return false;
    }
}
