/*
 * Records finger strokes into an off-screen ARGB bitmap the size of the view, and paints that
 * bitmap on every draw, so strokes persist between frames and can be handed out through
 * getmDrawing. A touch draws a dot on press, then a line from the previous point on each move and
 * on release. setSize stores a width/height ratio, which onMeasure fits into the offered space.
 * onSizeChanged then allocates a fresh bitmap, so strokes drawn before a resize are dropped.
 */
package com.lk.zh.main.langkunzw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指划过的笔迹画进一张透明Bitmap，getmDrawing()取出盖到文件上。
 * setSize给出签名框，签名板按签名框的宽高比在可用空间里取最大尺寸。
 */
public class LinePathView extends View {

    private Bitmap mDrawing;
    private Canvas mCanvas;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point. It is updated after every event, so each segment starts where the
     * last one ended.
     */
    private float mLastX, mLastY;
    /**
     * 签名框的宽/高，0表示铺满
     */
    private float mRatio;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 4dp converted to pixels, e.g. 8px at density 2.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 按选中的签名框设置签名板的宽高比
     */
    public void setSize(RectF rectF) {
        // A zero-height box gives ratio 0, which avoids dividing by zero; onMeasure then keeps the
        // full offered size.
        mRatio = rectF.height() > 0 ? rectF.width() / rectF.height() : 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mRatio > 0) {
            // When width is the limiting side, height is derived from it; otherwise width is
            // derived from height. E.g. offered 1000x800 with ratio 2: 800*2=1600 > 1000, so
            // height becomes 500. With ratio 1: 800 < 1000, so width becomes 800. A zero height
            // also derives height from width.
            if (height == 0 || width < height * mRatio) {
                height = (int) (width / mRatio);
            } else {
                width = (int) (height * mRatio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Every non-zero size change replaces the bitmap with a blank one.
            mDrawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mDrawing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the first non-zero size there is nothing to draw into. Returning false lets the
        // gesture go to other views.
        if (mCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCanvas.drawPoint(x, y, mPaint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
                break;
        }
        // Also saved on DOWN, so the first MOVE line starts at the press point.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawing != null) {
            canvas.drawBitmap(mDrawing, 0, 0, null);
        }
    }

    /**
     * 签名的笔迹
     */
    public Bitmap getmDrawing() {
        return mDrawing;
    }

    /**
     * 清除笔迹
     */
    public void clear() {
        if (mDrawing != null) {
            // Clears the pixels in place and keeps the same Bitmap object, so a bitmap already
            // taken from getmDrawing goes blank too.
            mDrawing.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }
}
