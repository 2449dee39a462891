/*
 * Outer adapter for a two-level selection list built from a JSONArray of groups, each with NAME
 * and a SUBNODE array of nodes. Every outer child row is a freshly built nested ExpandableListView
 * whose EditSelectChildAdapter holds just that one node, so the node and its own SUBNODE expand
 * inside the outer row. In Select mode, taps on nested rows run toggleSelection, which updates the
 * static selected map shared with EditSelectChildAdapter, enforces memberAccounts and reports the
 * map to the hosting Activity through GroupSelectListener. In Info mode rows bind names only and
 * taps change nothing.
 */
package com.lk.zh.main.langkunzw.select_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.utils.GroupSelectListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//父 listView adapter
public class GroupSelectAdapter extends BaseExpandableListAdapter {
    JSONArray group = new JSONArray();

    /**
     * Static, so every instance of this adapter and every EditSelectChildAdapter reads and writes
     * the same ID-to-NAME map, which outlives any single adapter until it is replaced or cleared.
     */
    public static HashMap<String, String> selected = new HashMap<>();
    Activity activity;

    int memberAccounts = -1;   // -1 代表无上限  1 代表 只能选择一人  其他为选择用户上限

    /**
     * Info is the default, so callers must switch to Select to enable markers and toggling.
     */
    private Mode mode=Mode.Info;  //默认分组为浏览

    public enum Mode{
        Select,
        Info
    }

    public GroupSelectAdapter(JSONArray group, Activity activity) {
        this.activity = activity;
        this.group = group;
    }

    public JSONArray getGroup() {
        return group;
    }

    public void setGroup(JSONArray group) {
        this.group = group;
    }

    public int getMemberAccounts() {
        return memberAccounts;
    }

    public void setMemberAccounts(int memberAccounts) {
        this.memberAccounts = memberAccounts;
    }

    public HashMap<String, String> getSelected() {
        return selected;
    }

    public void setSelected(HashMap<String, String> selected) {
        // Replaces the static map for every instance, not only this one.
        GroupSelectAdapter.selected = selected;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        return group.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        try {
            // A group without a SUBNODE array counts as having no children.
            return group.getJSONObject(groupPosition).getJSONArray("SUBNODE").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return group.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return group.getJSONObject(groupPosition).getJSONArray("SUBNODE").getJSONObject(childPosition);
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_select_item, null);
            viewHolder.item_group_name = (TextView) convertView.findViewById(R.id.item_group_name);
            viewHolder.state = (ImageView) convertView.findViewById(R.id.state);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject item = group.getJSONObject(groupPosition);
            // In Info mode only the name is bound; the icon and the marker are set only in Select
            // mode.
            viewHolder.item_group_name.setText(item.getString("NAME"));
            //视图处理
            switch (mode) {
                case Info:

                    break;
                case Select:
                    // As in EditSelectChildAdapter, "p" entries show a marker reflecting the
                    // selection map, while other entries show the group icon with the marker
                    // hidden.
                    if ("p".equals(item.getString("P_O"))) {
                        viewHolder.head.setImageResource(R.mipmap.head);
                        viewHolder.state.setVisibility(View.VISIBLE);
                        if (selected.containsKey(item.getString("ID"))) {
                            Glide.with(activity).load(R.mipmap.select_pas).into(viewHolder.state);
                        } else {
                            Glide.with(activity).load(R.mipmap.select_def).into(viewHolder.state);
                        }
                    } else {
                        viewHolder.head.setImageResource(R.mipmap.two_zu);
                        viewHolder.state.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    class ViewHolder {
        private TextView item_group_name;
        private ImageView state;
        private ImageView head;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new nested list, adapter and set of listeners are built on every call, and convertView
        // is never reused, so each bind starts at one-row height.
        final ExpandableListView childListView = getExpandableListView();

        final JSONArray array = new JSONArray();

        // The nested adapter gets a one-element array, so inside it the only group position is 0
        // and its children are this node's SUBNODE entries.
        final JSONObject bean = (JSONObject) getChild(groupPosition, childPosition);

        array.put(bean);

        EditSelectChildAdapter adapter = new EditSelectChildAdapter(activity, array, groupPosition);

        childListView.setAdapter(adapter);

        childListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // childPosition indexes the nested list's children, which are exactly bean's
                    // SUBNODE entries, so the lookup goes through bean rather than the outer
                    // groupPosition.
                    JSONObject item = bean.getJSONArray("SUBNODE").getJSONObject(childPosition);
                    switch (mode) {
                        case Info:

                            break;
                        case Select:
                            String typee = item.getString("P_O");
                            // This is the marker of the tapped row; toggleSelection redraws it
                            // directly instead of rebinding the list.
                            final ImageView state = (ImageView) v.findViewById(R.id.state);
                            if (typee.equals("p")) {
                                state.setVisibility(View.VISIBLE);
                                toggleSelection(state, item);
                            } else {
                               state.setVisibility(View.GONE);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        // 展开时按子项数量调整子列表高度
        childListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groundPosition) {
                try {
                    // The height is one row per SUBNODE entry plus one for the node's own row; for
                    // example, 3 entries with a 48 px parent_list_height give 4 × 48 = 192 px.
                    int number = bean.getJSONArray("SUBNODE").length() + 1;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, number * (int) activity.getResources().getDimension(R.dimen.parent_list_height));
                    childListView.setLayoutParams(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        childListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Collapsing shrinks the list back to the single-row height that
                // getExpandableListView sets.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.parent_list_height));
                childListView.setLayoutParams(params);
            }
        });

        childListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, View v, final int groupPosition, long id) {
                try {
                    switch (mode){
                        case Info:

                            break;
                        case Select:
                            // A tap on the nested group row toggles the node itself, but only when
                            // its P_O is "p".
                            String typee = bean.getString("P_O");
                            final ImageView state = (ImageView) v.findViewById(R.id.state);
                            if (typee.equals("p")) {
                                state.setVisibility(View.VISIBLE);
                                toggleSelection(state, bean);
                            } else {
                                state.setVisibility(View.GONE);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false lets the nested list still expand or collapse the node, which
                // triggers the height listeners above.
                return false;
            }
        });
        return childListView;
    }

    /**
     * Adds the item's ID when it is absent and removes it when present. An add is refused with a
     * toast once the map holds memberAccounts entries: with a limit of 3 and 3 already selected, a
     * new ID is rejected; with -1 the second check is skipped, so there is no limit; with 0 every
     * add is rejected. Removal is never limited. Each completed toggle passes the map to the
     * Activity, which must implement GroupSelectListener or the cast throws; a refused add returns
     * before that call.
     */
    public void toggleSelection(final ImageView state,JSONObject item) throws  JSONException{
        if (!selected.containsKey(item.getString("ID"))) {
            // For a limit of 1 the test matches the general one: a second selection is blocked
            // until the first is removed.
            if (memberAccounts==1){
                if (selected.size() >= memberAccounts) {
                    Toast.makeText(activity, "当前只能选择" + memberAccounts + "人", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else if (selected.size() >= memberAccounts&&memberAccounts!=-1) {
                Toast.makeText(activity, "当前只能选择" + memberAccounts + "人", Toast.LENGTH_SHORT).show();
                return;
            }
            Glide.with(activity).load( R.mipmap.select_pas).into(state);
            selected.put(item.getString("ID"), item.getString("NAME"));
        } else {
            Glide.with(activity).load(R.mipmap.select_def).into(state);
            selected.remove(item.getString("ID"));
        }
        ((GroupSelectListener) activity).refrash(selected);
    }


    //创建 ExpandableListView
    public ExpandableListView getExpandableListView() {
        // The height starts at one parent_list_height, enough for the node's own row; dividers and
        // the group indicator are removed.
        ExpandableListView childListView = new ExpandableListView(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.parent_list_height));
        childListView.setLayoutParams(params);
        childListView.setDividerHeight(0);
        childListView.setChildDivider(null);
        childListView.setGroupIndicator(null);
        return childListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The outer list reports its child rows as not selectable; taps inside them are handled by
        // the nested list's own listeners.
        return false;
    }
}
