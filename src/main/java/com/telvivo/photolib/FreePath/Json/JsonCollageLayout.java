/*
 * Plain JSON-bound holder. Its points, vectors, frames and move buttons refer to each other by
 * string id, not by object reference.
 */
package com.telvivo.photolib.FreePath.Json;

import java.util.List;

/**
 * One free-shape layout of collagelist.json; its id starts with the photo count ("3-1").
 */
public class JsonCollageLayout {
    public String id;
    public List<JsonPoint> points;
    public List<JsonVector> vectors;
    public List<JsonFrame> frames;
    public List<JsonMoveButton> moveButtons;
}
