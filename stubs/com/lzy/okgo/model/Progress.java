/*
 * Replacement for OkGo's transfer progress (see com.lzy.okgo.OkGo).
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize = -1;
    public float fraction;
    public long speed;

    public Progress copy() {
        Progress p = new Progress();
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        p.fraction = totalSize > 0 ? currentSize * 1f / totalSize : 0;
        p.speed = speed;
        return p;
    }
}
