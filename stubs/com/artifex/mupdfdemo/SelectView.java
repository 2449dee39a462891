// Stand-in for the MuPDF viewer fork's signature rectangle overlay: a red frame over the marked
// area with "确定" (open the signature pad) and "取消" (drop the rectangle). Written from the app's
// callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectView extends FrameLayout {

    private final RectF rect = new RectF();
    private final RectF rectYuan = new RectF();
    private final Paint paint = new Paint();

    SelectView(Context context, OnClickListener onOk, OnClickListener onCancel) {
        super(context);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "确定", onOk));
        buttons.addView(button(context, "取消", onCancel));
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    private static TextView button(Context context, String text, OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.RED);
        tv.setPadding(12, 6, 12, 6);
        tv.setOnClickListener(listener);
        return tv;
    }

    /** The rectangle in the reader view's pixels. */
    public RectF getRectF() {
        return new RectF(rect);
    }

    /** The rectangle in the page view's pixels. */
    public RectF getRectFYuan() {
        return new RectF(rectYuan);
    }

    /** Places the overlay on r (reader pixels); the page view's top-left is at pageLeft/pageTop. */
    void setRect(RectF r, float pageLeft, float pageTop) {
        rect.set(r);
        rectYuan.set(r);
        rectYuan.offset(-pageLeft, -pageTop);
        LayoutParams lp = new LayoutParams(Math.round(r.width()), Math.round(r.height()));
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = Math.round(r.left);
        lp.topMargin = Math.round(r.top);
        setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
