/*
 * Bean that fastjson fills through its setter, and getListData returns that same list, or null if
 * none was set.
 */
package com.lk.zh.main.langkunzw.look_file;

import java.util.List;

/**
 * 通讯录接口的返回(fastjson解析)，listData是组织树
 */
public class Test {

    private List<ListDataBean> listData;

    public List<ListDataBean> getListData() {
        return listData;
    }

    public void setListData(List<ListDataBean> listData) {
        this.listData = listData;
    }
}
