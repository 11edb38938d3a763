/*
 * Both lists hold point ids of the same layout. Direction gives the axis along which a drag
 * applies.
 */
package com.telvivo.photolib.FreePath.Json;

import java.util.List;

/**
 * A drag handle drawn between displayPoints, moving the points in moveWith.
 */
public class JsonMoveButton {
    public String id;
    public List<String> displayPoints;
    public List<String> moveWith;
    public Direction direction;
}
