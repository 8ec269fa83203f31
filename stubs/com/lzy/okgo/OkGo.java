/* Stand-in for the OkGo HTTP library (not served by any registry): requests run on okhttp3, answers reach
 * the callbacks on the main thread. */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
