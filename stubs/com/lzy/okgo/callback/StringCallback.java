/* Stand-in for the OkGo HTTP library (not served by any registry): the answer body as a String. */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    String convertResponse(Response response) throws Exception {
        return response.body().string();
    }
}
