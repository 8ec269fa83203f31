/*
 * Runs the login-screen network calls for a LoginActivity: sending an SMS code, phone-code login,
 * organisation login, institutional login, third-party login, the user-centre profile fetch, and
 * two OpenID-related calls. Requests go to three service classes, Api, ThirdApi and FourApi, each
 * through the same chain of API transformer, scheduler and lifecycle binding. Logins that return a
 * user object save it as JSON in app preferences under "USER_INFO" before telling the activity,
 * and the profile call stores its own JSON under "USER_CENTER_INFO"; the activity is cast to
 * Context to reach those preferences. getOpenId and getWXuserInfo hand their results to the
 * activity, and no method here calls another request method of this class.
 */
package com.fenberen.phone.present.login;

import android.content.Context;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.UserInfoModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.net.FourApi;
import com.fenberen.phone.net.ThirdApi;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.google.gson.Gson;

import java.util.HashMap;

public class LoginPresent extends XPresent<LoginActivity> {


    public LoginPresent(LoginActivity v) {
        super(v);
    }

    /**
     * Asks the server to send an SMS code; the response's result field is compared as a string,
     * not a boolean.
     */
    public void sendMessage(HashMap<String, Object> map) {
        Api.getService().sendsms(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Errors go to showError with the whole NetError rather than just its
                        // message, unlike orgLogin.
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> stringIndexModel) {
                        // "true" starts the activity's countdown and confirms sending; "false"
                        // calls getCaptcha before showing the server message, and any other value
                        // only shows the message.
                        if (stringIndexModel.getResult().equals("true")) {
                            getV().StartTiming();
                            getV().showAlert("发送成功");
                        } else if (stringIndexModel.getResult().equals("false")) {
                            getV().getCaptcha();
                            getV().showAlert(stringIndexModel.getMsg());
                        } else {
                            getV().showAlert(stringIndexModel.getMsg());
                        }

                    }
                });
    }

    /**
     * Logs in with the phone-login parameters in the map; success is a status of "0" read through
     * getStauts.
     */
    public void phoneDynamicLogin(HashMap<String, String> map) {
        Api.getService()
                .phoneDynamicLogin(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                               @Override
                               public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                                   if (hashMapIndexModel.getStauts().equals("0")) {
                                       // The user is stored before phoneDynamicLoginSuccess runs,
                                       // so "USER_INFO" is already in preferences when the
                                       // activity is called; if bizUser is null despite status
                                       // "0", nothing is saved or shown.
                                       if (hashMapIndexModel.getBizUser() != null) {
                                           AppSetting.Initial((Context) getV()).setStringPreferences("USER_INFO", new Gson().toJson(hashMapIndexModel.getBizUser()));
                                           getV().showAlert("登录成功");
                                           getV().phoneDynamicLoginSuccess();
                                       }
                                   } else {
                                       getV().showAlert(hashMapIndexModel.getMsg());

                                   }


                               }

                               @Override
                               protected void onFail(NetError error) {
                                   getV().showError(error);
                               }


                           }

                );
    }

    /**
     * Uses ThirdApi with the code and password as separate arguments, and judges success by the
     * numeric return_code 40000 instead of a status string; nothing is saved here, and the user
     * info goes straight to next().
     */
    public void orgLogin(String user_code, String pwd) {
        ThirdApi.getService().orgLogin(user_code, pwd)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // Logs the whole response model through XLog at error level before
                        // checking it.
                        XLog.e("result,orglogin=" + hashMapIndexModel);
                        if (hashMapIndexModel.getReturn_code() == 40000) {
                            getV().next(hashMapIndexModel.getUserInfo());
                        } else {
                            // Any other code shows the server's return_msg.
                            getV().showAlert(hashMapIndexModel.getReturn_msg());
                        }
                    }
                });
    }

    /**
     * Same status and bizUser handling as phoneDynamicLogin, but without the success alert; it
     * also ends in phoneDynamicLoginSuccess.
     */
    public void institutionalUsersLogin(HashMap<String, String> map) {
        Api.getService()
                .institutionalUsersLogin(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                               @Override
                               public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                                   if (hashMapIndexModel.getStauts().equals("0")) {
                                       if (hashMapIndexModel.getBizUser() != null) {
                                           AppSetting.Initial((Context) getV()).setStringPreferences("USER_INFO", new Gson().toJson(hashMapIndexModel.getBizUser()));
                                           getV().phoneDynamicLoginSuccess();
                                       }
                                   } else {
                                       getV().showAlert(hashMapIndexModel.getMsg());

                                   }


                               }

                               @Override
                               protected void onFail(NetError error) {
                                   getV().showError(error);
                               }


                           }

                );
    }

    /**
     * Fetches the user-centre profile by numeric user code with no success check on the response:
     * every delivered model is serialised with its own toJson, saved under "USER_CENTER_INFO", and
     * followed by loginSuccess.
     */
    public void getUserCenterInfo(int userCode) {
        Api.getService().getUserCenterInfo(userCode)
                .compose(XApi.<UserInfoModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<UserInfoModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<UserInfoModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<UserInfoModel<HashMap<String, Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(UserInfoModel<HashMap<String, Object>> hashMapUserInfoModel) {
                        XLog.e("new:" + hashMapUserInfoModel.toString());
                        // Saving comes first so the stored profile is already in preferences when
                        // loginSuccess runs.
                        AppSetting.Initial((Context) getV()).setStringPreferences("USER_CENTER_INFO", hashMapUserInfoModel.toJson());
                        getV().loginSuccess();
                    }
                });
    }

    /**
     * Exchanges an authorisation code for an openid and access token via FourApi, and hands both
     * to loginByOpenId without checking them.
     */
    public void getOpenId(String code) {
        FourApi.getService().getOpenId(code)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        getV().loginByOpenId(hashMapIndexModel.getOpenid(), hashMapIndexModel.getAccess_token());

                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Sends the third-party login map; a "0" status with a bizUser saves it under "USER_INFO" and
     * calls phoneDynamicLoginSuccess, the same path as the other map-based logins.
     */
    public void thirdPartyLogin(HashMap<String, String> map) {
        Api.getService()
                .thirdPartyLogin(map)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                               @Override
                               public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                                   XLog.e("result-->>>" + hashMapIndexModel);
                                   if (hashMapIndexModel.getStauts().equals("0")) {
                                       if (hashMapIndexModel.getBizUser() != null) {
                                           AppSetting.Initial((Context) getV()).setStringPreferences("USER_INFO", new Gson().toJson(hashMapIndexModel.getBizUser()));
                                           getV().phoneDynamicLoginSuccess();
                                       }
                                   } else {
                                       getV().showAlert(hashMapIndexModel.getMsg());

                                   }


                               }

                               @Override
                               protected void onFail(NetError error) {
                                   getV().showError(error);
                               }


                           }

                );
    }

    /**
     * openid is final because the anonymous subscriber reads it later in onNext; the service
     * receives access_token first and openid second, the reverse of this method's parameters.
     */
    public void getWXuserInfo(final String openid, String access_token) {
        FourApi.getService().getWXuserInfo(access_token, openid)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // The login type passed along is the fixed "LOGIN_TYPE_DIC_3", together
                        // with the nickname and head image URL from this response and the openid
                        // from the caller.
                        getV().thirdPartyLogin(openid, "LOGIN_TYPE_DIC_3", hashMapIndexModel.getNickname(), hashMapIndexModel.getHeadimgurl());

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // On failure the activity's thirdPartyLogin is never called, so the flow
                        // stops at the error display.
                        getV().showError(error);
                    }
                });
    }
}
