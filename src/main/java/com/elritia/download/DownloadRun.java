/*
 * Downloads one byte range of a URL into a shared file. run requests the bytes from startPos
 * onward, writes each chunk at the matching file offset through SaveFile and advances startPos. It
 * stops when startPos reaches endPos, a stop is requested or an error occurs. Other threads poll
 * the position and flags while it runs, hence the volatile fields.
 */
package com.elritia.download;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRun implements Runnable {

	private static final int TIME_OUT = 30000;
	private static int BUFF_LENGTH = 1024 * 16;

	private String sourceUrl;
	private String saveFullName;
	private volatile long startPos; 	// 线程开始位置
	private volatile long endPos; 		// 结束位置
	private int threadId;
	private SaveFile saveFile;
	private volatile boolean downloadOver = false;
	private volatile boolean isStop = false;
	private volatile boolean errorTag = false; 	// 是否出错

	public DownloadRun(String url, String saveFile, long start, long end,
			int id) {
		this.sourceUrl = url;
		this.saveFullName = saveFile;
		this.startPos = start;
		this.endPos = end;
		this.threadId = id;
	}

	@Override
	public void run() {
		System.out.println("线程"+threadId+"开始执行");

		// An empty or already finished range counts as done without opening a connection.
		if (startPos >= endPos) {
			isStop = false;
			errorTag = false;
			downloadOver = true;
			System.out.println("线程"+threadId+"执行结束");
		}else {
			saveFile = new SaveFile(saveFullName, startPos);
			isStop = false;
			errorTag = false;
			downloadOver = false;
			try {
				URL url = new URL(this.sourceUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(TIME_OUT);
				conn.setReadTimeout(TIME_OUT);

				// The requested range is open-ended, so the loop itself must stop at endPos.
				conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");

				InputStream is = conn.getInputStream();
				byte[] buff = new byte[BUFF_LENGTH];
				int length;

				while ((length = is.read(buff)) > 0) {
					if (startPos >= endPos) {
						break;
					}
					// A stop takes effect only after the next read returns; that chunk is dropped
					// unwritten, so startPos still matches the bytes written.
					if (downloadOver || isStop) {
						break;
					}

					saveFile.write(buff, length);
					startPos += length;
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("线程" + threadId + "出现错误！即将退出线程。");
				errorTag = true;
			} finally {
				saveFile.close();
				// Chunks are written whole, so with start 0, end 20000 and full 16384-byte reads,
				// startPos ends at 32768; that counts as done. A stream that ends early leaves
				// this false without setting the error flag.
				downloadOver = endPos > startPos ? false : true;
			}
			System.out.println("线程" + threadId + "执行结束");
		}
	}

	public boolean isDownloadOver() {
		return downloadOver;
	}

	public long getStartPos() {
		return startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	/**
	 * 获取剩余的文件大小
	 */
	public long getUnfinishSize() {
		long size = 0;
		if (isDownloadOver()) { // 已经下载完了。
			return size;
		} else {
			size = endPos - startPos;
			// Clamps the overshoot left by a whole final chunk to zero.
			if(size < 0){
				size = 0;
			}
		}
		return size;
	}

	/**
	 * 设置停止状态
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isInError() {
		return errorTag;
	}

}
