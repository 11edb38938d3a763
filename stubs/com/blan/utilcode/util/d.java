/*
 * Stand-in for the renamed AndroidUtilCode FileUtils: a(path) = delete, true when the file is gone.
 */
package com.blan.utilcode.util;

import java.io.File;

public final class d {
    public static boolean a(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }
}
