/*
 * Caches the three views of one list row (icon, name text and badge text) so an adapter can bind
 * data without searching the layout again.
 */
package com.lk.zh.main.langkunzw.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.zh.main.langkunzw.R;

/**
 * item_supervision_assessment的holder：图标、名称、角标
 */
public class SupervisionAssessmentHolder extends RecyclerView.ViewHolder {

    public ImageView iv_image;
    public TextView tv_text;
    public TextView ducha_check;

    public SupervisionAssessmentHolder(View itemView) {
        super(itemView);
        // Each lookup runs once per holder, and an ID missing from the inflated layout leaves that
        // field null.
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        ducha_check = (TextView) itemView.findViewById(R.id.ducha_check);
    }
}
