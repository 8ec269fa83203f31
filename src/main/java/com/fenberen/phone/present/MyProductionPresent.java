/*
 * Drives the "my productions" screen by loading paged production lists and deleting a production.
 * Each request runs through the API transformer, the scheduler transformer and then the activity's
 * lifecycle binding. Page 1 of a reply replaces the list and later pages append to it, a count of
 * zero shows the empty state, and a delete that succeeds is reported through deleteSuccess.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.mine.MyProductionActivity;

import java.util.HashMap;
import java.util.List;

public class MyProductionPresent extends XPresent<MyProductionActivity> {
    public MyProductionPresent(MyProductionActivity activity) {
        super(activity);
    }

    /**
     * postStr is sent unchanged, so paging depends on whatever page value the caller put in it and
     * the server echoes back.
     */
    public void getProductionData(HashMap<String,String> postStr){
        Api.getService().getProductionData(postStr).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // A positive count with page 1, such as count 8, calls setNewData, while
                        // page 4 calls addData. Only a count of exactly zero shows the empty view,
                        // so a negative count changes nothing.
                        if(listResListModel.getCount()>0){
                            if(listResListModel.getPage()==1){
                                getV().setNewData(listResListModel);
                            }else{
                                getV().addData(listResListModel);
                            }
                        }else if(listResListModel.getCount()==0){
                            getV().showEmpty();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        XLog.e("error-->"+error.getMessage());
                        // The error's message is both logged and shown as an alert, instead of
                        // being passed to showError.
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Unlike the collection and comment deletes, success here hands control to deleteSuccess, so
     * the screen decides how to refresh.
     */
    public void deleteProduction(HashMap<String,String> postStr){
        Api.getService().deleteProduction(postStr).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        if(indexModel.getInfo().equals("删除成功")){
                            getV().deleteSuccess();
                        }else{
                            getV().showAlert(indexModel.getInfo());
                        }
                    }
                });
    }
}
