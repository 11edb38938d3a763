/*
 * Plain holder whose single list carries every parsed layout.
 */
package com.telvivo.photolib.FreePath.Json;

import java.util.List;

/**
 * Root of collagelist.json.
 */
public class JsonCollageLayoutContainer {
    public List<JsonCollageLayout> layoutList;
}
