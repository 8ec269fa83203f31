/*
 * Builds, once and lazily, a Service bound to a separate cloud API host that Api.debug selects.
 */
package com.fenberen.phone.net;

import cn.droidlover.xdroidmvp.net.XApi;

/**
 * 第三方网络请求
 */
public class ThirdApi {
    private static final String API_CULTUREDC_BASEURL = "http://api1.cloud-portal.example/national-cloud-api/";
    private static final String API_CULTUREDC_TESTURL = "http://203.0.113.10:8380/national-cloud-api/";

    private static Service service;

    public static Service getService() {
        if (service == null) {
            synchronized (ThirdApi.class) {
                if (service == null) {
                    // Api.debug is read only here, on the first call, so its value at that moment
                    // fixes the host for the rest of the process.
                    service = XApi.getInstance().getRetrofit(Api.debug?API_CULTUREDC_TESTURL:API_CULTUREDC_BASEURL, true).create(Service.class);
                }
            }
        }
        return service;
    }
}
