/*
 * Presenter for the OperaMiscellaneousHallFragment, with three independent requests: a banner, a
 * classify-type tab list, and a paged recycler list. Each request follows the same compose chain
 * and reports results and NetError messages to the fragment through getV(). The paged request
 * chooses between replacing and appending data from the page number in the response, so the caller
 * controls paging only through the parameters it sends.
 */
package com.fenberen.phone.present.operaAnime;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.fragment.OperaMiscellaneousHallFragment;

import java.util.HashMap;
import java.util.List;

public class OperaMiscellaneousHallFragmentPresent  extends XPresent<OperaMiscellaneousHallFragment> {

    /**
     * Passes the fragment to XPresent, and getV() returns it in every callback.
     */
    public OperaMiscellaneousHallFragmentPresent(OperaMiscellaneousHallFragment fragment) {
        super(fragment);
    }

    //获取《推荐播放下面的轮播图》
    public void getRecommend(final HashMap<String, String> params) {
        // The chain order is the API transformer, then the scheduler, then the fragment's
        // lifecycle binding. Failures along it reach onFail.
        Api.getService().getRecommend(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Null and empty rows are handled the same way here: nothing is shown and
                        // no alert is raised.
                        if (listResListModel.getRows() != null && listResListModel.getRows().size() > 0) {
                            List<HashMap<String, Object>> rows = listResListModel.getRows();
                            // The captured params map is read at response time, and a missing
                            // opera.publish_column_dic entry passes null to showData.
                            getV().showData(rows, params.get("opera.publish_column_dic"));
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }
                });
    }

    //获取头部recycleView的第一个道具tablayout数据
    public void getOperaMiscellaneousHallClassifyType(HashMap<String, String> param) {
        // This calls the same service method as the online classify request. Only the view
        // callback differs.
        Api.getService().getOperaOnlineClassifyType(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // A null list does nothing, and an empty one shows a fixed alert instead
                        // of calling addOperaMiscellaneousHallClassifyType.
                        if (listResListModel.getList() != null) {
                            if (listResListModel.getList().size() > 0) {
                                List<HashMap<String, Object>> list = listResListModel.getList();
                                getV().addOperaMiscellaneousHallClassifyType(list);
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

    //获取《剧综杂会场》recycleview的数据信息
    public void getOperaMiscellaneousHallRecycleViewData(HashMap<String, String> param) {
        // This request shares its service method with the online recycler request. The response's
        // total and page fields drive the view.
        Api.getService().getOperaOnlineRecycleViewData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // The branch depends on total, not on the size of the list. A negative
                        // total matches neither branch, so the view is not called.
                        if (listResListModel.getTotal() > 0) {
                            // The page number comes from the response. Page 1 goes to setNewData,
                            // and any other page goes to addData. For example, page 1 then page 2
                            // calls setNewData once and addData once.
                            if (listResListModel.getPage() == 1) {
                                getV().setNewData(listResListModel);
                            } else {
                                getV().addData(listResListModel);
                            }
                        } else if (listResListModel.getTotal() == 0) {
                            // The empty view is shown only when total is exactly zero.
                            getV().showEmptyView();
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }
                });
    }
}
