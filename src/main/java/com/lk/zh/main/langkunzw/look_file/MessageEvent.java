/*
 * Pairs an action string that names the event with a payload of any type, and both are set once
 * because no setters exist.
 */
package com.lk.zh.main.langkunzw.look_file;

/**
 * EventBus事件：动作名 + 数据(原对象，不复制)
 */
public class MessageEvent<T> {

    private String action;
    private T t;

    public MessageEvent(String action, T t) {
        this.action = action;
        this.t = t;
    }

    public String getAction() {
        return action;
    }

    public T getT() {
        return t;
    }
}
