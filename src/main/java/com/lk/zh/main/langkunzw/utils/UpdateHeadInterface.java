/*
 * Single callback whose update method receives the URL string of the new head image.
 */
package com.lk.zh.main.langkunzw.utils;

/**
 * 头像上传后刷新头像
 */
public interface UpdateHeadInterface {

    void update(String url);
}
