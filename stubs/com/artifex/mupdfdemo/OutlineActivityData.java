// Stand-in for the MuPDF viewer fork's OutlineActivityData: the shared outline state, reset by the
// app when a document opens. Written from the app's callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

public class OutlineActivityData {

    private static OutlineActivityData singleton;

    public static void set(OutlineActivityData d) {
        singleton = d;
    }
}
