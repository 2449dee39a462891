// Stand-in for a MuPDF page view: a plain page (white, in the page's proportions, with its number)
// showing the signature bitmaps placed on it. Written from the app's callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws only a white frame, the page number, signature bitmaps and red outlines, never the PDF's
 * own content, which MuPDF's page views render through the core. drawBit keeps a bitmap pending
 * along with the view's current size. saveDraw hands each pending bitmap to the core with that
 * size and moves it to the saved list. cancelBit drops only the pending ones.
 */
class MuPDFPageView extends View implements MuPDFView {

    private static class Placed {
        final Bitmap bitmap;
        final RectF rect;
        final int viewWidth;
        final int viewHeight;

        Placed(Bitmap bitmap, RectF rect, int viewWidth, int viewHeight) {
            this.bitmap = bitmap;
            this.rect = rect;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }
    }

    private final MuPDFCore core;
    private final int page;
    private final PointF pageSize;
    private final List<Placed> pending = new ArrayList<>();
    private final List<Placed> saved = new ArrayList<>();
    private final List<RectF> outlines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MuPDFPageView(Context context, MuPDFCore core, int page) {
        super(context);
        this.core = core;
        this.page = page;
        this.pageSize = core.getPageSize(page);
    }

    /** As large as fits, in the page's proportions; unmeasured, one pixel per point. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (w == 0 || h == 0) {
            setMeasuredDimension((int) pageSize.x, (int) pageSize.y);
            return;
        }
        float scale = Math.min(w / pageSize.x, h / pageSize.y);
        setMeasuredDimension((int) (pageSize.x * scale), (int) (pageSize.y * scale));
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : (int) pageSize.x;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : (int) pageSize.y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("第 " + (page + 1) + " / " + core.countPages() + " 页", getWidth() / 2f, 48, paint);
        for (Placed p : saved) {
            canvas.drawBitmap(p.bitmap, null, p.rect, null);
        }
        for (Placed p : pending) {
            canvas.drawBitmap(p.bitmap, null, p.rect, null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        for (RectF r : outlines) {
            canvas.drawRect(r, paint);
        }
    }

    /** The plain page has no text to select. */
    @Override
    public void deselectText() {
    }

    @Override
    public void cancelDraw() {
        outlines.clear();
        invalidate();
    }

    @Override
    public void cancelBit() {
        pending.clear();
        invalidate();
    }

    @Override
    public boolean saveDraw() {
        if (pending.isEmpty()) {
            return false;
        }
        for (Placed p : pending) {
            Rect rect = new Rect();
            p.rect.round(rect);
            core.addStamp(page, p.bitmap, rect, p.viewWidth, p.viewHeight);
        }
        saved.addAll(pending);
        pending.clear();
        return true;
    }

    @Override
    public void releaseBitmaps() {
        pending.clear();
        saved.clear();
        outlines.clear();
    }

    @Override
    public void drawRectsave(RectF rect) {
        outlines.add(new RectF(rect));
        invalidate();
    }

    @Override
    public void drawBit(Bitmap bitmap, RectF rect) {
        pending.add(new Placed(bitmap, new RectF(rect), viewWidth(), viewHeight()));
        invalidate();
    }
}
