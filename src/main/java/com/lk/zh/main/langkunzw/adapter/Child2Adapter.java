/*
 * Adds nothing to EditSelectChildAdapter; it only forwards the context, data array and position to
 * that constructor.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;

import com.lk.zh.main.langkunzw.select_adapter.EditSelectChildAdapter;

import org.json.JSONArray;

/**
 * 嵌套在ChildAdapter里的二级列表adapter，做的就是EditSelectChildAdapter的事
 */
public class Child2Adapter extends EditSelectChildAdapter {

    public Child2Adapter(Context context, JSONArray datas, int position) {
        super(context, datas, position);
    }
}
