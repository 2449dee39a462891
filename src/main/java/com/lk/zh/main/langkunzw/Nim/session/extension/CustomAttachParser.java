/*
 * Turns an incoming custom-message JSON envelope into a DefaultCustomAttachment. The attachment
 * holds the numeric type and the data object re-serialized as a string.
 */
package com.lk.zh.main.langkunzw.Nim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息解析: {"type":..,"data":{..}} 变成 DefaultCustomAttachment
 * 在 Application 里注册: NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser())
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optJSONObject gives null for a missing or non-object "data", which becomes null
            // content; a missing or non-integer "type", or unparseable input, goes to the catch
            // and yields null.
            JSONObject data = object.optJSONObject("data");
            return new DefaultCustomAttachment(object.getInt("type"), data == null ? null : data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
