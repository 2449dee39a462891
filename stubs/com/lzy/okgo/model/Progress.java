// Stand-in for OkGo's Progress model: bytes written so far and the total (-1 when unknown).
// Written from the app's callers (FileDisplayActivity).
package com.lzy.okgo.model;

public class Progress {

    public final long currentSize;
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
