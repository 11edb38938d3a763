/*
 * A plain value holder for one named size.
 */
package com.base.common.dialog;

/**
 * One save size offered by SaveOptionsDialog: its name and the picture's width and height.
 * size is the width the editor scales to.
 */
public class SaveQuality {
    public String name;
    public int size;
    public int width;
    public int height;

    public SaveQuality(String name, int width, int height) {
        this.name = name;
        // size is always set to the width.
        this.size = width;
        this.width = width;
        this.height = height;
    }

    /**
     * For 1080 by 1920 this gives "1080 x 1920"; it returns text, not the size field.
     */
    public CharSequence getSize() {
        return width + " x " + height;
    }
}
