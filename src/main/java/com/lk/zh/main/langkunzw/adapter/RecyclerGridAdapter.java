/*
 * Fills a RecyclerView grid of icon tiles from parallel arrays of labels and image resource ids.
 * Only the first tile can show a count bubble, driven by the QiPaoData string passed to the
 * constructor. The item count comes from the label array.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.holder.SupervisionAssessmentHolder;

public class RecyclerGridAdapter extends RecyclerView.Adapter<SupervisionAssessmentHolder> {

    private LayoutInflater inf;
    private Context mContext;
    private String[] data;
    private int[] imgData;
    /**
     * Text for the bubble on tile 0; "0" hides it, any other value is shown as is.
     */
    private String QiPaoData;

    public RecyclerGridAdapter(Context mContext,
                               String[] data, int[] imgData, String QiPaoData) {
        this.mContext = mContext;
        this.data = data;
        this.imgData = imgData;
        this.QiPaoData = QiPaoData;
        inf = LayoutInflater.from(mContext);
    }

    @Override
    public SupervisionAssessmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inf.inflate(R.layout.item_supervision_assessment, parent, false);
        return new SupervisionAssessmentHolder(view);
    }

    @Override
    public void onBindViewHolder(SupervisionAssessmentHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Only position 0 can carry the bubble.
        if (position == 0){
            holder.tv_text.setText(data[position]);
            holder.iv_image.setBackgroundResource(imgData[position]);
            // equals is called on QiPaoData, so it must not be null; for example "3" shows a
            // bubble reading 3.
            if (QiPaoData.equals("0")) {
                holder.ducha_check.setVisibility(View.GONE);
            } else {
                holder.ducha_check.setVisibility(View.VISIBLE);
                holder.ducha_check.setText(QiPaoData);
            }
        } else {
            holder.tv_text.setText(data[position]);
            holder.iv_image.setBackgroundResource(imgData[position]);
            // Hiding the bubble here stops a holder recycled from position 0 from showing it on
            // another tile.
            holder.ducha_check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // imgData must be at least as long as data, or binding a later position reads past its
        // end.
        return data.length;
    }
}
