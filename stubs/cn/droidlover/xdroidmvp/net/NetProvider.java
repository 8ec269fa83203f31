/* Stand-in for the XDroidMvp library (not served by any registry): supplies the interceptors XApi's OkHttp client runs. */
package cn.droidlover.xdroidmvp.net;

import okhttp3.Interceptor;

public interface NetProvider {
    Interceptor[] configInterceptors();
}
