/*
 * Mutable name holder; toString prints it as Node(name), and name starts null.
 */
package com.telvivo.photolib.FreePath.model;

/**
 * A named entry of CollageLayoutModel.nodes.
 */
public final class Node {
    public String name;

    @Override
    public String toString() {
        return "Node(" + name + ")";
    }
}
