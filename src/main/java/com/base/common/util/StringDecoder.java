/*
 * Returns its input unchanged, so null comes back as null.
 */
package com.base.common.util;

/**
 * Hands the encoded string back as it is: the app keeps its addresses hidden, and this build
 * decodes nothing.
 */
public class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
