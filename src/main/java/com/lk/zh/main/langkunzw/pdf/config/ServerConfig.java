/*
 * Reports a constant false, so any caller branching on it never takes the test-server path.
 */
package com.lk.zh.main.langkunzw.pdf.config;

/**
 * 服务器环境配置
 */
public class ServerConfig {

    /**
     * 是否使用测试服务器
     */
    public static boolean testServer() {
        return false;
    }
}
