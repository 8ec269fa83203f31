/*
 * Lists the signed-in user's collected items in pages of six, with pull-to-refresh and load-more
 * driven by a SmartRefreshLayout. Requests go through the presenter with a page number, the page
 * size and the user id under the key ids. Results come back into either setNewData, which rebuilds
 * the adapter and records the current and total page, or addData, which appends rows and only
 * advances the current page. Clicking a row's child view cancels that collection on the server and
 * removes the row at once, while clicking the row opens its detail page. showEmpty swaps the list
 * for an empty view, and setNewData reverses that.
 */
package com.fenberen.phone.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.MyCollectionAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.MyCollectionPresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity<MyCollectionPresent> implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private SmartRefreshLayout myCollectionRefresh;
    private RecyclerView myCollectionRecyclerView;
    private MyCollectionAdapter mMyCollectionAdapter;
    /**
     * The page the server last reported, compared with totalPage to decide whether load-more asks
     * for another page. Both start at 0, so a load-more before any response ends with no more
     * data.
     */
    private int pageNumber;
    /**
     * Set only in setNewData; addData leaves it unchanged.
     */
    private int totalPage;
    private RelativeLayout rlEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_my_collection;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // Reads the user id without a null check, so getUserCenterInfo must already hold data when
        // the page opens.
        loadCollectionData("1", "6", getUserCenterInfo().getId()+"");
    }

    /**
     * All values are sent as strings, with userId under the key ids.
     */
    private void loadCollectionData(String pageNumber, String pageSize, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", pageNumber);
        params.put("pageSize", pageSize);
        params.put("ids", userId);
        getmPresenter().getCollectionData(params);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle.setText("我的收藏");
        tvBack.setOnClickListener(this);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        myCollectionRefresh = (SmartRefreshLayout) findViewById(R.id.my_collection_refresh);
        myCollectionRecyclerView = (RecyclerView) findViewById(R.id.my_collection_recyclerview);
        //线性布局显示RecyclerView
        myCollectionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置RecyclerView的分割线
        myCollectionRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        //设置刷新(实现了OnRefreshLoadMoreListener监听)
        myCollectionRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, after page 2 of 3 has been reported, 2 < 3, so page "3" is
                // requested. Once page 3 is reported, 3 >= 3 and paging ends.
                if (pageNumber >= totalPage) {
                    if (mMyCollectionAdapter != null) {
                        mMyCollectionAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // addData sets pageNumber to the page the server reports.
                    loadCollectionData((pageNumber+1)+"", "6", getUserCenterInfo().getId()+"");
                    // The load-more spinner is closed as soon as the request is sent, not when the
                    // data arrives.
                    myCollectionRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1. Clearing the no-more-data state lets
                // load-more run again after paging had ended.
                loadCollectionData("1", "6", getUserCenterInfo().getId()+"");
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    @Override
    public MyCollectionPresent newP() {
        return new MyCollectionPresent(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(MyCollectionActivity.class)
                .data(new Bundle())
                .launch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Replaces the adapter instead of reusing it, so any rows appended by addData are dropped. The
     * adapter's own load-more stays off because the refresh layout drives paging.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        myCollectionRefresh.setVisibility(View.VISIBLE);
        myCollectionRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> list = data.getList();
        pageNumber = data.getPage();
        totalPage = data.getPageCount();
        mMyCollectionAdapter = new MyCollectionAdapter(R.layout.adapter_mine_mycollection, list);
        mMyCollectionAdapter.setEnableLoadMore(false);//首页的时候不加载
        myCollectionRecyclerView.setAdapter(mMyCollectionAdapter);
        //item点击【取消收藏】事件监听
        mMyCollectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                //选择取消收藏
                XLog.e("id--> " + list.get(i).get("category_id"));
                //double--》int
                String logicId = String.valueOf(new DecimalFormat("0").format(list.get(i).get("category_id")));
                String ids = String.valueOf(new DecimalFormat("0").format(list.get(i).get("id")));
                //double--》int
                String collect_resource_type = String.valueOf(new DecimalFormat("0").format(list.get(i).get("resource_type")));
                // The row is removed locally right away, without waiting for the server's answer
                // to the cancel request.
                cancelCollection(logicId, ids, collect_resource_type);
                mMyCollectionAdapter.remove(i);
                mMyCollectionAdapter.notifyDataSetChanged();
            }
        });

        //item整体点击事件监听
        mMyCollectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                //double--》int
                String logic_source_id = String.valueOf(new DecimalFormat("0").format(list.get(i).get("logic_source_id")));
                //double--》int
                String resource_type = String.valueOf(new DecimalFormat("0").format(list.get(i).get("resource_type")));
                // Opens the detail page keyed by logic_source_id, with resource_type formatted the
                // same way, so 3.0 becomes "3".
                CommonParticularsActivity.launch(context, logic_source_id, resource_type);
            }
        });
    }

    //取消收藏
    private void cancelCollection(String logicId, String ids, String collect_resource_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("logic_id", logicId);
        params.put("ids", ids);
        params.put("re_types", collect_resource_type);
        getmPresenter().cancelCollection(params);
    }

    /**
     * Appends a later page to the current adapter and advances pageNumber. setNewData must have
     * created the adapter first, and totalPage stays as the first page reported it.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> list = data.getList();
        pageNumber = data.getPage();
        mMyCollectionAdapter.addData(list);
        mMyCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the whole refresh layout, so pull-to-refresh is unavailable until setNewData shows it
     * again.
     */
    public void showEmpty() {
        myCollectionRefresh.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }
}
