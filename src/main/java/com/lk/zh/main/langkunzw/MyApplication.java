package com.lk.zh.main.langkunzw;

import android.app.Application;

import com.lk.zh.main.langkunzw.Nim.session.extension.CustomAttachParser;
import com.lk.zh.main.langkunzw.preference.DemoCache;
import com.lk.zh.main.langkunzw.utils.LogHelper;
import com.lzy.okgo.OkGo;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 应用入口: sets the global context and starts the IM SDK (with the app's custom
 * message parser), its UI kit and OkGo.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DemoCache.setContext(this);
        NIMClient.init(this);
        // 注册自定义消息解析
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.init(this);
        LogHelper.init();
        OkGo.getInstance().init(this);
    }
}
