/*
 * Replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can
 * hold beside its two mode bits, so the list measures to the full height of its rows; the width
 * spec passes through unchanged.
 */
package com.lk.zh.main.langkunzw.view;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 高度随内容展开的ExpandableListView(嵌在另一个列表里用)
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
