package com.lk.zh.main.langkunzw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lk.zh.main.langkunzw.preference.DemoCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class BitmapHelper {

    /**
     * 图片压缩: scales the picture down to fit a maxSide x minSide box (either orientation) and
     * writes it as a JPEG copy into the image cache directory.
     *
     * @return the path of the compressed copy
     */
    public static String imageZoom(String srcPath, int maxSide, int minSide) throws Exception {
        // Decode at a power-of-two reduction first, so a large photo never loads at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide
                && Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= minSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new FileNotFoundException(srcPath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxSide / Math.max(width, height), (float) minSide / Math.min(width, height));
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File file = new File(getImageCacheDir() + "zoom_" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file.getPath();
    }

    /**
     * 图片缓存目录, ending with a separator
     */
    public static String getImageCacheDir() {
        return DemoCache.getContext().getCacheDir().getPath() + File.separator;
    }
}
