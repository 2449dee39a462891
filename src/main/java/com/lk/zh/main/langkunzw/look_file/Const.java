/*
 * Static state shared by the tree items: the selected ID-to-name map, search mode and
 * single-choice mode.
 */
package com.lk.zh.main.langkunzw.look_file;

import java.util.HashMap;

public class Const {
    public static int SupervisionListActivity=1;

    /**
     * 已选择人员的 ID 与名字
     */
    public static HashMap<String,String> selected=new HashMap<>();

    /** 是否是搜索状态 */
    public static  boolean isSerach=false;

    /**
     * 是否是单选
     */
    public static boolean isSingleElection;



}
