/*
 * Outlines every child view currently attached to the RecyclerView with four grey lines. It runs
 * in onDraw, so the lines sit under the items, and each pass reads the children's live positions,
 * so the boxes follow items as they scroll or animate.
 */
package com.lk.zh.main.langkunzw.holder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lk.zh.main.langkunzw.R;

/**
 * 为每个子项绘制灰色边框
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c,RecyclerView parent, RecyclerView.State state) {
        Paint paint = new Paint();
        paint.setColor(parent.getContext().getResources().getColor(R.color.grey));
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // getX and getY include any translation, so a child at x 10, y 20 sized 100 by 50 gets
            // a box from (10,20) to (110,70).
            float left = view.getX();
            float top = view.getY();
            int width = view.getWidth();
            int height = view.getHeight();
            float right = left+width;//右边
            float bottom = top+height;//底边
            c.drawLine(left, top, right, top, paint);
            c.drawLine(left, top, left, bottom, paint);
            c.drawLine(right, top, right, bottom, paint);
            c.drawLine(left, bottom, right, bottom, paint);
        }
        super.onDraw(c, parent, state);
    }
}
