package com.lk.zh.main.langkunzw.utils.data;

import java.util.List;
import java.util.Map;

/**
 * 权限信息(app/work/getMenuAndRole.do): data.MENU_ROLE holds the menu codes ("#GZJB##HYTZ#..."),
 * listData the extra work bench tiles (name, img, code, menuType, linkUrl).
 */
public class BeanQuanxian {

    public DataBean data;
    private List<Map<String, Object>> listData;

    public DataBean getData() {
        return data;
    }

    public List<Map<String, Object>> getListData() {
        return listData;
    }

    public static class DataBean {
        public String MENU_ROLE;
    }
}
