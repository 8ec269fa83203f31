/* Stand-in for the XDroidMvp library (not served by any registry): error-level logging through android.util.Log. */
package cn.droidlover.xdroidmvp.log;

import android.text.TextUtils;
import android.util.Log;

public class XLog {

    public static void e(String msg, Object... args) {
        Log.e("XLog", args.length == 0 ? msg : msg + " " + TextUtils.join(" ", args));
    }
}
