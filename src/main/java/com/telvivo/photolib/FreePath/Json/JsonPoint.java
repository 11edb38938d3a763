/*
 * Plain JSON fields. Which of x, y, scalar, vector and crossVector matter depends on the kind of
 * point, and any field left unset keeps Java's 0, false or null.
 */
package com.telvivo.photolib.FreePath.Json;

/**
 * A point: fixed (x, y as frame fractions), on a vector at scalar (0..1), or the crossing of vector
 * and crossVector.
 */
public class JsonPoint {
    public String id;
    public String vector;
    public String crossVector;
    public float x;
    public float y;
    public float scalar;
    public boolean movable;

    public boolean isMovable() {
        return movable;
    }
}
