/*
 * Drives the collection list screen. It loads pages of collected items and cancels single
 * collections, and every request runs through the API transformer, the scheduler transformer and
 * the activity's lifecycle binding. Paging is decided from the reply alone: page 1 replaces the
 * list and later pages are appended. A load failure is logged and shown as an alert instead of
 * going through showError.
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
import com.fenberen.phone.ui.activity.mine.MyCollectionActivity;

import java.util.HashMap;
import java.util.List;

public class MyCollectionPresent extends XPresent<MyCollectionActivity> {
    public MyCollectionPresent(MyCollectionActivity activity) {
        super(activity);
    }

    /**
     * postStr carries the request fields unchanged. The page number echoed in the reply, not any
     * local counter, chooses between replacing and appending.
     */
    public void getCollectionData(HashMap<String,String> postStr){
        Api.getService().getCollectionData(postStr).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Rows are handled only when count is positive. For example, count 12 with
                        // page 1 calls setNewData, and the same count with page 3 calls addData. A
                        // negative count matches neither branch and leaves the screen untouched.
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
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * On the matching success text the user sees a fixed confirmation. Otherwise the server's info
     * text is shown. In both cases the list itself is not reloaded here.
     */
    public void cancelCollection(HashMap<String,String> postStr){
        Api.getService().cancelCollection(postStr).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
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
                            getV().showAlert("取消收藏！");
                        }else{
                            getV().showAlert(indexModel.getInfo());
                        }
                    }
                });
    }
}
