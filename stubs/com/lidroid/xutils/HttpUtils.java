/* Stand-in for the xUtils library (not served by any registry): sends GET/POST requests with OkHttp (which follows
 * the JVM proxy settings), decodes the body as text and calls back on the main thread. Successful texts are kept
 * for 60 s per method and URL while that method's cache is enabled (GET on by default, as in xUtils). */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    public static final Cache sHttpCache = new Cache();
    private static final OkHttpClient BASE = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OkHttpClient client = BASE;
    private Charset charset = Charset.forName("UTF-8");

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        client = client.newBuilder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS).build();
    }

    public HttpUtils configResponseTextCharset(String name) {
        try {
            charset = Charset.forName(name);
        } catch (IllegalArgumentException e) {
            charset = Charset.forName("UTF-8");
        }
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        client = client.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * xUtils returns an HttpHandler from send, through which the request can be cancelled; this
     * stub returns nothing, so a sent request cannot be stopped.
     */
    public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() { // on the main thread, after the caller's code
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            fail(callBack, new HttpException("bad url: " + url, null));
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (String[] p : params.queryParams) urlBuilder.addQueryParameter(p[0], p[1]);
            for (String[] p : params.bodyParams) form.add(p[0], p[1] == null ? "" : p[1]);
        }
        final HttpUrl target = urlBuilder.build();
        final String cached = sHttpCache.get(method, target.toString());
        if (cached != null) {
            succeed(callBack, cached);
            return;
        }
        Request.Builder request = new Request.Builder().url(target);
        if (method == HttpRequest.HttpMethod.POST) request.post(form.build());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = new String(response.body().bytes(), charset);
                    if (!response.isSuccessful()) {
                        fail(callBack, new HttpException(response.message(), null));
                        return;
                    }
                    sHttpCache.put(method, target.toString(), text);
                    succeed(callBack, text);
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.toString(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void succeed(final RequestCallBack<T> callBack, final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) text));
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** Response texts kept per method and URL for 60 s. */
    public static class Cache {
        private final EnumSet<HttpRequest.HttpMethod> enabled = EnumSet.of(HttpRequest.HttpMethod.GET);
        private final Map<String, Object[]> entries = new HashMap<String, Object[]>();

        public synchronized void setEnabled(HttpRequest.HttpMethod method, boolean enable) {
            if (enable) enabled.add(method);
            else enabled.remove(method);
        }

        synchronized String get(HttpRequest.HttpMethod method, String url) {
            Object[] e = entries.get(method + " " + url);
            if (!enabled.contains(method) || e == null || (Long) e[0] < System.currentTimeMillis()) return null;
            return (String) e[1];
        }

        synchronized void put(HttpRequest.HttpMethod method, String url, String text) {
            if (enabled.contains(method))
                entries.put(method + " " + url, new Object[]{System.currentTimeMillis() + 60000L, text});
        }
    }
}
