// Stand-in for the NetEase NIM UI kit's DropManager (drag-to-clear unread bubble): holds nothing here. Written from the app's callers.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {

    private static final DropManager instance = new DropManager();

    public static DropManager getInstance() {
        return instance;
    }

    public void destroy() {
    }
}
