/*
 * Presenter for one pager fragment under the mall tabs. It loads that tab's recycler data and
 * passes the whole ResListModel to the fragment. It checks no page number, so every response with
 * a positive total replaces the fragment's data, and a zero total shows the empty state.
 */
package com.fenberen.phone.present.operaAnime;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.fragment.OperaMiscellaneousMallPagerFragment;

import java.util.HashMap;
import java.util.List;

public class OperaMiscellaneousMallPagerPresent extends XPresent<OperaMiscellaneousMallPagerFragment> {

    /**
     * Passes the fragment to XPresent, and getV() returns it in the callbacks.
     */
    public OperaMiscellaneousMallPagerPresent(OperaMiscellaneousMallPagerFragment fragment) {
        super(fragment);
    }

    //获取《剧综杂商城tablyout标签下的的RecycleView的数据类型》
    public void getOperaMiscellaneousMallPagerData(HashMap<String, String> param) {
        Api.getService().getOperaMiscellaneousMallPagerData(param)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Only total is checked. A negative total skips both branches, and nothing
                        // reaches the view.
                        if (listResListModel.getTotal() > 0) {
                            // The whole model is passed to setNewData, not just its list, whatever
                            // the page.
                            getV().setNewData(listResListModel);

                        } else if (listResListModel.getTotal() == 0) {
                            getV().showEmpty();
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Logs the message through XLog before showing the same text as an alert.
                        XLog.e("error-->" + e.getMessage());
                        getV().showAlert(e.getMessage());
                    }
                });
    }
}
