/*
 * Feeds a second-level ExpandableListView from a JSONArray of group objects, each read for NAME,
 * P_O and a SUBNODE array. Each group row is an inflated expandable_child_item whose head image
 * depends on P_O. Each child row is not a recycled view: it is a newly built MyExpandableListView
 * with a Child2Adapter over a one-element array holding that SUBNODE entry. The nested list starts
 * one parent_list_height tall, and its expand and collapse listeners resize it by whole rows.
 * Failed lookups give 0 or null rather than throwing.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.view.MyExpandableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChildAdapter extends BaseExpandableListAdapter {
    int mPosition;

    /**
     * mDatas may be null; getGroupCount then reports 0, so no group or child is ever requested.
     */
    public ChildAdapter(Context mContext, JSONArray mDatas, int mPosition) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mPosition = mPosition;
    }
    private Context mContext;
    private JSONArray mDatas;

    @Override
    public int getGroupCount() {
        return mDatas != null ? mDatas.length() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Catches every Exception, so a null array, a missing SUBNODE key or a SUBNODE that is not
        // an array all count as 0 children.
        try {
            return mDatas.getJSONObject(groupPosition).getJSONArray("SUBNODE").length();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return mDatas.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Uses get rather than getJSONObject, so the SUBNODE element comes back as whatever
            // type it is, and getChildView casts it to JSONObject; any failure yields null.
            return mDatas.getJSONObject(groupPosition).getJSONArray("SUBNODE").get(childPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are only positions, so the same id can name different data once the array changes; that
     * is why ids are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches the views of expandable_child_item so a recycled group row skips findViewById; stored
     * as the row's tag.
     */
    class ViewHolder {
        private TextView item_child_name;
        private ImageView head;
        private ImageView state;
    }
    class ChildHolder{
        private TextView item_child_name;
        private ImageView state;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means nothing can be recycled, so a row is inflated and its
            // holder saved as the tag; otherwise that saved holder is read back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_child_item, null);
                holder = new ViewHolder();
                holder.item_child_name = (TextView) convertView.findViewById(R.id.item_child_name);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.state = (ImageView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject jsonObject = mDatas.getJSONObject(groupPosition);
                holder.item_child_name.setText(jsonObject.getString("NAME"));
                // The head image is R.mipmap.head when P_O is "p" and R.mipmap.two_zu for any
                // other value. A missing NAME or P_O throws before the later setters run, so a
                // reused row keeps its earlier content.
                if ("p".equals(jsonObject.getString("P_O"))){
                    holder.head.setImageResource(R.mipmap.head);
                    holder.state.setVisibility(View.GONE);
                }else {
                    holder.head.setImageResource(R.mipmap.two_zu);
                    holder.state.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // convertView is ignored: each call builds a new nested list and adapter, so nothing from
        // an earlier child row carries over.
        final ExpandableListView childListView = getExpandableListView();
        JSONArray array = new JSONArray();
        // The single child is wrapped in its own array, so the nested adapter receives exactly one
        // element: this SUBNODE entry.
        final JSONObject bean = (JSONObject) getChild(groupPosition, childPosition);
        array.put(bean);
        childListView.setAdapter(new Child2Adapter(mContext, array, groupPosition));
        // Returning false leaves the child click unconsumed, so the list's default handling still
        // runs.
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
                    // Height is one row per SUBNODE entry plus one for the group row. With 3
                    // entries and a 40px parent_list_height, the list becomes 4 * 40 = 160px. The
                    // dimension is cast to int before the multiply, so any fraction is dropped per
                    // row. If bean has no SUBNODE array, the exception is printed and the height
                    // stays as it was.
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
                // Collapsing shrinks the list back to the single group row, the same height
                // getExpandableListView gives it at creation.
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
                // Returning false lets ExpandableListView expand or collapse the group itself,
                // which fires the two listeners above.
                return false;
            }
        });
        return childListView;
    }

    /**
     *构建一个二级ExpandableListView的方法
     */
    public ExpandableListView getExpandableListView(){
        // Every nested list starts one parent_list_height tall, matching the collapsed height.
        // Dividers and the group indicator are removed so the nested rows sit flush inside the
        // parent row.
        MyExpandableListView expandableListView = new MyExpandableListView(mContext);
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
        // Reports every child position as not selectable.
        return false;
    }
}
