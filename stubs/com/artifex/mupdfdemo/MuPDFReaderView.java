// Stand-in for the MuPDF viewer fork's MuPDFReaderView with its signature rectangle: in Drawing
// mode a drag on the page marks a rectangle (mode Rect, overlay selectView); its "确定" calls
// MuPDFCallBack.QianZiCallBackOnOK, and removeView() drops it and calls QianZICallBackClear.
// Written from the app's callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MuPDFReaderView extends ReaderView {

    public enum Mode { Viewing, Drawing, Rect }

    public interface MuPDFCallBack {
        /** The signature rectangle is confirmed. */
        void QianZiCallBackOnOK();

        /** The signature rectangle is gone; the host resets its mode choice. */
        void QianZICallBackClear();
    }

    /** Smallest rectangle side, in pixels, that counts as marked. */
    private static final int MIN_SIDE = 10;

    public SelectView selectView;
    private final MuPDFCallBack callBack;
    private Mode mMode = Mode.Viewing;
    private float downX;
    private float downY;

    /** host gives the context and, when it implements MuPDFCallBack, the callbacks. */
    public MuPDFReaderView(Fragment host, AttributeSet attrs) {
        super(host.getActivity(), attrs);
        callBack = host instanceof MuPDFCallBack ? (MuPDFCallBack) host : null;
    }

    public Mode getmMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** Nothing on the plain page can be hit, so this is never called. */
    protected void onHit(MuPDFView.Hit item) {
    }

    /** Drops the signature rectangle and goes back to Viewing. */
    public void removeView() {
        if (selectView != null) {
            removeView(selectView);
            selectView = null;
        }
        mMode = Mode.Viewing;
        if (callBack != null) {
            callBack.QianZICallBackClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.Viewing) {
            return super.onTouchEvent(event);
        }
        if (mMode == Mode.Rect || getDisplayedView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                markRect(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                markRect(event.getX(), event.getY());
                RectF r = selectView.getRectF();
                if (r.width() >= MIN_SIDE && r.height() >= MIN_SIDE) {
                    mMode = Mode.Rect;
                } else {
                    removeView(selectView);
                    selectView = null;
                }
                break;
        }
        return true;
    }

    /** Puts the overlay on the rectangle from the touch-down point to (x, y), kept on the page. */
    private void markRect(float x, float y) {
        View page = getDisplayedView();
        RectF r = new RectF(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
        if (!r.intersect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom())) {
            r.setEmpty();
        }
        if (selectView == null) {
            selectView = new SelectView(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.QianZiCallBackOnOK();
                    }
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeView();
                }
            });
            addView(selectView);
        }
        selectView.setRect(r, page.getLeft(), page.getTop());
    }
}
