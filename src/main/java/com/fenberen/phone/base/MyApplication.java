/*
 * Sets up process-wide state once in onCreate and exposes it through static members. onCreate
 * stores the context and opens the preference files before it starts Utils, XApi's provider, the
 * image loader, RemoteBiz, ConfigHelp and the WeChat handle, all of which get this application.
 * Every static getter depends on onCreate having run first.
 */
package com.fenberen.phone.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.droidlover.xdroidmvp.net.NetProvider;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.net.DataInterceptor;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.util.ConfigHelp;
import com.fenberen.phone.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.Interceptor;

/**
 * Application of the live app: global context, properties kept across starts
 * (TV-box ports, last scanned IP), the Wi-Fi warning flag and the WeChat API handle. onCreate
 * starts what no screen starts: the network provider of XApi, the image loader, utils.Utils and
 * the remote-control handler.
 */
public class MyApplication extends Application {
    /** WeChat app id (placeholder, as in net.Service). */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Null until onCreate runs.
     */
    private static Context sContext;
    /**
     * The private "props" preference file; getProp and setProp read and write only strings in it,
     * and both need onCreate to have opened it.
     */
    private static SharedPreferences sProps;

    /** Warn before playing over mobile data; persisted by DiscoverFragment as "Culture"/"wifiWarning". */
    public static boolean mWifiWarning;
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sProps = getSharedPreferences("props", Context.MODE_PRIVATE);
        // Defaults to true, so the warning stays on until the user turns it off.
        mWifiWarning = getSharedPreferences("Culture", Context.MODE_PRIVATE).getBoolean("wifiWarning", true);
        Utils.init(this);
        // Every Retrofit client built by XApi (net.Api, ThirdApi, FourApi) gets the app's headers
        // and the array-to-object wrapping of DataInterceptor.
        XApi.registerProvider(new NetProvider() {
            @Override
            public Interceptor[] configInterceptors() {
                return new Interceptor[]{new DataInterceptor()};
            }
        });
        // The default configuration; ImageLoader must be initialised this way before any display
        // call uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RemoteBiz.init(this);
        // The older screens' server addresses (util/Global) are read through ConfigHelp.
        ConfigHelp.init(this);
        // The third argument asks the WeChat library to check the WeChat app's signature.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
    }

    public static Context getContext() {
        return sContext;
    }

    /** Nothing to do: utils.Utils, started in onCreate, already tracks every open activity. */
    public static void addActivity(Activity activity) {
    }

    /**
     * Returns defValue for a key that was never set.
     */
    public static String getProp(String key, String defValue) {
        return sProps.getString(key, defValue);
    }

    public static void setProp(String key, String value) {
        // commit writes to disk synchronously on the calling thread before it returns.
        sProps.edit().putString(key, value).commit();
    }
}
