/*
 * Presenter for the opera/anime activity. Each public method sends one request through
 * Api.getService(), passes the response through the same three compose steps, and hands the result
 * to OperaAnimeActivity through getV(). The methods keep no state of their own, so they can be
 * called in any order and each subscription stands alone. In the list handlers, a non-empty list
 * goes to the view method for its section, an empty list becomes an alert, and a null list is
 * ignored. Any NetError shows its message through showAlert.
 */
package com.fenberen.phone.present.operaAnime;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.operaAnime.OperaAnimeActivity;

import java.util.HashMap;
import java.util.List;

public class OperaAnimePresent extends XPresent<OperaAnimeActivity>  {

    /**
     * Hands the activity to XPresent, and every callback below reaches it through getV() with no
     * null check.
     */
    public OperaAnimePresent(OperaAnimeActivity activity) {
        super(activity);
    }

    //获取《推荐播放下面的轮播图》
    public void getRecommend(final HashMap<String, String> params) {
        // The compose order is fixed. The API transformer handles the response, getScheduler sets
        // the threads for the request and its callbacks, and bindToLifecycle ties the subscription
        // to the activity's lifecycle. Errors raised anywhere in this chain arrive in onFail as a
        // NetError.
        Api.getService().getRecommend(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // This handler reads the rows field, not list. If rows is null, both
                        // branches are skipped and neither the view nor an alert is called.
                        if (listResListModel.getRows() != null) {
                            if (listResListModel.getRows().size() > 0) {
                                List<HashMap<String, Object>> rows = listResListModel.getRows();
                                // The params map is captured and read only when the response
                                // arrives. A later change to its opera.publish_column_dic entry is
                                // what showData receives, and a missing key passes null.
                                getV().showData(rows, params.get("opera.publish_column_dic"));
                            } else {
                                // An empty rows list never reaches showData. It produces a fixed
                                // alert instead.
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
                        // The status must equal the literal success exactly. Any other value,
                        // including a different letter case, takes the failure alert below.
                        if (hashMapIndexModel.getStatus().equals("success")) {
                            if (hashMapIndexModel.getLiveActivity() != null) {
                                // On success, only one of the two view calls runs: live data when
                                // getLiveActivity is present, otherwise the banner request.
                                getV().initLiveData(hashMapIndexModel.getLiveActivity());
                            } else {
                                // With no live activity, the view is asked to load banner data
                                // itself instead.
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


    //获取《视频最Nice下面的最新杂谈》
    public void getOperaNewTalkData(HashMap<String, String> param) {
        Api.getService().getOperaNewTalkData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // This handler reads the list field rather than rows. A null list falls
                        // through silently, while an empty one becomes the fixed alert.
                        if (listResListModel.getList() != null) {
                            if (listResListModel.getList().size() > 0) {
                                List<HashMap<String, Object>> list = listResListModel.getList();
                                getV().showOperaNewTalkData(list);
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

    //获取《剧综杂商城下面的Tablayout标签》
    public void getOperaMiscellaneousMallTabLayoutData(HashMap<String, String> param) {
        Api.getService().getOperaMiscellaneousMallTabLayoutData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(final ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // This follows the same null, empty and non-empty handling as the new-talk
                        // request, but the list goes to showOperaMiscellaneousMallTabLayout.
                        if (listResListModel.getList() != null) {
                            if (listResListModel.getList().size() > 0) {
                                List<HashMap<String, Object>> list = listResListModel.getList();
                                getV().showOperaMiscellaneousMallTabLayout(list);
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
}
