// Stand-in for the NetEase NIM SDK's AVChatSurfaceViewRenderer: a plain view that only knows whose video it is bound to, written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVChatSurfaceViewRenderer extends View {

    private String account;

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The account whose video is bound to this view, null when none.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
