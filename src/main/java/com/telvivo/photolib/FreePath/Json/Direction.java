/*
 * The two axes a move button may drag along, vertical or horizontal.
 */
package com.telvivo.photolib.FreePath.Json;

/**
 * The way a move button drags its edge.
 */
public enum Direction {
    UP_DOWN, LEFT_RIGHT
}
