/*
 * Picks a file's MIME type from the text after the last dot of its name, using Android's
 * MimeTypeMap.
 */
package com.lk.zh.main.langkunzw.pdf.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 设备工具类
 */
public class TDevice {

    /**
     * 根据文件扩展名获取MIME类型(未知时为任意类型)
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type == null ? "*/*" : type;
    }
}
