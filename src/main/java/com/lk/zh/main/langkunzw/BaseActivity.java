/*
 * Template base activity: onCreate sets the layout whose id intiLayout returns, then calls
 * initView and initData in that order, so views are bound before data loads.
 */
package com.lk.zh.main.langkunzw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(intiLayout());
        initView();
        initData();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract int intiLayout();

}
