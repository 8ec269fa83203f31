/*
 * Presenter for the new-talk activity that loads the non-recommended recycler list one page at a
 * time. The response's count decides whether data or the empty view is shown. Its page number
 * decides whether the data replaces or extends what the activity already holds.
 */
package com.fenberen.phone.present.operaAnime;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.operaAnime.OperaNewTalkActivity;

import java.util.HashMap;
import java.util.List;

public class OperaNewTalkPresent extends XPresent<OperaNewTalkActivity> {

    /**
     * Passes the activity to XPresent, and getV() returns it in every callback.
     */
    public OperaNewTalkPresent(OperaNewTalkActivity activity) {
        super(activity);
    }

    //加载《最新杂谈》非推荐的recycleview的数据
    public void loadOperaNewTalkRecyclerViewData(HashMap<String, String> param) {
        Api.getService().loadOperaNewTalkRecyclerViewData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // This presenter checks getCount rather than getTotal. A negative count
                        // skips both branches.
                        if (listResListModel.getCount() > 0) {
                            // A response for page 1 replaces the data through setNewData, and any
                            // later page is added through addData. For example, loading pages 1, 2
                            // and 3 gives one setNewData call and two addData calls.
                            if (listResListModel.getPage() == 1) {
                                getV().setNewData(listResListModel);
                            } else {
                                getV().addData(listResListModel);
                            }
                        } else if (listResListModel.getCount() == 0) {
                            // The empty state is shown only when count is exactly zero.
                            getV().showEmpty();
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        getV().showAlert(e.getMessage());
                    }
                });
    }

}
