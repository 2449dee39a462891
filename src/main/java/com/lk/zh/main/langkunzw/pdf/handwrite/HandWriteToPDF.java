/*
 * Stamps a signature image onto one page of a PDF with iText. The caller fills in view, bitmap and
 * screen geometry through the setters, then calls addText, which reads inPath, draws the image
 * from bitmapPath over page pageNum and writes the result to outPath. Type 1 sizes and places the
 * image from the rectangle drawn on screen, mapped from view pixels to page units; any other type
 * derives size and position from the bitmap size and the width and height scales.
 */
package com.lk.zh.main.langkunzw.pdf.handwrite;

import android.graphics.Rect;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;

public class HandWriteToPDF {

    private Rect screenRect;//在手机上写字的区域
    private float x;
    private int screenHeight;
    private int pdfViewHeight;
    private int pdfViewWidht;
    private int bitmapWidht;//写字生成的bitmap的宽
    private int bitmapHeight;//写字生成的bitmap的高
    private float widthScale;
    private float heightScale;
    private int pageNum;
    private String inPath, outPath;//源文件路径和输出文件路径
    private String bitmapPath;//bitmap路径
    private float scale;
    private float density;
    private int type;//1为写字模式

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /**
     * Only the paths and mode are fixed here; all geometry fields start at zero and must be set
     * before addText, since several of them are divisors.
     */
    public HandWriteToPDF(String inPath, String outPath, String bitmapPath, int type) {
        super();
        this.inPath = inPath;
        this.outPath = outPath;
        this.bitmapPath = bitmapPath;
        this.type = type;
    }

    public int getPdfViewHeight() {
        return pdfViewHeight;
    }

    public void setPdfViewHeight(int pdfViewHeight) {
        this.pdfViewHeight = pdfViewHeight;
    }

    public int getPdfViewWidht() {
        return pdfViewWidht;
    }

    public void setPdfViewWidht(int pdfViewWidht) {
        this.pdfViewWidht = pdfViewWidht;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public Rect getScreenRect() {
        return screenRect;
    }

    public void setScreenRect(Rect screenRect) {
        this.screenRect = screenRect;
    }

    public int getBitmapWidht() {
        return bitmapWidht;
    }

    public void setBitmapWidht(int bitmapWidht) {
        this.bitmapWidht = bitmapWidht;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    // 这个方法用来在PDF文件插入图片，实际上不需要文本
    public boolean addText() {
        PdfReader reader = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Opens the source with owner password bytes; an unreadable inPath lands in the catch
            // and addText returns false.
            reader = new PdfReader(inPath, "PDF".getBytes());
            fileOutputStream = new FileOutputStream(outPath);
            PdfStamper stamper = new PdfStamper(reader, fileOutputStream);
            // 获取指定页的内容层
            PdfContentByte pcb = stamper.getOverContent(pageNum);
            Image img = Image.getInstance(bitmapPath);
            img.setAlignment(Image.MIDDLE);
            Rectangle rectPage = reader.getPageSize(pageNum);
            if (type == 1) {
                // Page-per-view ratios turn screen pixels into page units: a 595x842 page in a
                // 1190x1684 view gives 0.5, so a 200x100 rect becomes 100x50 at scale 1. A zero
                // view width or height makes the float ratio infinite rather than throwing.
                float h = screenRect.height() * (rectPage.getHeight() / getPdfViewHeight());
                float w = screenRect.width() * (rectPage.getWidth() / getPdfViewWidht());
                img.scaleAbsolute(w / scale, h / scale);
                float x, y;
                if (scale == 1) {
                    x = screenRect.left * (rectPage.getWidth() / getPdfViewWidht())
                            - (getPdfViewWidht() - rectPage.getWidth()) * widthScale / 2;
                    // PDF y runs up from the bottom, so the gap between the rect's bottom and the
                    // view's bottom is scaled; with bottom 1000 in that 1684-high view, y = 0.5 *
                    // 684 = 342.
                    y = (rectPage.getHeight() / getPdfViewHeight()) * (getPdfViewHeight() - screenRect.bottom);
                } else {
                    x = screenRect.left * widthScale;
                    y = (rectPage.getHeight() / getPdfViewHeight()) * (getPdfViewHeight() * heightScale - screenRect.bottom * heightScale) * scale;
                }
                img.setAbsolutePosition(x, y);
            } else {
                // Height reduces to page height divided by scale because the integer half of
                // bitmapHeight cancels, giving 842 at scale 1; bitmap width and height must be at
                // least 2 so those integer halves are not zero.
                img.scaleAbsolute(((getBitmapWidht() + getPdfViewWidht() * widthScale) / 2 / scale)
                                * rectPage.getWidth() / (getBitmapWidht() / 2),
                        (getBitmapHeight() / 2 / scale) * rectPage.getHeight()
                                / (getBitmapHeight() / 2));
                float y = rectPage.getHeight() * heightScale;
                float x;
                // Exact float comparison: only a scale of exactly 1 takes the branch that
                // subtracts the view width.
                if (scale == 1)
                    x = rectPage.getWidth() * widthScale - getPdfViewWidht()
                            * widthScale;
                else
                    x = rectPage.getWidth() * widthScale;
                img.setAbsolutePosition(x, y);
            }
            pcb.addImage(img);
            // Closing the stamper writes outPath. Errors are printed and return false, so callers
            // can tell from here whether outPath was written.
            stamper.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (reader != null)
                reader.close();
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
