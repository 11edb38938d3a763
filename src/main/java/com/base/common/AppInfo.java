/*
 * Holds one package name in a public field set by the constructor.
 */
package com.base.common;

/**
 * An installed app that accepts a shared image.
 */
public class AppInfo {
    public String packageName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }
}
