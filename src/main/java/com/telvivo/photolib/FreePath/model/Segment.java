/*
 * Holds its two AnchorPoint references without copying them. The id is set separately after
 * construction and starts null.
 */
package com.telvivo.photolib.FreePath.model;

/**
 * A straight segment between two anchors of a free-shape layout, named by its JSON vector id.
 */
public final class Segment {
    public AnchorPoint start;
    public AnchorPoint end;
    public String id;

    public Segment(AnchorPoint start, AnchorPoint end) {
        this.start = start;
        this.end = end;
    }
}
