/*
 * Base for the app's fragments on top of XFragment. When the useEventBus hook says so, it ties
 * EventBus registration to the fragment's view lifetime. Like BaseActivity, it reads the logged-in
 * and user-center profiles from stored JSON and shows network errors and plain messages as tips.
 */
package com.fenberen.phone.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.NetError;

import com.fenberen.phone.model.UserEntity;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.widget.AlertView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件说明：基类Fragment <br>
 */

public abstract class BaseFragment<P extends IPresent> extends XFragment<P> {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here and unregistering in onDestroyView gives one registration per view. A
        // fragment whose view is rebuilt from the back stack therefore registers again only after
        // it has unregistered, which matters because EventBus throws if one subscriber is
        // registered twice.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // useEventBus must answer as it did in onActivityCreated, so each register is matched by
        // exactly one unregister.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** getUserInfo() : 获取登录成功用户数据<br>
     * 返回 : UserEntity<br>
     */
    public UserEntity getUserInfo(){
        // Returns null when USER_INFO is absent or empty, or when reading or parsing throws, since
        // the exception is only printed.
        UserEntity userEntity = null;
        try {
            String userInfo = AppSetting.Initial(context).getStringPreferences("USER_INFO");
            if(userInfo!=null &&!userInfo.equals("")){
                Gson gson = new Gson();
                userEntity = gson.fromJson(userInfo,UserEntity.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return userEntity;
    }

    /** getUserCenterInfo() : 获取用户中心用户数据<br>
     * 返回 : UserEntity<br>
     */
    public UserEntity getUserCenterInfo(){
        // Reads the separate USER_CENTER_INFO entry, and returns null in the same cases as
        // getUserInfo.
        UserEntity userEntity = null;
        try {
            String userInfo = AppSetting.Initial(context).getStringPreferences("USER_CENTER_INFO");
            if(userInfo!=null &&!userInfo.equals("")){
                Gson gson = new Gson();
                userEntity = gson.fromJson(userInfo,UserEntity.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return userEntity;
    }

    public void showError(NetError error) {
        // This uses the same mapping as BaseActivity.showError: type codes 0, 1, 2 and 5 each show
        // a tip, and any other type or a null error shows nothing.
        if (error != null) {
            switch (error.getType()) {
                case 0:
                    AlertView.showTip(context, "数据解析异常！");
                    break;
                case 2:
                    AlertView.showTip(context, "用户验证过期或它已在端登录");
                    break;
                case 1:
                    AlertView.showTip(context, "网络无连接！");
                    break;
                case 5:
                    AlertView.showTip(context, "服务器繁忙！");
                    break;
            }
        }
    }

    public void showAlert(String msg) {
        AlertView.showTip(context, msg);
    }

}
