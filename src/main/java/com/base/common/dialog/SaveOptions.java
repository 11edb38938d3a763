/*
 * A mutable holder with public fields and no defaults, so both start null.
 */
package com.base.common.dialog;

/**
 * The quality and format (".jpg" or ".png") chosen for a save.
 */
public class SaveOptions {
    public SaveQuality quality;
    public String format;
}
