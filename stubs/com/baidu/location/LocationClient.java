/* Stand-in for the Baidu location SDK (an outside service, not served by any registry): it has no location
 * service to ask, so each request of a started client reports "no location" (a null fix) to the listeners on
 * the main thread, as a failed fix reaches the app. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    /**
     * The option is dropped; Baidu's client, given a scan span of 1000 ms or more, reports fixes
     * repeatedly without requestLocation.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Returns 0 (request accepted) when started, 1 otherwise. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(null);
            }
        });
        return 0;
    }
}
