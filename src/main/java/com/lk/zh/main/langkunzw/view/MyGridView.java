/*
 * Hands GridView an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size that fits beside
 * the MeasureSpec mode bits, so all rows are measured and the grid's height equals its content;
 * width is kept as given.
 */
package com.lk.zh.main.langkunzw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、高度随内容展开的GridView(放在ScrollView里用)
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
