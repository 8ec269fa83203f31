/*
 * Drives the "my comments" screen by loading comment pages and deleting a comment by its id. Each
 * request runs through the API transformer, then the scheduler transformer, then the activity's
 * lifecycle binding. Page 1 of a reply replaces the list, later pages are appended, and a count of
 * zero shows the empty state.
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
import com.fenberen.phone.ui.activity.mine.MyCommentActivity;

import java.util.HashMap;
import java.util.List;

public class MyCommentPresent extends XPresent<MyCommentActivity> {
    public MyCommentPresent(MyCommentActivity activity) {
        super(activity);
    }

    /**
     * The reply's page field decides the outcome. For example, a count of 5 on page 1 calls
     * setNewData, and the same count on page 2 calls addData. A count below zero falls through
     * both checks and nothing is shown.
     */
    public void getCommentData(HashMap<String,String> postStr){
        Api.getService().getCommentData(postStr).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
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
                        // Load failures are logged and shown as an alert with the error message,
                        // unlike the delete path, which uses showError.
                        XLog.e("error-->"+error.getMessage());
                        getV().showAlert(error.getMessage());
                    }
                });
    }

    /**
     * Deletes by numeric id alone, with no other fields sent.
     */
    public void deleteComment(int commentId){
        Api.getService().deleteComment(commentId).compose(XApi.<IndexModel<HashMap<String,Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String,Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String,Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String,Object>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(IndexModel<HashMap<String,Object>> indexModel) {
                        // A matching success text shows a fixed confirmation alert, and any other
                        // info text is shown as-is. No reload or row removal is triggered from
                        // here.
                        if(indexModel.getInfo().equals("删除成功")){
                            getV().showAlert("删除成功！");
                        }else{
                            getV().showAlert(indexModel.getInfo());
                        }
                    }
                });
    }
}
