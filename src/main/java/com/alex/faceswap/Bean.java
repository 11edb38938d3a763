/*
 * Holds one template's cover drawable resource id, zero until setCover is called.
 */
package com.alex.faceswap;

/**
 * One face swap template: the drawable id of its cover.
 */
public class Bean {
    private int cover;

    public int getCover() {
        return cover;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }
}
