/*
 * Serves the "mine" fragment with two requests: a user-info change and a fetch of the user's
 * center info. Each request passes through the API transformer, then the scheduler transformer,
 * then the fragment's lifecycle binding. Fetched center info is stored as JSON under the
 * USER_CENTER_INFO preference key before the fragment checks the user's state.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.UserInfoModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.fragment.MineFragment;

import java.util.HashMap;

public class MinePresent extends XPresent<MineFragment> {
    public MinePresent(MineFragment fragment) {
        super(fragment);
    }

    /**
     * Sends the change in data. Success is judged by getInfo matching a fixed text, but a failed
     * reply shows getMsg, which is a different field of the same model.
     */
    public void modifyUserInfo(HashMap<String,String> data){
        Api.getService().modifyUserInfo(data).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if(indexModel.getInfo().equals("头像上传成功")){
                            getV().modifyUserInfoSuccess();
                        }else{
                            getV().showAlert(indexModel.getMsg());
                        }
                    }
                });
    }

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
                        // A fragment is not a Context, so getContext supplies one for AppSetting.
                        // The EditInfo presenter casts its activity instead.
                        AppSetting.Initial(getV().getContext()).setStringPreferences("USER_CENTER_INFO",userInfoModel.toJson());
                        // Runs only after the preference write, so the state check reads the new
                        // cached info.
                        getV().checkUserInfoState();
                    }
                });
    }
}
