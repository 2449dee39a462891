/*
 * Fills a RecyclerView grid of item_supervision_assessment cells from a list of maps. Each map is
 * read for code, menuType, img, name and an optional badge. code is logged on every bind, name
 * becomes the label, img is a URL or a drawable id depending on menuType, and a non-zero badge is
 * shown as a counter. The list is held by reference, so its size and contents at bind time decide
 * what appears.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.holder.SupervisionAssessmentHolder;

import java.util.List;
import java.util.Map;

public class GongzuoRecyclerGridAdapter extends RecyclerView.Adapter<SupervisionAssessmentHolder> {
    private Context mContext;
    private List<Map<String, Object>> list;
    private LayoutInflater inf;
    public GongzuoRecyclerGridAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext=context;
        this.list=list;
        inf = LayoutInflater.from(context);
    }

    @Override
    public SupervisionAssessmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the cell.
        View view= inf.inflate(R.layout.item_supervision_assessment,parent,false);
        return new SupervisionAssessmentHolder(view);
    }

    @Override
    public void onBindViewHolder(SupervisionAssessmentHolder holder, int position) {
        // Calls toString on code, so a map without a code entry throws here before the cell is
        // bound.
        Log.e("GongzuoRecycler",list.get(position).get("code").toString());
        if (holder == null) {

        } else {

            // For "h5" entries, img is a URL that Glide loads into the image. Otherwise img must
            // be an Integer drawable id, which is set as the background. Each clears the other's
            // icon left in a reused holder.
            if ("h5".equals(list.get(position).get("menuType"))){
                String imageUrl = list.get(position).get("img").toString();
                //加载Url图片
                holder.iv_image.setBackgroundResource(0);
                Glide.with(mContext).load(imageUrl).into(holder.iv_image);
            }else {
                holder.iv_image.setImageDrawable(null);
                holder.iv_image.setBackgroundResource((Integer) list.get(position).get("img"));
            }
            holder.tv_text.setText(list.get(position).get("name").toString());
            // badge must be an Integer when present. Null and 0 both hide the counter, while 5
            // shows it with the text 5.
            if(list.get(position).get("badge")!=null&&(Integer) list.get(position).get("badge")!=0){
                holder.ducha_check.setVisibility(View.VISIBLE);
                holder.ducha_check.setText(list.get(position).get("badge").toString());
            }else {
                holder.ducha_check.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
