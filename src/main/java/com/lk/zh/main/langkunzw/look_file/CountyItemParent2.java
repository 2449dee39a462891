/*
 * Third level of the contact tree: created by CountyItemParent, it expands into AreaItem leaves.
 * Binding styles the row and picks its check image from the shared Const.selected map. Every
 * change to the map made here, by a click or by cancel1, is posted as a sticky MessageEvent tagged
 * "mailList2" whichever choice mode is active. Clicks end by asking the item manager to rebind the
 * rows.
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

public class CountyItemParent2 extends TreeItemGroup<ListDataBean> {
    /**
     * Same map object as Const.selected, captured at class initialisation.
     */
    public static HashMap<String, String> selected = Const.selected;

    @Override
    public List<TreeItem> initChildList(ListDataBean parentObject) {
        // Each SUBNODE entry becomes an AreaItem whose parent is this row.
        return ItemHelperFactory.createTreeItemList(parentObject.getSUBNODE(),AreaItem.class,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.item_child_name,getData().getNAME());
        String p_o = getData().getP_O();
        int select = getData().getSelect();
        // The state icon stays visible only when select is 1 and P_O is "p", since the non-"p"
        // branch below hides it again.
        if (select==1) {
            holder.setVisible(R.id.state,true);
        } else {
            holder.setVisible(R.id.state,false);
        }
        if ("p".equals(p_o)) {
            holder.setImageResource(R.id.head,R.mipmap.lv2_renyuan); //加载头像
            holder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL),R.id.item_child_name);//设置字体
            //设置字体颜色
            if ("0".equals(getData().getISLOGIN()) && select==1) {
                holder.setTextColor(R.id.item_child_name, 0xffc9c9c9);
            }else {
                holder.setTextColor(R.id.item_child_name, 0x8a000000);//文字颜色
            }

        }else {
            holder.setImageResource(R.id.head,R.mipmap.lv2_bumen);
            holder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),R.id.item_child_name);
            holder.setVisible(R.id.state,false);//人员选择状态的隐藏与展示
        }
        //根据传过来的数据来设置状态图片
        if (selected.containsKey(getData().getID())) { //如果这个数据已经被选择，则显示选中图标
            holder.setImageResource(R.id.state,R.mipmap.select_pas);
        }else {
            holder.setImageResource(R.id.state,R.mipmap.select_def); //进去时，没有在map里面存在的就设置为未选择图标
        }
    }

    /**
     * Removes one ID from the shared selection and republishes the map without rebinding the rows,
     * so a caller that needs fresh check images must trigger that itself. Removing an absent ID
     * leaves the map unchanged but still posts.
     */
    public void cancel1(String id){
        selected.remove(id); //从map中移除该人员
        EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
        String p_o = getData().getP_O();
        //点击直属人员 弹出电话对话框
        if (getData().getSelect()!=1 && "p".equals(p_o)) {
            // Shown only for "p" rows whose select is not 1; a listener returning false leaves key
            // presses to the dialog's default handling.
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
                // Single choice holds exactly one ID afterwards, e.g. {A, B} becomes {C} after
                // clicking C.
                selected.clear(); //先清空
                selected.put(getData().getID(), getData().getNAME());
                EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
            }else {
                // Toggle: an ID already present is removed, otherwise it is added with its NAME as
                // the value.
                if (selected.containsKey(getData().getID())) { //如果已存在，则删除，改为为选择的图标
                    selected.remove(getData().getID());
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
                }else {
                    selected.put(getData().getID(), getData().getNAME()); //为被选择则保存，改为已选择图标
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
                }
            }


        }
        getItemManager().notifyDataChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.expandable_child_item3;
    }

    private boolean flag=false;
}
