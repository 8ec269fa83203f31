/*
 * Issues every request of the resource detail page and forwards each reply to
 * CommonParticularsActivity. It holds no state, so the current page, the collect state and the
 * input text all live in the view. Detail loads treat status "success" as success and otherwise
 * show the info text. Comment and collect calls instead compare the info text with fixed server
 * messages. The two counter calls only log their failures, so statistics never interrupt the page.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of the resource detail page (programme, highlights, opera anime, live): the detail of
 * each resource type, the anthology strip, comments, collecting and the view counters.
 */
public class CommonParticularsPresent extends XPresent<CommonParticularsActivity> {
    public CommonParticularsPresent(CommonParticularsActivity activity) {
        super(activity);
    }

    /**
     * Records that the user opened the resource (statistics only, nothing is shown).
     */
    public void saveUserBehavior(HashMap<String, String> params) {
        // Fire-and-forget: the reply is ignored and a failure is only logged, so the user sees
        // nothing either way.
        Api.getService().saveUserBehavior(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // nothing to show
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Only the message is logged; the rest of the NetError is dropped.
                        XLog.e("saveUserBehavior failed: " + error.getMessage());
                    }
                });
    }

    /**
     * Increments the view counter of the resource (nothing is shown).
     */
    public void saveBrowseNum(HashMap<String, String> params) {
        // Works like saveUserBehavior; calling it again for the same resource sends another
        // increment, since nothing in this presenter remembers earlier calls.
        Api.getService().saveBrowseNum(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // nothing to show
                    }

                    @Override
                    protected void onFail(NetError error) {
                        XLog.e("saveBrowseNum failed: " + error.getMessage());
                    }
                });
    }

    /**
     * Loads the anthology strip (other programmes of the same series).
     */
    public void getAnthologyData(HashMap<String, String> params) {
        // The reply is a list model whose rows carry the other programmes; only the rows are
        // passed on, not the count or page.
        Api.getService().getAnthologyData(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // A null rows field skips the call and leaves any earlier strip in place;
                        // an empty list is still passed on.
                        if (model.getRows() != null) {
                            getV().showAnthologyData(model.getRows());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Unlike the counter calls, a failure here reaches the view's error
                        // display.
                        getV().showError(error);
                    }
                });
    }

    /**
     * Loads the comments. Page 1 replaces the list, later pages are appended; no comment shows the empty view with the count.
     */
    public void getParticularsCommentData(HashMap<String, String> params) {
        // Paged like the list presenters, but total rather than count decides whether any comment
        // exists.
        Api.getService().getParticularsCommentData(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        // total is the number of comments on the resource, not the size of this
                        // page, so any positive value means there is something to show.
                        if (model.getTotal() > 0) {
                            // A reply with total 12 and page 1 replaces the list; the same total
                            // with page 2 appends to it.
                            if (model.getPage() == 1) {
                                getV().setNewData(model);
                            } else {
                                getV().addData(model);
                            }
                        } else {
                            // The total is handed over so the view can show the comment count next
                            // to the empty state; here it is 0 or below.
                            getV().showEmpty(model.getTotal());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // The presenter leaves the comment list as it is on failure; only
                        // showError is called.
                        getV().showError(error);
                    }
                });
    }

    /**
     * Loads the detail of a programme (resource type 2).
     */
    public void getResourceTwoParticularsData(HashMap<String, String> params) {
        // Each resource type uses its own endpoint and its own view method, so the four detail
        // loaders are not interchangeable.
        Api.getService().getResourceTwoParticularsData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // status must equal "success" exactly; any other value, including null,
                        // shows the server's info text as an alert.
                        if ("success".equals(model.getStatus())) {
                            getV().setResourceTwoParticularsData(model);
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Loads the detail of a live broadcast (resource type 5).
     */
    public void getLiveParticularsData(HashMap<String, String> params) {
        // Uses the same success rule as the programme detail, but the model goes to initLiveData.
        Api.getService().getLiveParticularsData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if ("success".equals(model.getStatus())) {
                            getV().initLiveData(model);
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Loads the detail of an opera-anime work (resource type 4); the reply is a flat object.
     */
    public void getOperaAnimeParticularsData(HashMap<String, String> params) {
        // The reply is typed as a list model. On success the whole model, not its rows, is passed
        // to showOperaAnimeParticularsData.
        Api.getService().getOperaAnimeParticularsData(params)
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
                .compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
                .compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
                    @Override
                    public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
                        if ("success".equals(model.getStatus())) {
                            getV().showOperaAnimeParticularsData(model);
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Loads the detail of a highlights clip (resource type 3).
     */
    public void getHighlightsData(HashMap<String, String> params) {
        // Highlights use the single-object model and the same status rule, and end in
        // showHighlightsResData.
        Api.getService().getHighlightsData(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        if ("success".equals(model.getStatus())) {
                            getV().showHighlightsResData(model);
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Posts a comment; once accepted, the view clears the input and says it awaits review; else the server's message shows.
     */
    public void addComment(HashMap<String, String> params) {
        // The comment text and its target are whatever the params map holds; nothing is validated
        // here.
        Api.getService().addComment(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Only an info text equal to the fixed message clears the input. Any other
                        // text, success or not, is shown as an alert and the input is kept.
                        if ("评论成功，待审核".equals(model.getInfo())) {
                            getV().cleanEditText();
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Collects the resource; once accepted, the view flips the collect state and counter; else the server's message shows.
     */
    public void saveCollect(HashMap<String, String> params) {
        // saveCollect and cancelCollect both end in changeCollectState, which toggles. The view
        // must therefore call the one that matches its current state.
        Api.getService().saveCollect(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // Uses the same exact-text rule as addComment, with the collect message as
                        // the key.
                        if ("收藏成功".equals(model.getInfo())) {
                            getV().changeCollectState();
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * Removes the resource from the collection; once accepted, the view flips the collect state and counter; else the server's message shows.
     */
    public void cancelCollect(HashMap<String, String> params) {
        // The counterpart of saveCollect; its accepted reply also goes to changeCollectState
        // rather than to a separate remove method.
        Api.getService().cancelCollect(params)
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
                .compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
                .compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
                .subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
                    @Override
                    public void onNext(IndexModel<HashMap<String, Object>> model) {
                        // The delete message is the only text that flips the state; any other
                        // message leaves the state unchanged and is shown.
                        if ("删除成功".equals(model.getInfo())) {
                            getV().changeCollectState();
                        } else {
                            getV().showAlert(model.getInfo());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
}
