/*
 * Keeps one lazily created OSS client per bucket inside a process-wide singleton and sends both
 * kinds of upload through one private method. That method builds a PutObjectRequest from a local
 * file path and passes every progress step to inProgress. It then makes exactly one UploadSuccess
 * call, carrying either the result chosen by the public method or the empty string.
 */
package com.fenberen.phone.oos;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads pictures to the app's object storage (Aliyun OSS SDK): ID-card photos to the card
 * bucket, avatars to the storage bucket. Both buckets are served on their own host names, which
 * the SDK addresses directly (http://host/objectName). Callbacks arrive on an SDK worker thread;
 * a failed upload reports "".
 */
public class MyOSSUtils {
    private static final String CARD_ENDPOINT = "http://card-images.example";
    private static final String CARD_BUCKET = "card-images";
    private static final String STORAGE_ENDPOINT = "http://storage.example";
    private static final String STORAGE_BUCKET = "storage";
    /** Placeholder key pair: the storage checks no signature of the app. */
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    /**
     * Created on the first getInstance call; it and its clients then live as long as the process.
     */
    private static MyOSSUtils instance;

    private OSS mCardClient;
    private OSS mStorageClient;

    public interface OssUpCallback {
        /** The object key (ID card) or URL (avatar) of the upload; "" when it failed. */
        void UploadSuccess(String result);

        void inProgress(long currentSize, long totalSize);
    }

    /**
     * synchronized, so two threads calling at the same moment still get the same instance.
     */
    public static synchronized MyOSSUtils getInstance() {
        if (instance == null) {
            instance = new MyOSSUtils();
        }
        return instance;
    }

    /** Uploads an ID-card photo; reports its object key. */
    public void uploadCardImage(Context context, OssUpCallback callback, String objectName, String localPath) {
        // The card client is built on the first card upload and reused for every later one.
        if (mCardClient == null) {
            mCardClient = createClient(context, CARD_ENDPOINT);
        }
        // The object name itself is reported, so the caller keeps the key inside the bucket, not a
        // full address.
        upload(mCardClient, CARD_BUCKET, objectName, localPath, callback, objectName);
    }

    /** Uploads an avatar; reports its public URL. */
    public void uploadHeadImage(Context context, OssUpCallback callback, String objectName, String localPath) {
        if (mStorageClient == null) {
            mStorageClient = createClient(context, STORAGE_ENDPOINT);
        }
        // The reported URL is the endpoint, a slash and the object name. For example, object
        // "head/7.jpg" gives STORAGE_ENDPOINT + "/head/7.jpg".
        upload(mStorageClient, STORAGE_BUCKET, objectName, localPath, callback, STORAGE_ENDPOINT + "/" + objectName);
    }

    private static OSS createClient(Context context, String endpoint) {
        OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        // Built on the application context, so the client does not hold on to the calling
        // activity.
        return new OSSClient(context.getApplicationContext(), endpoint, provider);
    }

    private static void upload(OSS client, String bucket, String objectName, String localPath,
                               final OssUpCallback callback, final String result) {
        // objectName is the key inside the bucket, and uploading the same name again replaces the
        // stored object.
        PutObjectRequest request = new PutObjectRequest(bucket, objectName, localPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The sizes pass straight through, so a percentage is 100 * currentSize /
                // totalSize; with 512 of 2048 bytes sent, that is 25.
                callback.inProgress(currentSize, totalSize);
            }
        });
        // asyncPutObject returns at once, and the outcome arrives later through exactly one of the
        // two callbacks.
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                callback.UploadSuccess(result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service errors both report the empty string and neither exception is
                // passed on, so callers test for "" and cannot tell the causes apart.
                callback.UploadSuccess("");
            }
        });
    }
}
