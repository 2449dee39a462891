// Stand-in for the NetEase NIM AV-chat kit's UI base activity. Written from the app's callers.
package com.netease.nim.avchatkit.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class UI extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
