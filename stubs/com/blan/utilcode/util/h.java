/*
 * Stand-in for the renamed AndroidUtilCode ZipUtils: a(zipFilePath, destDirPath) = unzipFile,
 * writing every entry of the archive under the destination directory.
 */
package com.blan.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class h {
    public static List<File> a(String zipFilePath, String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        List<File> files = new ArrayList<>();
        ZipFile zip = new ZipFile(zipFilePath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                files.add(file);
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) throw new IOException("cannot create " + file);
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }
}
