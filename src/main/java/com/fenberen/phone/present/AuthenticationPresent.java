/*
 * Sends the certification form to the server and routes the reply back to AuthenticationActivity,
 * which builds the parameter map and shows the outcome.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.mine.AuthenticationActivity;

import java.util.HashMap;

/**
 * Presenter of the real-name certification form.
 */
public class AuthenticationPresent extends XPresent<AuthenticationActivity> {
    public AuthenticationPresent(AuthenticationActivity activity) {
        super(activity);
    }

    /**
     * Submits name, sex, ID number and the storage keys of both ID-card photos. Result "true"
     * means accepted for review; otherwise the server's message is shown.
     */
    public void certification(HashMap<String, String> maps) {
        // The map goes to the service as given; the presenter adds or checks nothing. The last
        // compose comes from the view itself, which ties the request to that activity's lifecycle.
        Api.getService().certificationOne(maps)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> indexModel) {
                        // Exact string match: a null or differently cased result falls to the
                        // alert branch.
                        if ("true".equals(indexModel.getResult())) {
                            getV().certificationSuccess(indexModel);
                        } else {
                            getV().showAlert(indexModel.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Transport and parsing failures arrive here as NetError, and the view
                        // decides how to present them.
                        getV().showError(error);
                    }
                });
    }
}
