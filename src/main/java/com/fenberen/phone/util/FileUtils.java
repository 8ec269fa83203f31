/*
 * Truncates an existing regular file to zero length in place. Null, missing paths and directories
 * are left alone, and I/O errors are only printed.
 */
package com.fenberen.phone.util;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {
	
	 public static void resetFile(File file) {
	        if (file != null && file.exists() && file.isFile()) {
	            try {
	                RandomAccessFile raf = new RandomAccessFile(file, "rw");
	                raf.setLength(0);
	                raf.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }	

}
