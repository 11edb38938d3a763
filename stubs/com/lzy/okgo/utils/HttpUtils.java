/*
 * Stand-in for OkGo 3.x's HttpUtils: the argument check the application calls.
 */
package com.lzy.okgo.utils;

public class HttpUtils {
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) throw new NullPointerException(message);
        return object;
    }
}
