/*
 * Presenter for the OperaMiscellaneousHallActivity with a single request for the mall's tab
 * labels. The request passes through the shared compose chain, the list goes to
 * showOperaMiscellaneousMallTabLayout when it is non-empty, and NetError messages become alerts.
 */
package com.fenberen.phone.present.operaAnime;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.operaAnime.OperaMiscellaneousHallActivity;

import java.util.HashMap;
import java.util.List;

public class OperaMiscellaneousHallPresent extends XPresent<OperaMiscellaneousHallActivity> {

    /**
     * Passes the activity to XPresent so the callbacks can reach it through getV().
     */
    public OperaMiscellaneousHallPresent(OperaMiscellaneousHallActivity activity) {
        super(activity);
    }

    //获取《剧综杂商城下面的Tablayout标签》
    public void getOperaMiscellaneousMallTabLayoutData(HashMap<String, String> param) {
        // The compose order is transformer, then scheduler, then lifecycle binding. That binding
        // ties the subscription to the activity's lifecycle.
        Api.getService().getOperaMiscellaneousMallTabLayoutData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // A null list is ignored without an alert, and an empty list shows a fixed
                        // alert instead of tabs.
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
                        // Shows the error message from whichever compose step or network call
                        // failed.
                        getV().showAlert(e.getMessage());
                    }
                });
    }

}
