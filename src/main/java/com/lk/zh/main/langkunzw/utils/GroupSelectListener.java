package com.lk.zh.main.langkunzw.utils;

import java.util.HashMap;

/**
 * 选人回调: selected maps ID to NAME.
 */
public interface GroupSelectListener {

    void refrash(HashMap<String, String> selected);
}
