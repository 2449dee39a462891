/*
 * Keeps a received custom message's type and its data JSON as a raw string, and can rebuild the
 * same {"type","data"} envelope that CustomAttachParser reads.
 */
package com.lk.zh.main.langkunzw.Nim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的自定义消息: 保留类型和原始的 data JSON, 由使用者按类型解析
 */
public class DefaultCustomAttachment implements MsgAttachment {

    private final int type;
    private final String content;

    public DefaultCustomAttachment(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            // Null content means the envelope had no data object, so only "type" is written;
            // non-null content is parsed again, and if it is not a JSON object the catch returns
            // null.
            if (content != null) {
                object.put("data", new JSONObject(content));
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
