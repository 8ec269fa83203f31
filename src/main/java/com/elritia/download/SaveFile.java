/*
 * Wraps a RandomAccessFile opened read-write and positioned at a start offset, so each write lands
 * right after the previous one.
 */
package com.elritia.download;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SaveFile {

	private RandomAccessFile file;
	
	public SaveFile(String fullname, long startPos){
		try {
			file = new RandomAccessFile(fullname, "rw");
			file.seek(startPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void write(byte[] buff, int length){
		try {
			file.write(buff, 0, length);
		} catch (IOException e) {
			// Rethrowing as unchecked lets DownloadRun's catch mark the thread as failed.
			throw new RuntimeException(e);
		}
	}
	
	public void close() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
