/*
 * Wraps a HashMap in a Serializable object so it can be put into a Bundle, and the map is held and
 * returned by reference.
 */
package com.lk.zh.main.langkunzw.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 放进Bundle传递的已选人员(ID -> 名字)
 */
public class SerMap implements Serializable {

    private HashMap<String, String> map;

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }
}
