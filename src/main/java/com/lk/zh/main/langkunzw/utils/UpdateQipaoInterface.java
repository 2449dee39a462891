/*
 * Single callback with no arguments, so the implementer has to fetch any new count itself.
 */
package com.lk.zh.main.langkunzw.utils;

/**
 * 刷新工作台气泡数目
 */
public interface UpdateQipaoInterface {

    void updateQipao();
}
