/*
 * Mutable float pair used both as a position and as a direction. offset and set change it in
 * place, so an instance shared by several holders moves for all of them.
 */
package com.telvivo.photolib.FreePath.geometry;

/**
 * A point (or vector) with float coordinates.
 */
public class FPoint {
    public float x;
    public float y;

    public FPoint() {
    }

    public FPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void offset(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "FPoint(" + x + ", " + y + ")";
    }
}
