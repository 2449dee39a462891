package com.lk.zh.main.langkunzw;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the framework's own TabHost.TabSpec code run. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
