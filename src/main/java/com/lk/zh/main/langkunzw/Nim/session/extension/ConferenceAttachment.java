/*
 * Holds one in-conference control message (account, numeric action and free text) and serializes
 * it for the NIM message service. The data object is wrapped in an envelope whose type is 1.
 */
package com.lk.zh.main.langkunzw.Nim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频会议里的自定义消息
 * action：1 显示当前远程摄像头，2 通知切换远程摄像头，3 请求打开本地摄像头，4 对方拒绝打开本地摄像头
 * 发出的格式 {"type":1,"data":{"account":..,"action":..,"content":..}}, data 的键与字段同名, 接收方用 Gson 解析回本类
 */
public class ConferenceAttachment implements MsgAttachment {

    /**
     * Envelope type written by toJson; CustomAttachParser copies whatever type it reads into
     * DefaultCustomAttachment, so this value is what distinguishes conference messages on receipt.
     */
    static final int TYPE_CONFERENCE = 1;

    private String account;
    private int action;
    private String content;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toJson(boolean send) {
        // The data object is built first and then nested under "data" beside "type". With
        // org.json, put with a null value removes the key, so a null account or content is left
        // out. A JSONException is printed and null is returned instead of JSON.
        try {
            JSONObject data = new JSONObject();
            data.put("account", account);
            data.put("action", action);
            data.put("content", content);
            JSONObject object = new JSONObject();
            object.put("type", TYPE_CONFERENCE);
            object.put("data", data);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
