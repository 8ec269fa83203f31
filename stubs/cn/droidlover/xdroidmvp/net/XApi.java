/* Stand-in for the XDroidMvp library (not served by any registry): Retrofit (Gson + RxJava2) per base URL over one
 * OkHttp client that runs the registered interceptors; default proxy handling is kept. */
package cn.droidlover.xdroidmvp.net;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.reactivestreams.Publisher;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class XApi {

    private static XApi instance;
    private static NetProvider provider;

    private final Map<String, Retrofit> retrofits = new HashMap<>();
    private OkHttpClient client;

    public static synchronized XApi getInstance() {
        if (instance == null) {
            instance = new XApi();
        }
        return instance;
    }

    /** Must run before the first request: the client is built once. */
    public static void registerProvider(NetProvider netProvider) {
        provider = netProvider;
    }

    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        String key = baseUrl + useRx;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create());
            if (useRx) {
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }
            retrofit = builder.build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }

    private OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (provider != null && provider.configInterceptors() != null) {
                for (Interceptor interceptor : provider.configInterceptors()) {
                    builder.addInterceptor(interceptor);
                }
            }
            client = builder.build();
        }
        return client;
    }

    /** Turns any failure of the request into a NetError. */
    public static <T> FlowableTransformer<T, T> getApiTransformer() {
        return upstream -> upstream.onErrorResumeNext(new Function<Throwable, Publisher<T>>() {
            @Override
            public Publisher<T> apply(Throwable e) {
                return Flowable.error(e instanceof NetError ? e : new NetError(e));
            }
        });
    }

    /** Request on an I/O thread, result on the main thread. */
    public static <T> FlowableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
