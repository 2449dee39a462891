package com.lk.zh.main.langkunzw;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the framework's own TabHost code run (Robolectric's default shadow keeps tabs off the TabWidget). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
