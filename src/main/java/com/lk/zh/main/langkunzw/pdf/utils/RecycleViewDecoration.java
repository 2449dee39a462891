/*
 * Adds nothing to DividerItemDecoration; orientation is passed through as
 * DividerItemDecoration.HORIZONTAL or VERTICAL.
 */
package com.lk.zh.main.langkunzw.pdf.utils;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * RecyclerView分割线
 */
public class RecycleViewDecoration extends DividerItemDecoration {

    public RecycleViewDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
