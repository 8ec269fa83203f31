/*
 * Fetches home-screen data for a HomeFragment: two recommendation requests against the same
 * getRecommend endpoint, and one live-activity request. Each method builds an Rx chain that
 * applies the library's API transformer, then its scheduler, then a binding to the fragment's
 * lifecycle. It then subscribes with a callback that checks the response and calls back into the
 * fragment through getV(). No state is kept here: every result or error goes straight to a
 * fragment method, and the methods do not depend on each other's order.
 */
package com.fenberen.phone.present.home;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.fragment.HomeFragment;

import java.util.HashMap;
import java.util.List;

public class HomePresent extends XPresent<HomeFragment> {


    public HomePresent(HomeFragment v) {
        super(v);
    }


    /**
     * Requests recommendation rows with the given query parameters; the same map is read again in
     * onNext, so the fragment receives the rows together with the value that was sent under
     * "opera.publish_column_dic".
     */
    public void getRecommend(HashMap<String, String> params) {
        Api.getService().getRecommend(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // A null rows list ends the callback with no view call at all, while an
                        // empty list shows the fixed no-data alert; only a non-empty list reaches
                        // showData.
                        if (listResListModel.getRows() != null) {
                            if (listResListModel.getRows().size() > 0) {
                                List<HashMap<String, Object>> rows = listResListModel.getRows();

                                getV().showData(rows, params.get("opera.publish_column_dic"));

                            } else {


                                getV().showAlert("成功但是无数据，需要调用无数据视图");

                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Network or API errors are shown as an alert with the error's message.
                        getV().showAlert(error.getMessage());

                    }
                });

    }

    /**
     * Same request and row checks as getRecommend, but non-empty rows go to showDataTwo without
     * any parameter value, so a second set of results is delivered to a different fragment method.
     */
    public void getRecommendTwo(HashMap<String, String> map) {
        Api.getService().getRecommend(map)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        if (listResListModel.getRows() != null) {
                            if (listResListModel.getRows().size() > 0) {
                                List<HashMap<String, Object>> rows = listResListModel.getRows();

                                getV().showDataTwo(rows);

                            } else {


                                getV().showAlert("成功但是无数据，需要调用无数据视图");

                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());

                    }
                });

    }

    public void getLiveRes() {
        Api.getService().getLiveData()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // Only a status of exactly "success" counts; within it, a present live
                        // activity goes to initLiveData, and a missing one falls back to
                        // showsplendidInformationBannerData instead of an alert.
                        if (hashMapIndexModel.getStatus().equals("success")) {
                            if (hashMapIndexModel.getLiveActivity() != null) {
                                getV().initLiveData(hashMapIndexModel.getLiveActivity());
                            } else {
                                getV().showsplendidInformationBannerData();
                            }
                        } else {
                            getV().showAlert("获取直播数据失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showAlert(error.getMessage());
                    }


                });
    }

}
