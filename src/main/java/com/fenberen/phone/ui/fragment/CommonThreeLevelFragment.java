/*
 * Shows a paged, two-column grid of resources for one category and type, and opens a detail screen
 * when an item is tapped. loadPagerData builds the request map and hands it to the presenter.
 * setNewData, addData and showEmpty are the public entry points for showing a response: a first
 * page, a later page, or nothing. pageNumber and totalPage are taken from each response and decide
 * in onLoadMore whether another page is requested. initView must run before any of those three
 * methods, because they use the views it looks up.
 */
package com.fenberen.phone.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.CommonThreeLevelAdapter;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.CommonThreeLevelFragmentPresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Android lint's ValidFragment check flags fragments with extra constructors. The system
 * re-creates a fragment through the empty constructor, so the values are also kept in the
 * arguments.
 */
@SuppressLint("ValidFragment")
public class CommonThreeLevelFragment extends BaseFragment<CommonThreeLevelFragmentPresent> {

    private RecyclerView commonPagerRecyclerView;
    private RelativeLayout rlEmpty;
    private SmartRefreshLayout commonPagerRefreshLayout;
    private CommonThreeLevelAdapter commonThreeLevelAdapter;
    /**
     * Both fields are set from the latest response, and onLoadMore stops once pageNumber has
     * reached totalPage.
     */
    private int totalPage;//总页数
    private int pageNumber;//请求页数
    /**
     * Both are sent as strings in every request: 12 items per page and a fixed labType of "2".
     */
    private String pageSize = "12";
    private String labType = "2";
    private String categoryId;
    private String types;

    public CommonThreeLevelFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommonThreeLevelFragment(String categoryId,String types) {
        // categoryId must contain a '.', or substring(0, -1) throws. Only the part before the
        // first dot is kept, so "15.0" becomes "15".
        this.categoryId =categoryId.substring(0,categoryId.indexOf("."));
        this.types = types;
        // initData reads these arguments back, so the trimmed id survives re-creation.
        Bundle arguments = new Bundle();
        arguments.putString("categoryId", this.categoryId);
        arguments.putString("types", types);
        setArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_pager;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A re-created fragment has only its arguments.
        categoryId = getArguments().getString("categoryId");
        types = getArguments().getString("types");
        initView();
        // The first load always asks for page 1, and the views are set up before it is requested.
        loadPagerData("1",categoryId,pageSize,types,labType);
    }

    private void initView() {
        rlEmpty = getView().findViewById(R.id.rl_empty);
        commonPagerRefreshLayout = getView().findViewById(R.id.common_pager_refreshlayout);
        commonPagerRecyclerView = getView().findViewById(R.id.common_pager_recyclerview);
        commonPagerRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        commonPagerRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // After page 3 of 3, no request is made and the footer reports no more data. After
                // page 1 of 3, page "2" is requested.
                if (pageNumber >= totalPage) {
                    if (commonThreeLevelAdapter != null) {
                        commonThreeLevelAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    // addData sets pageNumber to the page the server reports.
                    loadPagerData(String.valueOf(pageNumber+1),categoryId,pageSize,types,labType);
                    commonPagerRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pulling down restarts from page 1 and clears the no-more-data state set by
                // onLoadMore, so loading more works again after a refresh.
                loadPagerData("1",categoryId,pageSize,types,labType);
                refreshlayout.finishRefresh();
                refreshlayout.setNoMoreData(false);
            }
        });
    }

    private void loadPagerData(String pageNumber, String categoryId, String pageSize, String types, String labType) {
        HashMap<String,String> map = new HashMap<>();
        map.put("page",pageNumber);
        map.put("categoryId",categoryId);
        map.put("pageSize",pageSize);
        map.put("types",types);
        map.put("labType",labType);//查询资源
        getP().getFragmentData(map);
    }

    /**
     * A new adapter is built for every first page, so earlier rows are dropped and pageNumber and
     * totalPage are reset from this response.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        rlEmpty.setVisibility(View.GONE);
        commonPagerRefreshLayout.setVisibility(View.VISIBLE);
        commonPagerRecyclerView.setVisibility(View.VISIBLE);
        final List<HashMap<String, Object>> data = resListModel.getList();
        pageNumber = resListModel.getPage();
        totalPage = resListModel.getPageCount();
        commonThreeLevelAdapter = new CommonThreeLevelAdapter(R.layout.common_item, data);
        // Paging is driven by the refresh layout's onLoadMore, not by the adapter's own load-more.
        commonThreeLevelAdapter.setEnableLoadMore(false);//禁止自动加载
        commonPagerRecyclerView.setAdapter(commonThreeLevelAdapter);
        commonThreeLevelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // program_id is formatted with no decimals, so a numeric 42.0 becomes "42". A
                // non-numeric value makes DecimalFormat throw IllegalArgumentException.
                String id = String.valueOf(new DecimalFormat("0").format(data.get(position).get("program_id")));
                CommonParticularsActivity.launch(context,id,"2");
            }
        });
    }

    /**
     * setNewData must have run first, since this appends to the adapter created there. totalPage
     * keeps the value from the first page.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> moreData = resListModel.getList();
        pageNumber = resListModel.getPage();
        commonThreeLevelAdapter.addData(moreData);
        commonThreeLevelAdapter.notifyDataSetChanged();
    }


    /**
     * Hides the whole refresh layout, including the grid inside it. setNewData makes it visible
     * again.
     */
    public void showEmpty() {
        commonPagerRefreshLayout.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public CommonThreeLevelFragmentPresent newP() {
        // This presenter is bound to the fragment and reached through getP() in loadPagerData.
        return new CommonThreeLevelFragmentPresent(this);
    }

    /**
     * categoryId must contain a '.'; the constructor keeps only the part before it.
     */
    public static CommonThreeLevelFragment newInstance(String categoryId, String types) {
        return new CommonThreeLevelFragment(categoryId,types);
    }
}
