/*
 * Fetches paged sub-category rows for CommonPagerFragment. The reply's count and page fields
 * decide whether the fragment replaces its list, appends to it or shows the empty view.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.fragment.CommonPagerFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of one category page of a second-level channel: loads its sub-categories page by page.
 */
public class CommonPagerPresent extends XPresent<CommonPagerFragment> {
    public CommonPagerPresent(CommonPagerFragment fragment) {
        super(fragment);
    }

    /**
     * Loads one page of sub-categories (ids, page, pageSize, type). Page 1 replaces the list, a later
     * page is appended, an empty result shows the empty view.
     */
    public void getPagerData(HashMap<String, String> params) {
        // The fragment owns the params map, including the page number, so paging state lives in
        // the view, not here.
        Api.getService().getPagerData(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> listResListModel) {
                        // count decides emptiness; a negative count matches neither branch and
                        // leaves the view untouched.
                        if (listResListModel.getCount() > 0) {
                            // The page echoed by the server, not the request, chooses the branch:
                            // a reply with count 35 and page 2 is appended through addData.
                            if (listResListModel.getPage() == 1) {
                                getV().setNewData(listResListModel);
                            } else {
                                getV().addData(listResListModel);
                            }
                        } else if (listResListModel.getCount() == 0) {
                            getV().showEmpty();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Only the error's message text reaches the view, as an alert; the current
                        // list is not touched.
                        getV().showAlert(error.getMessage());
                    }
                });
    }
}
