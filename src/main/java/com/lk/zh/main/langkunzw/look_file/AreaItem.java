/*
 * Leaf row of the contact tree, created by CountyItemParent2 for each of its SUBNODE entries.
 * Binding reads the row's ListDataBean and the shared Const.selected map to pick icon, font, text
 * color and check image. A click on a "p" row may open the phone dialog, then changes the shared
 * map, posts it as a sticky MessageEvent tagged "mailList2" or "mailList3", and asks the item
 * manager to rebind so every row's check image matches the map.
 */
package com.lk.zh.main.langkunzw.look_file;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.view.DialogTools;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AreaItem extends TreeItem<ListDataBean> {
    /**
     * Captured when the class is initialised, this points at the same map object as Const.selected
     * and the other levels, so a change made here shows in every level.
     */
    public static HashMap<String, String> selected = Const.selected;

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.item_child_name,getData().getNAME());
        String p_o = getData().getP_O();
        int select = getData().getSelect();
        // The state icon ends up visible only when select is 1 and P_O is "p", because the non-"p"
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
                // Opaque light grey only when ISLOGIN is "0" and select is 1; every other "p" row
                // gets translucent black.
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

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
        super.getItemOffsets(outRect, layoutParams, position);
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
        String p_o = getData().getP_O();
        //点击直属人员 弹出电话对话框
        if (getData().getSelect()!=1 && "p".equals(p_o)) {
            // The dialog opens only for "p" rows whose select is not 1; the key listener returns
            // false, so key presses keep their default handling.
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
            // Emptying the map first leaves exactly this row's ID afterwards, so clicking an
            // already selected row keeps it selected instead of toggling it off.
            if (Const.isSingleElection) { //为单选类型
                    selected.clear(); //先清空
                    selected.put(getData().getID(), getData().getNAME());
                    // postSticky keeps only the latest event per event class, so this replaces any
                    // earlier sticky MessageEvent whatever its tag.
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList2",selected));
            }else {
                // Multi-choice toggles the ID: with {A} selected, clicking A leaves {} and
                // clicking B leaves {A, B}; both outcomes post under "mailList3".
                if (selected.containsKey(getData().getID())) { //如果已存在，则删除，改为为选择的图标
                    selected.remove(getData().getID());
                        EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList3",selected));
                }else {
                    selected.put(getData().getID(), getData().getNAME()); //为被选择则保存，改为已选择图标
                    EventBus.getDefault().postSticky(new MessageEvent<HashMap<String,String>>("mailList3",selected));
                }
            }
        }
        // Without this rebind the rows keep their old check images.
        getItemManager().notifyDataChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.expandable_child_item4;
    }

    @Override
    public int getSpanSize() {
        return 6;
    }

    private boolean flag=false;

}
