package com.lk.zh.main.langkunzw.pdf.config;

import android.os.Environment;

import java.io.File;

/**
 * 文件名称: AppConfig
 * 文件描述: App配置类。
 */

public class AppConfig {
    // 默认保存签字图片的路径
    public static final String DEFAULT_SAVE_SIGN_BITMAP_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "红山政务通" + File.separator + "sign" + File.separator + "signed" + File.separator + "bitmap" + File.separator;

    // 默认保存签字表单的路径
    public static final String DEFAULT_SAVE_FORM_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "红山政务通" + File.separator + "sign" + File.separator + "form" + File.separator;

    // 默认保存签字文件的路径
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "红山政务通" + File.separator + "sign" + File.separator + "file" + File.separator;

    // 默认保存已签字文件的路径
    public static final String DEFAULT_SAVE_SIGNED_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "红山政务通" + File.separator + "sign" + File.separator + "signed" + File.separator;

    // 默认保存附件的路径
    public static final String DEFAULT_SAVE_APPENDIX_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "红山政务通" + File.separator + "sign" + File.separator + "appendix" + File.separator;

}
