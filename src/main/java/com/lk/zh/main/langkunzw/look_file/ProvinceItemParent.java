/*
 * Top level of the contact tree; each row expands into CountyItemParent children built from its
 * SUBNODE list. Binding shows the label, an org name line in search mode, an icon chosen by P_O
 * and a check image read from the shared Const.selected map. A click on a "p" row may open the
 * phone dialog, updates the map, posts it as a sticky MessageEvent tagged "mailList2" in
 * single-choice mode and "mailList0" otherwise, and asks the item manager to rebind.
 */
package com.lk.zh.main.langkunzw.look_file;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.view.DialogTools;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 一级列表的 item，展开后显示二级列表
 */
public class ProvinceItemParent extends TreeItemGroup<ListDataBean> {
    /**
     * Unlike the lower levels this alias is a private instance field, but it still refers to the
     * same map object as Const.selected.
     */
    private HashMap<String, String> selected = Const.selected;

    @Override
    public List<TreeItem> initChildList(ListDataBean data) {
        return ItemHelperFactory.createTreeItemList(data.getSUBNODE(),CountyItemParent.class,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.item_group_name,getData().getNAME());
        String p_o = getData().getP_O();
        int select = getData().getSelect();
        if (select==1) {
            holder.setVisible(R.id.state,true);
        } else {
            holder.setVisible(R.id.state,false);
        }
        // In search mode "p" rows show ORG_NAME; non-"p" rows hide that view in the branch below
        // whatever the mode.
        if (Const.isSerach){ //是true表示是搜索列表
            holder.setVisible(R.id.org_name,true);
            holder.setText(R.id.org_name,getData().getORG_NAME());
        }
        if ("p".equals(p_o)) {
            holder.setImageResource(R.id.head,R.mipmap.icon_lianxiren);
        }else {
            holder.setImageResource(R.id.head,R.mipmap.lv1_bumen);
            holder.setVisible(R.id.state,false);//一级列表人员选择状态的隐藏与展示
            holder.setVisible(R.id.org_name,false);
        }
        //根据传过来的数据来设置状态图片
        if (selected.containsKey(getData().getID())) { //如果这个数据已经被选择，则显示选中图标
            holder.setImageResource(R.id.state,R.mipmap.select_pas);
        }else {
            holder.setImageResource(R.id.state,R.mipmap.select_def); //进去时，没有在map里面存在的就设置为未选择图标
        }
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
        String p_o = getData().getP_O();
        // The phone dialog appears only for "p" rows whose select is not 1; the listener returns
        // false, so keys keep their default handling.
        if (getData().getSelect()!=1 && "p".equals(p_o)) {
            DialogTools.viewTel2(holder.itemView.getContext(),R.layout.expandable_dialog, getData(), new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            }).show();
        }
        if (flag) {
            flag=false;
        }else {
            flag=true;
        }
        if ("p".equals(p_o)) {

            if (Const.isSingleElection) { //为单选类型
                // Single choice leaves exactly this row's ID in the map, e.g. {A, B} becomes {C}.
                selected.clear();
                selected.put(getData().getID(), getData().getNAME());
                EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
            }else {
                if (selected.containsKey(getData().getID())) { //如果已存在，则删除，改为为选择的图标
                    selected.remove(getData().getID());
                    // The top level posts under "mailList0" in both multi-choice branches.
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList0",selected));
                }else {
                    selected.put(getData().getID(), getData().getNAME()); //为被选择则保存，改为已选择图标
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList0",selected));
                }
            }

        }
        // Rebinding lets every visible level redraw its check image from the updated map.
        getItemManager().notifyDataChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.expandable_group_item2;
    }

    private boolean flag=false;
}
