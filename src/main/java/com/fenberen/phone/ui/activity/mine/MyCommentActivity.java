/*
 * Lists the signed-in user's comments in pages of six and lets the user delete one after
 * confirming in a dialog. loadCommentData asks the presenter for a page. setNewData rebuilds the
 * adapter and records the current and total page, while addData appends rows and advances the
 * current page, and the refresh layout's load-more compares the two pages. Clicking a row opens
 * the commented item's detail page. Clicking a child view builds and shows a confirm dialog, and
 * only its confirm button sends the delete and removes the row locally. showEmpty replaces the
 * list with an empty view.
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

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.MyCommentAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.MyCommentPresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.widget.CustomDialog;
import com.fenberen.phone.widget.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 我的评论
 */
public class MyCommentActivity extends BaseActivity<MyCommentPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private SmartRefreshLayout refreshMyComment;
    private RecyclerView rvMyComment;
    private RelativeLayout rlEmpty;
    private MyCommentAdapter mMyCommentAdapter;
    /**
     * Both this and totalPage start at 0, so a load-more before the first response stops with no
     * more data.
     */
    private int pageNumber;
    private int totalPage;
    /**
     * Holds the most recent delete dialog. The button listener reads this field when a button is
     * pressed, and at that point it refers to the dialog built for that row.
     */
    private CustomDialog deleteDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // Reads the user id without a null check, so getUserCenterInfo must already hold data when
        // the page opens.
        loadCommentData("1", "6", getUserCenterInfo().getId() + "");
    }

    private void loadCommentData(String pageNumber, String pageSize, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", pageNumber);
        params.put("pageSize", pageSize);
        params.put("ids", userId);
        getmPresenter().getCommentData(params);
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的评论");
        tvBack.setOnClickListener(this);
        refreshMyComment = (SmartRefreshLayout) findViewById(R.id.my_comment_Refresh);
        rvMyComment = (RecyclerView) findViewById(R.id.my_comment_rv);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        //线性布局显示RecyclerView
        rvMyComment.setLayoutManager(new LinearLayoutManager(this));

        //设置RecyclerView的分割线
        rvMyComment.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        //设置刷新(实现了OnRefreshLoadMoreListener监听)
        refreshMyComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With page 1 of 1 reported, 1 >= 1 and load-more ends. With page 1 of 4 reported,
                // page "2" is requested.
                if (pageNumber >= totalPage) {
                    if (mMyCommentAdapter != null) {
                        mMyCommentAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // addData sets pageNumber to the page the server returns.
                    loadCommentData((pageNumber + 1) + "", "6", getUserCenterInfo().getId() + "");
                    // The spinner is closed as soon as the request is sent, not when the page
                    // arrives.
                    refreshMyComment.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts at page 1 and clears the no-more-data state so load-more can run again.
                loadCommentData("1", "6", getUserCenterInfo().getId() + "");
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
    }

    /**
     * Builds a new adapter each time, which drops rows appended by addData. The adapter's own
     * load-more stays off because paging comes from the refresh layout.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        refreshMyComment.setVisibility(View.VISIBLE);
        rvMyComment.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> list = data.getList();
        pageNumber = data.getPage();
        totalPage = data.getPageCount();
        mMyCommentAdapter = new MyCommentAdapter(R.layout.adapter_item_my_comment, list);
        mMyCommentAdapter.setEnableLoadMore(false);//首页面的时候不进行加载
        rvMyComment.setAdapter(mMyCommentAdapter);
        //item单个item 的点击事件监听
        mMyCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                //选择删除该评论
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {

                            // 点击取消
                            case R.id.dialog_cancel:
                                deleteDialog.cancel();
                                break;
                            // 点击确定
                            case R.id.dialog_confirm:
                                // The dialog closes before the delete is sent.
                                deleteDialog.cancel();
                                //id用double转换为int类型
                                int commentId = Integer.valueOf(new DecimalFormat("0").format(list.get(i).get("id")));
                                getmPresenter().deleteComment(commentId);
                                // The row leaves the list right after the delete request is sent,
                                // without waiting for its result.
                                mMyCommentAdapter.remove(i);
                                mMyCommentAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                    }
                };
                //弹出删除确认框
                deleteDialog = new CustomDialog.Builder(context)
                        .view(R.layout.delete_dialog)
                        .addViewOnclick(R.id.dialog_cancel, onClickListener)
                        .addViewOnclick(R.id.dialog_confirm, onClickListener)
                        .cancelTouchout(false)
                        .build();
                // Shown only after both the listener and the field are set, so neither button can
                // fire before deleteDialog refers to this dialog.
                deleteDialog.show();
            }
        });
        mMyCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            //item整体点击事件监听
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                //logic_source_id也是id，resource_type也是double类型
                String logic_source_id = String.valueOf(new DecimalFormat("0").format(list.get(i).get("logic_source_id")));
                // Both values get the same no-fraction formatting before the detail page opens, so
                // 8.0 becomes "8".
                String resource_type = String.valueOf(new DecimalFormat("0").format(list.get(i).get("resource_type")));
                CommonParticularsActivity.launch(context, logic_source_id, resource_type);
            }
        });
    }

    /**
     * setNewData must have created the adapter first. This updates pageNumber but not totalPage.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> list = data.getList();
        pageNumber = data.getPage();
        mMyCommentAdapter.addData(list);
        mMyCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the refresh layout along with the list, so refresh is unavailable until setNewData
     * makes it visible again.
     */
    public void showEmpty() {
        refreshMyComment.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(MyCommentActivity.class)
                .launch();
    }

    @Override
    public MyCommentPresent getmPresenter() {
        return new MyCommentPresent(MyCommentActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
