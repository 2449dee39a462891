// Stand-in for the MuPDF viewer fork's ReaderView: shows one page view from its adapter at a time,
// centred; a horizontal swipe moves to the next or previous page. Written from the app's callers
// (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

    public static abstract class ViewMapper {
        protected abstract void applyToView(View view);
    }

    private Adapter adapter;
    private final SparseArray<View> pages = new SparseArray<>();
    private View displayed;
    private int current;
    private float downX;

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's first page. */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        pages.clear();
        removeAllViews();
        displayed = null;
        showPage(0);
    }

    /** Shows page i (0-based); out of range does nothing. */
    public void showPage(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount()) {
            return;
        }
        View view = pages.get(i);
        if (view == null) {
            view = adapter.getView(i, null, this);
            pages.put(i, view);
        }
        if (displayed != null) {
            removeView(displayed);
        }
        addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        displayed = view;
        current = i;
        onMoveToChild(i);
    }

    public View getDisplayedView() {
        return displayed;
    }

    /** Applies the mapper to every page view made so far. */
    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < pages.size(); i++) {
            mapper.applyToView(pages.valueAt(i));
        }
    }

    /** Called when page i becomes the displayed one. */
    protected void onMoveToChild(int i) {
    }

    /** Called on a tap on the page. */
    protected void onTapMainDocArea() {
    }

    /** Called when a swipe moved the document. */
    protected void onDocMotion() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The swipe is the reader's, not a scrolling parent's.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 4f) {
                    showPage(dx < 0 ? current + 1 : current - 1);
                    onDocMotion();
                } else {
                    onTapMainDocArea();
                }
                break;
        }
        return true;
    }
}
