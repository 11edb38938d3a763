/*
 * Reports the bytes free on the volume that holds a directory, read through StatFs as free blocks
 * times block size.
 */
package com.base.common.util;

import android.os.StatFs;

import java.io.File;

/**
 * Free space of a storage volume.
 */
public class StorageUtils {
    /** Bytes free for the app on the volume holding dir. */
    public static long getAvailableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
