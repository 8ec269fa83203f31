/*
 * Shows a two-column grid of items for one id, fetched page by page through the presenter, with
 * pull-to-refresh and load-more. initData reads the id and name from the arguments, sets up the
 * views and asks for page 1. The public methods setNewData, addData and showEmpty replace the
 * grid, append to it, or show the empty view. pageNumber and totalPage are shared with the
 * load-more listener and decide whether another page is requested. Tapping an item opens
 * CommonThreeLevelActivity with that item's categoryId and the stored name.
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
import com.fenberen.phone.adapter.CommonPagerAdapter;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.CommonPagerPresent;
import com.fenberen.phone.ui.activity.CommonThreeLevelActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

/**
 * 代码里实例化fragment时，
 * 使用带参数的构造方法需要使用@annotation.SuppressLint("ValidFragment")注解，
 * 无参数的不用此注解
 */

@SuppressLint("ValidFragment")
public class CommonPagerFragment extends BaseFragment<CommonPagerPresent> {
    private String ids;
    private SmartRefreshLayout commonPagerRefreshLayout;
    private RecyclerView commonPagerRecyclerView;

    /**
     * Both stay 0 until the first setNewData, so a load-more before then sees 0 >= 0 and ends with
     * no more data.
     */
    private int pageNumber;
    private int totalPage;
    /**
     * Sent as strings in every request: 12 items per page, with type as the sort field.
     */
    private String pageSize = "12";
    private String type = "create_time";
    private CommonPagerAdapter commonPagerAdapter;
    private String name;
    private RelativeLayout rlEmpty;

    public CommonPagerFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommonPagerFragment(String ids, String name) {
        // Keeps the text before the first dot, so "12.0" becomes "12"; ids must contain a dot, or
        // indexOf returns -1 and substring throws.
        this.ids = ids.substring(0, ids.indexOf("."));
        this.name = name;
        // The trimmed ids is what goes into the arguments, so initData reads back the same value.
        Bundle arguments = new Bundle();
        arguments.putString("ids", this.ids);
        arguments.putString("name", name);
        setArguments(arguments);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A fragment that the system re-creates comes back through the no-argument constructor,
        // with only its arguments.
        ids = getArguments().getString("ids");
        name = getArguments().getString("name");
        // The views must be looked up before any response reaches setNewData or showEmpty, which
        // use them.
        initView();
        loadPagerData(ids, "1", pageSize, type);
    }

    private void initView() {
        rlEmpty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
        commonPagerRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.common_pager_refreshlayout);
        commonPagerRecyclerView = (RecyclerView) getView().findViewById(R.id.common_pager_recyclerview);
        commonPagerRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        commonPagerRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With page 3 of 3 loaded, 3 >= 3 stops paging; with page 2 of 3 loaded, page 3 is
                // requested.
                if (pageNumber >= totalPage) {
                    if (commonPagerAdapter != null) {
                        commonPagerAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // addData sets pageNumber to the page the server reports.
                    loadPagerData(ids, String.valueOf(pageNumber + 1), pageSize, type);
                    // The spinner is closed at once, without waiting for the response.
                    commonPagerRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPagerData(ids, "1", pageSize, type);
                refreshLayout.finishRefresh();
                // Clears a no-more-data state left by paging, so load-more works again after a
                // refresh.
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * Every value goes to the presenter as a string in one map.
     */
    private void loadPagerData(String ids, String pageNum, String pageSize, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("page", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);
        getP().getPagerData(params);
    }

    /**
     * Builds a new adapter on each call, replacing the current list and the paging state with the
     * server's page and page count.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        rlEmpty.setVisibility(View.GONE);
        commonPagerRefreshLayout.setVisibility(View.VISIBLE);
        commonPagerRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data = resListModel.getList();
        this.pageNumber = resListModel.getPage();
        this.totalPage = resListModel.getPageCount();
        commonPagerAdapter = new CommonPagerAdapter(R.layout.common_item, data);
        // Only the refresh layout handles load-more, so the adapter's own load-more stays off.
        commonPagerAdapter.setEnableLoadMore(false);
        commonPagerRecyclerView.setAdapter(commonPagerAdapter);
        commonPagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // String.valueOf turns a missing categoryId into "null" rather than throwing.
                String type = String.valueOf(data.get(position).get("categoryId"));
                CommonThreeLevelActivity.launch(context, type, name);
            }
        });
    }

    @Override
    public CommonPagerPresent newP() {
        return new CommonPagerPresent(this);
    }

    public static CommonPagerFragment newInstance(String ids, String name) {
        return new CommonPagerFragment(ids, name);
    }

    /**
     * setNewData must have run first, since commonPagerAdapter is used here without a null check;
     * totalPage keeps the value from the first page.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> data = resListModel.getList();
        this.pageNumber = resListModel.getPage();
        commonPagerAdapter.addData(data);
        commonPagerAdapter.notifyDataSetChanged();
    }

    public void showEmpty() {
        // Only the refresh layout is hidden; setNewData makes it visible again.
        commonPagerRefreshLayout.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        // The layout must provide rl_empty, common_pager_refreshlayout and
        // common_pager_recyclerview for initView.
        return R.layout.fragment_common_pager;
    }
}
