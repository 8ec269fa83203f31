/* Stand-in for the XDroidMvp library (not served by any registry): builds an Intent with extras and starts it. */
package cn.droidlover.xdroidmvp.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Router {

    private final Activity from;
    private final Intent intent = new Intent();
    private final Bundle extras = new Bundle();

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity from) {
        return new Router(from);
    }

    public Router to(Class<?> clazz) {
        intent.setClass(from, clazz);
        return this;
    }

    public Router putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Router data(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public void launch() {
        intent.putExtras(extras);
        from.startActivity(intent);
    }
}
