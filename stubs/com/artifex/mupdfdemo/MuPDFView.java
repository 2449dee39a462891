// Stand-in for the MuPDF viewer fork's page view interface, with the fork's signature calls.
// Written from the app's callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface MuPDFView {

    enum Hit { Nothing }

    void deselectText();

    /** Drops the outlines of signature rectangles. */
    void cancelDraw();

    /** Drops signature bitmaps not yet committed by saveDraw. */
    void cancelBit();

    /** Commits the placed signature bitmaps to the core; false when there were none. */
    boolean saveDraw();

    void releaseBitmaps();

    /** Outlines a signature rectangle (page view pixels). */
    void drawRectsave(RectF rect);

    /** Places a signature bitmap into a rectangle (page view pixels). */
    void drawBit(Bitmap bitmap, RectF rect);
}
