// Stand-in for the MuPDF viewer fork's MuPDFCore: opens the PDF with iText for its page count and
// sizes, keeps the signature bitmaps the pages commit, and save() stamps them into the file on
// disk (through the app's pdf.handwrite.HandWriteToPDF). Written from the app's callers
// (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.lk.zh.main.langkunzw.pdf.handwrite.HandWriteToPDF;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {

    /** A signature bitmap placed on a page, in the page view's pixels. */
    private static class Stamp {
        final int page;
        final Bitmap bitmap;
        final Rect rect;
        final int viewWidth;
        final int viewHeight;

        Stamp(int page, Bitmap bitmap, Rect rect, int viewWidth, int viewHeight) {
            this.page = page;
            this.bitmap = bitmap;
            this.rect = rect;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }
    }

    private final String path;
    private final File cacheDir;
    private final PointF[] pageSizes;
    private final List<Stamp> stamps = new ArrayList<>();

    /** Throws when the file is not a PDF iText can open (protected ones included). */
    public MuPDFCore(Context context, String path) throws IOException {
        this.path = path;
        this.cacheDir = context.getCacheDir();
        PdfReader reader = new PdfReader(path);
        try {
            pageSizes = new PointF[reader.getNumberOfPages()];
            for (int i = 0; i < pageSizes.length; i++) {
                Rectangle r = reader.getPageSize(i + 1);
                pageSizes[i] = new PointF(r.getWidth(), r.getHeight());
            }
        } finally {
            reader.close();
        }
    }

    /** A protected file already fails to open, so an open one never needs a password. */
    public boolean needsPassword() {
        return false;
    }

    public int countPages() {
        return pageSizes.length;
    }

    /** Page size in PDF points. */
    public PointF getPageSize(int page) {
        return pageSizes[page];
    }

    /** The plain reader runs no document scripts, so there are no alerts to wait for. */
    public void startAlerts() {
    }

    public void stopAlerts() {
    }

    public void onDestroy() {
        stamps.clear();
    }

    /** Keeps a committed signature until save(). */
    void addStamp(int page, Bitmap bitmap, Rect rect, int viewWidth, int viewHeight) {
        stamps.add(new Stamp(page, bitmap, rect, viewWidth, viewHeight));
    }

    /** Writes the committed signatures into the PDF file at path; false when one could not be written. */
    public boolean save() {
        for (Stamp stamp : new ArrayList<>(stamps)) {
            File png = new File(cacheDir, "sign_" + System.nanoTime() + ".png");
            File out = new File(path + ".tmp");
            try {
                FileOutputStream fos = new FileOutputStream(png);
                stamp.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                HandWriteToPDF writer = new HandWriteToPDF(path, out.getPath(), png.getPath(), 1);
                writer.setPageNum(stamp.page + 1);
                writer.setScreenRect(stamp.rect);
                writer.setPdfViewWidht(stamp.viewWidth);
                writer.setPdfViewHeight(stamp.viewHeight);
                writer.setScale(1);
                if (writer.addText() && out.renameTo(new File(path))) {
                    stamps.remove(stamp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                png.delete();
                out.delete();
            }
        }
        return stamps.isEmpty();
    }
}
