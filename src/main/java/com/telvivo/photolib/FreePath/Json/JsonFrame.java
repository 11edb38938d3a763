/*
 * The polygon entries are point ids, looked up in the enclosing layout's points.
 */
package com.telvivo.photolib.FreePath.Json;

import java.util.List;

/**
 * A photo's polygon, as point ids.
 */
public class JsonFrame {
    public String id;
    public List<String> polygon;
}
