/*
 * Maps one package check onto another.
 */
package com.base.common.util;

/**
 * Build facts that depend on the package.
 */
public class AppConfig {
    /** The market camera app, whose camera can open the editor on a chosen sticker category. */
    public static boolean isMKT_PKG(String packageName) {
        // True only for the CAMERA_X package.
        return PackageChecker.isCameraX(packageName);
    }
}
