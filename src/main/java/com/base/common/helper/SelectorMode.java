/*
 * Holds one static int that one screen sets and others read.
 */
package com.base.common.helper;

/**
 * The splash tool the user picked on the splash start screen.
 */
public class SelectorMode {
    public static int mode;
}
