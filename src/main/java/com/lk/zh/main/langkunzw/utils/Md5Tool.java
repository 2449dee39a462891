/*
 * Turns a string into its MD5 digest written as lowercase hex, and falls back to the string's
 * hashCode in decimal if MD5 is unavailable.
 */
package com.lk.zh.main.langkunzw.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Tool {

    /**
     * 字符串的MD5值(小写十六进制)
     */
    public static String hashKey(String key) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a byte such as -1 into 255, printed as "ff", so the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
