/*
 * Closes any number of streams or other Closeables in argument order.
 */
package com.lk.zh.main.langkunzw.pdf.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class StreamUtils {

    /**
     * 关闭流, skipping nulls and ignoring close errors
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                // Each close sits in its own try, so a stream that fails to close is logged and
                // the rest are still closed.
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
