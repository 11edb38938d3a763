/*
 * Process-wide static holding one folder name; it is null until something assigns it.
 */
package com.lanbetec.editimagesingleselector.util;

/**
 * Name of the folder the folder grid opens with.
 */
public class SelectionStore {
    public static String selectedFolder;
}
