/*
 * Stand-in for OkGo 3.x's Progress: bytes received so far of a download.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
    public String filePath;
}
