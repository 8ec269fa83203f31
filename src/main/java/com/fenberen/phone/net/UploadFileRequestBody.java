/*
 * Sends one or more request bodies back to back as a single upload body and reports progress.
 * writeTo wraps the outgoing sink in a counting sink. Every chunk written adds to a running byte
 * count and posts a ProgressUpdater to the main thread. The updater hands the listener the index,
 * the bytes so far, the total from contentLength and a finished flag. The listener therefore
 * always runs on the main thread, possibly after the upload has ended, since the posts are queued.
 */
package com.fenberen.phone.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 文件上传，支持多文件同时上传
 */
public class UploadFileRequestBody extends RequestBody {
    private ProgressListener mProgressListener;  // 监听器

    /**
     * The list constructor keeps the caller's list itself in place of this default, while the
     * other two constructors append to the default.
     */
    private List<RequestBody> mRequestBody  = new ArrayList();
    /**
     * Set only by the single-file constructor; the other constructors report 0.
     */
    private int index = 0;

    private BufferedSink bufferedSink;

    public UploadFileRequestBody(List<RequestBody> mRequestBody, ProgressListener listener) {
        this.mRequestBody = mRequestBody;
        this.mProgressListener = listener;
    }

    public UploadFileRequestBody(Map<String, RequestBody> mRequestBody, ProgressListener listener) {
        for (RequestBody requestBody : mRequestBody.values()) {
            this.mRequestBody.add(requestBody);
        }
        this.mProgressListener = listener;
    }

    public UploadFileRequestBody(int index,File file, MediaType contentType, ProgressListener listener) {
        mRequestBody.add(RequestBody.create(contentType, file));
        this.mProgressListener = listener;
        this.index = index;
    }

    @Override
    public MediaType contentType() {
        // Takes the first part's type for the whole body; an empty list throws
        // IndexOutOfBoundsException.
        return mRequestBody.get(0).contentType();
    }

    @Override
    public long contentLength() throws IOException {
        long aLong = 0;
        // The total is the plain sum of the parts, e.g. parts of 1000 and 500 bytes give 1500.
        for(int i =0;i<mRequestBody.size();i++){
            aLong = aLong+mRequestBody.get(i).contentLength();
        }
        return aLong;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Creates a fresh counting sink on each call, so the counters restart if the body is
        // written again.
        bufferedSink = Okio.buffer(sink(sink));
        for(int i =0;i<mRequestBody.size();i++){
            mRequestBody.get(i).writeTo(bufferedSink);
            // 必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();
        }
    }

    /**
     * 改写RequestBody
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Fetched on the first write and kept; only a total of 0 makes it fetch again.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //更新progress
                Looper mainLooper = Looper.getMainLooper();
                // Finished once the count reaches the total: for a 1500-byte body written as 1024
                // and then 476 bytes, only the second post carries true.
                new Handler(mainLooper).post(new ProgressUpdater(index,bytesWritten, contentLength,bytesWritten == contentLength));
            }
        };
    }

    /**
     * 上传监听
     */
    public interface ProgressListener {
        /**
         * @param index
         *          当前上传文件序号
         * @param hasWrittenLen
         *          已经写入的字节数
         * @param totalLen
         *          总字节数
         * @param hasFinish
         *          是否完成
         */
        void onProgress(int index,long hasWrittenLen, long totalLen, boolean hasFinish);
    }

    /**
     * 回调progress
     */
    private class ProgressUpdater implements Runnable {
        private long mHasWrittenLen;
        private long mTotalLen;
        private Boolean mHasFinish;
        private int index;

        public ProgressUpdater(int index, long hasWrittenLen, long totalLen, boolean hasFinish) {
            this.mHasWrittenLen = hasWrittenLen;
            this.mTotalLen = totalLen;
            this.mHasFinish = hasFinish;
            this.index = index;
        }

        @Override
        public void run() {
            // The listener must be non-null, or this throws on the main thread.
            mProgressListener.onProgress(index, mHasWrittenLen, mTotalLen, mHasFinish);
        }
    }
}
