/*
 * Static conveniences for code that has no Context of its own. They forward to the inherited
 * application context, ScreenUtils and the system Wi-Fi service. They work only after
 * MyApplication.onCreate has set that context.
 */
package com.fenberen.phone.application;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.utils.ScreenUtils;

/**
 * The old screens' name for the app's Application: its context, props and Wi-Fi warning flag are
 * those of base.MyApplication (inherited statics); this adds the old static helpers.
 */
public class MyApp extends MyApplication {

    /** The old players start playback only while this is true. */
    public static boolean netState = true;

    public static Context getAppContext() {
        return getContext();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    /** MAC address of the Wi-Fi interface, used in the viewing statistics. */
    public static String getMac() {
        // The service is taken from the application context. When the system gives no Wi-Fi
        // service, the address is the empty string.
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    /** Nothing to do: utils.Utils drops a destroyed activity by itself. */
    public static void removeActivity(Activity activity) {
    }
}
