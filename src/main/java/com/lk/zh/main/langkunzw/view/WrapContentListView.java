/*
 * Gives ListView an AT_MOST height of Integer.MAX_VALUE >> 2, the largest value a MeasureSpec can
 * carry beside its two mode bits, so the list measures every row and reports its content height
 * instead of a scrolling window.
 */
package com.lk.zh.main.langkunzw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容展开的ListView(放在ScrollView里用)
 */
public class WrapContentListView extends ListView {

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
