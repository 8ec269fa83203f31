/*
 * Downloads a URL by HTTP GET into a local file, copying the stream in 5 KB chunks. Progress is
 * reported through an optional DownLoadCall in the order onStart, onDownload per chunk, then
 * onFinish. It returns true when the loop ends, whether by end of stream or by cancel. On any
 * exception it calls onError and returns false.
 */
package com.fenberen.phone.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadHelp {
    /**
     * Applied separately as the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIME_OUT = 30000;
    private static final String TAG = "DownLoadHelp";

    /**
     * baseDir is used as the full target file path, not a directory: its parent directories are
     * created and the file itself is written.
     */
    public static boolean download(String surl, String baseDir, DownLoadCall call) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            URL url = new URL(surl);
            Log.i(TAG, "下载文件：" + url.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            if (call != null) {
                // getContentLength returns -1 when the server sends no length, so receivers must
                // handle an unknown total.
                call.onStart(conn.getContentLength());
            }
            File file = new File(baseDir);
            File patent = file.getParentFile();
            patent.mkdirs();
            // An existing file is truncated to zero first. createNewFile then just returns false,
            // and the stream overwrites from the start.
            FileUtils.resetFile(file);
            file.createNewFile();
            os = new FileOutputStream(file);

            final byte[] bytesBuffer = new byte[1024 * 5];
            int bufferLength = 0;
            boolean cancel = false;
            while ((bufferLength = is.read(bytesBuffer)) != -1) {
                os.write(bytesBuffer, 0, bufferLength);
                if (call != null) {
                    call.onDownload(bufferLength);
                    // Cancel is checked only after each chunk is written, so a partially written
                    // file remains on disk.
                    if (call.isCanceled()) {
                        cancel = true;
                        break;
                    }
                }
            }
            // onFinish is skipped on cancel, yet true is still returned, so the caller tells the
            // two cases apart through its own isCanceled.
            if (!cancel) {
                if (call != null) {
                    call.onFinish();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (call != null) {
                call.onError(e.getMessage());
            }
        } finally {
            // Errors while closing are swallowed, so they never change the returned result.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public interface DownLoadCall {
        void onStart(int totleSize);

        void onDownload(int bufferLength);

        void onFinish();

        void onError(String msg);

        boolean isCanceled();
    }

}
