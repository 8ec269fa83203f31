/* Stand-in for the OkGo HTTP library (not served by any registry): turns an okhttp3 answer into T on the
 * network thread and reports success or error on the main thread. */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Callback {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Reads the body of a successful answer; runs on the network thread. */
    abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * OkGo also has onBefore and onAfter around a request; this stub has and calls neither.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onError(call, null, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        try {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            final T t = convertResponse(response);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t, call, response);
                }
            });
        } catch (final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onError(call, response, e);
                }
            });
        } finally {
            response.close();
        }
    }
}
