/*
 * Truncates an existing regular file to zero length in place. Null, missing, or directory paths
 * are left alone, and I/O errors are printed rather than thrown.
 */
package com.fenberen.phone.utils;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {
    public static void resetFile(File file) {
        if (file != null && file.exists() && file.isFile()) {
            try {
                RandomAccessFile rFile = new RandomAccessFile(file, "rw");
                rFile.setLength(0);
                rFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
