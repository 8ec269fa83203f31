/*
 * Backs the profile-editing screen by loading the user's center info and submitting profile edits
 * through the shared Api service, then reporting each outcome to the attached activity. Both
 * requests go through the same chain: the API transformer, then the scheduler transformer, then
 * the view's lifecycle binding. An ApiSubscriber then sends failures to showError. Loaded info is
 * written to preferences before the activity is told to refresh.
 */
package com.fenberen.phone.present;

import android.content.Context;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.UserInfoModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.activity.mine.EditInfoActivity;

import java.util.HashMap;

public class EditInfoPresent extends XPresent<EditInfoActivity> {
    public EditInfoPresent(EditInfoActivity activity) {
        super(activity);
    }

    /**
     * Loads the center info for the given uid. On success it caches the whole model as JSON under
     * USER_CENTER_INFO, then calls initCenterInfo, so any read of that key there sees the new
     * data.
     */
    public void getUserCenterInfo(int uid){
        Api.getService().getUserCenterInfo(uid).compose(XApi.<UserInfoModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<UserInfoModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<UserInfoModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<UserInfoModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(UserInfoModel<HashMap<String,Object>> userInfoModel) {
                        XLog.e("new:"+userInfoModel.toString());
                        // The view is cast to Context to reach AppSetting. The cast only holds
                        // while the view is an Android Context.
                        AppSetting.Initial((Context) getV()).setStringPreferences("USER_CENTER_INFO",userInfoModel.toJson());
                        getV().initCenterInfo();
                    }
                });
    }

    /**
     * Submits the edited fields in postStr as-is. The reply's getUpInfo text alone decides whether
     * the edit is treated as done.
     */
    public void modificationUserInfo(HashMap<String,String> postStr){
        Api.getService().modificationUserInfo(postStr).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> userInfoModel) {
                        // Only an exact match with this fixed text counts as success. Any other
                        // text, including a near match, is shown in an alert and the screen stays
                        // open.
                        if(userInfoModel.getUpInfo().equals("修改成功")) {
                            Toast.makeText((Context) getV(), userInfoModel.getUpInfo(), Toast.LENGTH_SHORT).show();
                            // The toast is shown and the caller is told to update before finish
                            // closes the activity that both of them use.
                            getV().updateUserInfo();
                            getV().finish();
                        }else{
                            getV().showAlert(userInfoModel.getUpInfo());
                        }
                    }
                });
    }
}
