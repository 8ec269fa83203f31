/*
 * Presenter for the online opera activity, with four independent requests: the recommend banner,
 * live data, classify-type tabs, and the paged header recycler list. Every request uses the same
 * compose chain and reports NetError messages through showAlert. The live request takes the banner
 * path when no live activity is returned. The paged request picks setNewData or addData from the
 * page in the response. The methods share no fields, so calls need no set order.
 */
package com.fenberen.phone.present.operaAnime;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.operaAnime.OperaOnlineActivity;

import java.util.HashMap;
import java.util.List;

public class OperaOnlinePresent extends XPresent<OperaOnlineActivity> {

    /**
     * Hands the activity to XPresent, and each callback below reaches it through getV().
     */
    public OperaOnlinePresent(OperaOnlineActivity activity) {
        super(activity);
    }

    //获取《推荐播放下面的轮播图》
    public void getRecommend(final HashMap<String, String> params) {
        // The transformer, scheduler and lifecycle binding run in that order. The binding ties the
        // subscription to the activity's lifecycle.
        Api.getService().getRecommend(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Reads rows rather than list. If rows is null, neither branch runs.
                        if (listResListModel.getRows() != null) {
                            if (listResListModel.getRows().size() > 0) {
                                List<HashMap<String, Object>> rows = listResListModel.getRows();
                                // The captured params map is read when the response arrives. A
                                // missing opera.publish_column_dic key passes null to showData.
                                getV().showData(rows, params.get("opera.publish_column_dic"));
                            } else {
                                // An empty rows list produces a fixed alert instead of a showData
                                // call.
                                getV().showAlert("成功但是无数据，需要调用无数据视图");
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }
                });
    }

    //获取直播数据
    public void getLiveRes() {
        Api.getService().getLiveData()
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> hashMapIndexModel) {
                        // The status must match the literal success exactly. Anything else goes to
                        // the failure alert.
                        if (hashMapIndexModel.getStatus().equals("success")) {
                            if (hashMapIndexModel.getLiveActivity() != null) {
                                getV().initLiveData(hashMapIndexModel.getLiveActivity());
                            } else {
                                // With no live activity in a successful response, the view starts
                                // its banner request instead of initLiveData.
                                getV().getSplendidInformationBannerData();
                            }
                        } else {
                            getV().showAlert("获取直播数据失败");
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }
                });
    }

    //获取头部recycleView的第一个道具tablayout数据
    public void getOperaOnlineClassifyType(HashMap<String, String> param) {
        Api.getService().getOperaOnlineClassifyType(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // A null list is ignored silently, and an empty one produces the fixed
                        // alert.
                        if (listResListModel.getList() != null) {
                            if (listResListModel.getList().size() > 0) {
                                List<HashMap<String, Object>> list = listResListModel.getList();
                                // Only a non-empty list is handed to addOperaOnlineClassifyType.
                                getV().addOperaOnlineClassifyType(list);
                            } else {
                                getV().showAlert("成功但是无数据，需要调用无数据视图");
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }
                });
    }

    //获取头部recycle View的数据信息
    public void getOperaOnlineRecycleViewData(HashMap<String, String> param) {
        Api.getService().getOperaOnlineRecycleViewData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // The branch is chosen by total, not by the size of the returned list. A
                        // negative total matches neither branch.
                        if (listResListModel.getTotal() > 0) {
                            //根据页码绑定数据，如果属于第一页就填充数据，不属于就添加数据
                            if (listResListModel.getPage() == 1) {
                                // For example, page 1 with a total of 30 calls setNewData, and the
                                // next response for page 2 calls addData.
                                getV().setNewData(listResListModel);
                            } else {
                                getV().addData(listResListModel);
                            }
                        } else if (listResListModel.getTotal() == 0) {
                            // Reached only when total is exactly zero.
                            getV().showEmptyView();

                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Network and transformer failures both end here, and their message is
                        // shown as-is.
                        getV().showAlert(e.getMessage());
                    }
                });
    }
}
