/*
 * Backs the welcome screen with two requests: a version check and the server ad. Each request runs
 * through the API transformer, the scheduler transformer and the activity's lifecycle binding.
 * Neither request can leave the screen waiting: a network failure and a non-"success" status both
 * lead to the same fallback callback, getVersionFail or goMain.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.WelComeActivity;

import java.util.HashMap;

public class WelComePresent extends XPresent<WelComeActivity> {
    public WelComePresent(WelComeActivity activity) {
        super(activity);
    }
    /**
     * postStr is sent unchanged. The returnData map goes to getVersionSuccess without any fields
     * being read here.
     */
    public void getVersionInfo(HashMap<String,String> postStr){
        Api.getService().getVersionInfo(postStr).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getVersionFail();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        // A status other than "success" is handled exactly like a network failure.
                        if(indexModel.getStatus().equals("success")){
                            HashMap<String,Object> versionInfo = indexModel.getReturnData();
                            getV().getVersionSuccess(versionInfo);
                        }else{
                            getV().getVersionFail();
                        }
                    }
                });
    }

    /**
     * Sends no parameters. If the ad cannot be fetched or the status is not "success", goMain is
     * called, so the screen continues without a picture.
     */
    public void getServerAd(){
        Api.getService().getServerAd().compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().goMain();
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if(indexModel.getStatus().equals("success")){
                            // The returnData map is passed whole to getServerPicSuccess, and its
                            // keys are not checked here.
                            HashMap<String,Object> pic = indexModel.getReturnData();
                            getV().getServerPicSuccess(pic);
                        }else{
                            getV().goMain();
                        }
                    }
                });
    }
}
