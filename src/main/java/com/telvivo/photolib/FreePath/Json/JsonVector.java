/*
 * Start and end are point ids in the same layout, not coordinates.
 */
package com.telvivo.photolib.FreePath.Json;

/**
 * A segment from point id start to point id end.
 */
public class JsonVector {
    public String id;
    public String start;
    public String end;
}
