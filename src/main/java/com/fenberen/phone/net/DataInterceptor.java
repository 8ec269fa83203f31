/*
 * Adds a userId header to each outgoing OkHttp request, taken from the user stored under the
 * USER_INFO preference, then reads the whole response body, wraps a top-level JSON array in an
 * object, and returns a response rebuilt around that string.
 */
package com.fenberen.phone.net;

import cn.droidlover.xdroidmvp.log.XLog;

import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.model.UserEntity;
import com.fenberen.phone.setting.AppSetting;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DataInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestUrl = request.url().toString();
        Request.Builder builder = request.newBuilder();
        final AppSetting instance = AppSetting.Initial(MyApplication.getContext());
        String userInfo = instance.getStringPreferences("USER_INFO");
        XLog.e("requestUrl--->" + requestUrl);
        // With no stored user it sends userId 0 and no areaCode header; a stored user is parsed
        // from JSON with Gson to supply its id.
        if (userInfo == null || userInfo.equals("")) {
            builder.addHeader("userId", "0");
        } else {
            UserEntity user = new Gson().fromJson(userInfo, UserEntity.class);
            builder.addHeader("userId", String.valueOf(user.getId()));
            builder.addHeader("areaCode", "");
        }
        Response response = chain.proceed(builder.build());
        String s = response.body().string();
        XLog.e("response--->" + s);
        // 数组形式的返回值包装成对象
        if(s.startsWith("[")){
            // For example, [1,2] becomes {"data":[1,2]}, while an object reply passes through
            // unchanged.
            s = "{\"data\":"+s+"}";
        }
        MediaType mediaType = response.body().contentType();

        return response.newBuilder()
                //创建一个新的body,把上面取出来的string再放进去。否则会报closed
                .body(ResponseBody.create(mediaType, s))
                .build();
    }
}
