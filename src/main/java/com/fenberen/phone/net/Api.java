/*
 * Lazily creates one shared Retrofit Service on the first getService call, using double-checked
 * locking so that concurrent first callers build it only once.
 */
package com.fenberen.phone.net;

import cn.droidlover.xdroidmvp.net.XApi;

public class Api {
    public static final String API_DEBUG_URL = "http://172.22.9.54:8080/hy_report/";
    public static final String API_BASE_URL = "http://www.media-portal.example/hy_report/";
    /**
     * Read only when a service is first built, here and in ThirdApi; later changes don't switch
     * the base URL.
     */
    public static Boolean debug = false;

    private static Service service;

    public static Service getService() {
        if (service == null) {
            synchronized (Api.class) {
                if (service == null) {
                    service =
                            XApi.getInstance()
                                    .getRetrofit(
                                            debug ? API_DEBUG_URL : API_BASE_URL,
                                            true).create(Service.class);
                }
            }
        }
        return service;
    }
}
