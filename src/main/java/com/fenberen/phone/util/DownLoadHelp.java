/*
 * Streams a URL to a local file with a GET request and drives an optional DownLoadCall through
 * start, per-chunk progress, and then finish or error. isCanceled is polled after each chunk,
 * which lets a caller stop the transfer.
 */
package com.fenberen.phone.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadHelp {

    /**
     * 30 seconds, applied both to connecting and to each read.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final String TAG = DownLoadHelp.class.getSimpleName();

    /**
     * 从网络上下载文件，从urlString中下载到savedFilePath路径文件中
     * @param urlString 所要下载的网络路径
     * @param savedFilePath 本地保存路径
     * @param downLoadCall 下载回调
     * @return 下载成功或被取消返回true，出错返回false
     */
    public static boolean download(String urlString, String savedFilePath, DownLoadCall downLoadCall) {
        URL url;
        FileOutputStream fos = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(urlString);
            Log.i(TAG, "下载文件：" + url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            if (null != downLoadCall) {
                // Called after the response stream opens. The size comes from the Content-Length
                // header, which HttpURLConnection reports as -1 when the header is absent.
                downLoadCall.onStart(conn.getContentLength());
            }
            File desFile = new File(savedFilePath);
            // Missing parent folders are created. A path with no parent makes getParentFile return
            // null, and the resulting exception goes to the catch block, so the method returns
            // false.
            desFile.getParentFile().mkdirs();
            // An existing file is first truncated to zero bytes, so no bytes from a longer earlier
            // file remain after the new data.
            FileUtils.resetFile(desFile);
            desFile.createNewFile();
            fos = new FileOutputStream(desFile);
            byte[] buffer = new byte[5 * 1024];
            int len;
            boolean isCancel = false;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                if (null != downLoadCall) {
                    downLoadCall.onDownload(len);
                    // Cancellation is checked only after the chunk has been written, so the file
                    // keeps a partial download. In that case onFinish is skipped, but true is
                    // still returned.
                    if (downLoadCall.isCanceled()) {
                        isCancel = true;
                        break;
                    }
                }
            }
            if (!isCancel && null != downLoadCall) {
                downLoadCall.onFinish();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != downLoadCall) {
                downLoadCall.onError(e.getMessage());
            }
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static interface DownLoadCall {
        public void onStart(int totalSize);

        public void onDownload(int size);

        public void onFinish();

        public void onError(String message);

        public boolean isCanceled();
    }
}
