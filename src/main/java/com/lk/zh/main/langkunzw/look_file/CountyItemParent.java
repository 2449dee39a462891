/*
 * Second level of the contact tree: ProvinceItemParent builds it from its SUBNODE entries, and it
 * expands into CountyItemParent2 children. Binding styles the row from its ListDataBean, marks it
 * from the shared Const.selected map and stores the select value for the click handler. A click on
 * a "p" row may open the phone dialog, updates the shared map, posts it as a sticky MessageEvent
 * tagged "mailList2" in single-choice mode or "mailList" otherwise, and rebinds all rows.
 */
package com.lk.zh.main.langkunzw.look_file;

import android.content.DialogInterface;
import android.graphics.Typeface;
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

public class CountyItemParent extends TreeItemGroup<ListDataBean> {
    public static HashMap<String, String> selected = Const.selected;

    @Override
    public List<TreeItem> initChildList(ListDataBean parentObject) {

        // Wraps each SUBNODE entry in a CountyItemParent2 whose parent is this row.
        return ItemHelperFactory.createTreeItemList(parentObject.getSUBNODE(),CountyItemParent2.class,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.item_child_name,getData().getNAME());
        String p_o = getData().getP_O();
        // Kept in a field because onClick reads it, so a click uses the select value from the
        // latest bind rather than rereading the bean; onBindViewHolder must have run first.
        mSelect = getData().getSelect();
        if (mSelect==1) {
            holder.setVisible(R.id.state,true);
        } else {
            holder.setVisible(R.id.state,false);
        }
        if ("p".equals(p_o)) {
            holder.setImageResource(R.id.head,R.mipmap.lv2_renyuan);
            holder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL),R.id.item_child_name);//设置字体
            //设置字体颜色
            if ("0".equals(getData().getISLOGIN()) && mSelect==1) {
                // Opaque light grey only for a row whose select is 1 and ISLOGIN is "0".
                holder.setTextColor(R.id.item_child_name, 0xffc9c9c9);
            } else {
                holder.setTextColor(R.id.item_child_name, 0x8a000000);//文字颜色
            }
        }else {

            holder.setImageResource(R.id.head,R.mipmap.lv2_bumen);
            holder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),R.id.item_child_name);//设置字体
            holder.setVisible(R.id.state,false);//人员选择状态的隐藏与展示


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
        // No super.onClick call is made here, unlike in the other tree levels.
        String p_o = getData().getP_O();
        //点击直属人员 弹出电话对话框
        if (mSelect!=1 && "p".equals(p_o)) {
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
                // Single choice replaces the whole selection with this row, so a second click on
                // the same row keeps it selected.
                selected.clear();
                selected.put(getData().getID(), getData().getNAME());
                EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
            }else {
                // Multi-choice toggles the ID: with {A, B} selected, clicking A leaves {B}; adding
                // and removing both post under "mailList".
                if (selected.containsKey(getData().getID())) { //如果已存在，则删除，改为为选择的图标
                    selected.remove(getData().getID());
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList",selected));
                }else {
                    selected.put(getData().getID(), getData().getNAME()); //为被选择则保存，改为已选择图标
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList",selected));
                }
            }


        }
        // Rebinds the rows so each check image reflects the updated map.
        getItemManager().notifyDataChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.expandable_child_item2;
    }



    private boolean flag=false;
    private int mSelect;
}
