/* Stand-in for the OkGo HTTP library (not served by any registry): a GET sent through a shared OkHttpClient
 * (which follows the JVM proxy settings). */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * OkGo's GetRequest also takes params, headers and a tag; this stub sends the bare URL only.
     */
    public <T> void execute(AbsCallback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new java.io.IOException("bad url: " + url, e));
            return;
        }
        CLIENT.newCall(request).enqueue(callback);
    }
}
