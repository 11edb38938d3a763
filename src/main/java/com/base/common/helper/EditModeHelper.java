/*
 * Holds one static int that the screens share for the whole process.
 */
package com.base.common.helper;

/**
 * The blur tool the user picked on the blur start screen (0 shape, 1 paint).
 */
public class EditModeHelper {
    public static int editMode;
}
