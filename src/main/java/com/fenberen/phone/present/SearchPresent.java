/*
 * Runs a search and pages the results into the search screen. The reply's status string must equal
 * "success" before any rows are looked at. The request runs through the API transformer, the
 * scheduler transformer and the activity's lifecycle binding.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.SearchActivity;

import java.util.HashMap;
import java.util.List;

public class SearchPresent extends XPresent<SearchActivity> {
    public SearchPresent(SearchActivity activity) {
        super(activity);
    }

    /**
     * Unlike the list screens, this method decides emptiness from the size of rows instead of from
     * count.
     */
    public void doSearch(HashMap<String,String> postStr){
        Api.getService().doSearch(postStr).compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String,Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String,Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String,Object>>>>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }

                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if(listResListModel.getStatus().equals("success")){
                            // Non-empty rows on page 1 replace the results and on any other page
                            // are appended. For example, 10 rows on page 2 call addData. An empty
                            // rows list on any page calls showEmpty.
                            if(listResListModel.getRows().size()>0){
                                if(listResListModel.getPage()==1){
                                    getV().setNewData(listResListModel);
                                }else{
                                    getV().addData(listResListModel);
                                }
                            }else{
                                getV().showEmpty();
                            }
                        }else{
                            // When the status is not "success", the status text itself is what the
                            // user sees in the alert.
                            getV().showAlert(listResListModel.getStatus());
                        }
                    }
                });
    }
}
