/*
 * Keeps a separate Service instance, built once under a class lock, whose relative paths resolve
 * against the WeChat API host instead of the app's own server.
 */
package com.fenberen.phone.net;

import cn.droidlover.xdroidmvp.net.XApi;

public class FourApi {
    private static final String API_WX_LOGIN_GET_OPENID ="https://api.weixin.qq.com/";
    private static Service service;

    public static Service getService() {
        if (service == null) {
            synchronized (FourApi.class) {
                if (service == null) {
                    service =
                            XApi.getInstance()
                                    .getRetrofit(
                                            API_WX_LOGIN_GET_OPENID,
                                            true).create(Service.class);
                }
            }
        }
        return service;
    }
}
