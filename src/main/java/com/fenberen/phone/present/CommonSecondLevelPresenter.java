/*
 * Loads the category list of one channel and hands its rows to CommonSecondLevelActivity, which
 * builds its tabs from them.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.CommonSecondLevelActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of a second-level channel: loads the channel's category tabs.
 */
public class CommonSecondLevelPresenter extends XPresent<CommonSecondLevelActivity> {
    public CommonSecondLevelPresenter(CommonSecondLevelActivity activity) {
        super(activity);
    }

    /**
     * Loads the categories of channel id; each row carries categoryId and categoryName.
     */
    public void getTabLayoutData(int id) {
        // Unlike the other loaders, this takes the channel id directly rather than a params map,
        // and the call is not paged.
        Api.getService().getTypeList(id)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // Rows come from getList here, not getRows. A null list builds no tabs and
                        // shows nothing, while an empty list is still passed on.
                        if (listResListModel.getList() != null) {
                            getV().initTabLayout(listResListModel.getList());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A failure shows only the error's message text as an alert.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
