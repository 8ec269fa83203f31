/*
 * Shows a paged list of talk items that can be sorted and filtered by activity status. initData
 * wires the views and builds the sort and filter dropdowns, then requests the first page. The
 * current query lives in the fields type, status and pageSize. The presenter answers through three
 * public callbacks: setNewData replaces the list and records the paging numbers, addData appends a
 * further page, and showEmpty swaps in the empty layout. Pull-up asks for pageNumber+1 until the
 * last reported page is reached, and tapping a row opens its web page with the row's id attached.
 */
package com.fenberen.phone.ui.activity.operaAnime;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.OperaNewTalkAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.operaAnime.OperaNewTalkPresent;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.widget.ExpandMenuView;
import com.fenberen.phone.widget.SingleListFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 曲韵新谭
 */

public class OperaNewTalkActivity extends BaseActivity<OperaNewTalkPresent> implements View.OnClickListener {

    /**
     * Both come from the server response and stay 0 until one arrives, so a pull-up before that
     * sees 0 >= 0 and reports no more data.
     */
    private int totalPage;
    private int pageNumber;

    //标题
    private String name;

    //返回按钮和title
    private TextView tvTitle;

    private TextView tvBack;

    //问卷调查相关
    private RelativeLayout questionsLl;
    private ImageView questionsCancel;
    private TextView questionsTv;

    private ExpandMenuView operaNewTalkClassify;//筛选对话框
    private SingleListFilterView operaNewTalkClassifyView;//筛选

    private ExpandMenuView operaNewTalkSort;//排序对话框
    private SingleListFilterView operaNewTalkSortView;//排序

    //曲韵新谭数据相关
    private RecyclerView operaNewTalkRecyclerView;//展示控件
    private OperaNewTalkAdapter operaNewTalkAdapter;

    //刷新相关
    private SmartRefreshLayout operaNewTalkRefresh;

    private ArrayList<String> mTextStatue = new ArrayList<>();//控制标题名字文本状态
    private ArrayList<View> mViewStatue = new ArrayList<>();//控制标题筛选内容状态

    private List<String> operaNewTalkSortTypeList = new ArrayList<>();//类型

    private ArrayList<String> mTextArray = new ArrayList<>();//控制标题名字文本状态
    private ArrayList<View> mViewArray = new ArrayList<>();//控制标题筛选内容状态

    private List<String> operaNewTalkClassifyTypeList = new ArrayList<>();//类型

    /**
     * page stays "1", so refresh, sort and filter changes always restart from the first page; only
     * load-more passes a computed page number.
     */
    private String type="order_no";//排序方式
    private String page="1";//页码
    private String pageSize="8";//单页条数
    /**
     * The empty string is what the "全部" filter choice sets, and it is sent as-is.
     */
    private String status = "";//活动状态

    //空页面布局
    private RelativeLayout rlEmpty;

    /**
     * 启动页
     */
    public static void launch(Activity activity, String name) {
        Router.newIntent(activity)
                .putString("NAME", name)
                .to(OperaNewTalkActivity.class)
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opera_new_talk;
    }

    @Override
    public void initData(Bundle bundle) {
        // initView must run first, because the two add methods use the dropdown containers it
        // finds and the first response touches the views it assigns.
        initView();
        addOperaNewTalkSortType();
        addOperaNewTalkClassifyType();
        loadOperaNewTalkRecyclerViewData(type,page,pageSize,status);
    }

    private void initView() {
        //获取栏目name
        name = getIntent().getStringExtra("NAME");
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(name);
        //点击返回
        tvBack.setOnClickListener(this);
        //问卷调查
        questionsLl=findViewById(R.id.questions_ll);
        questionsCancel=findViewById(R.id.questions_cancel);
        questionsCancel.setOnClickListener(this);
        questionsTv=findViewById(R.id.questions_tv);
        questionsTv.setOnClickListener(this);;

        //筛选控件对话框
        operaNewTalkClassify = findViewById(R.id.opera_new_talk_classify);
        //排序
        operaNewTalkSort = findViewById(R.id.opera_new_talk_sort);
        //无数据页面
        rlEmpty=findViewById(R.id.rl_empty);
        //显示内容recyclerview
        operaNewTalkRecyclerView = findViewById(R.id.opera_new_talk_recyclerview);
        operaNewTalkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //刷新
        operaNewTalkRefresh = findViewById(R.id.opera_new_talk_refresh);
        operaNewTalkRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, if the last response reported page 2 of 3, this requests "3"; once
                // page 3 arrives, 3 >= 3 and pull-up stops.
                if (pageNumber >= totalPage) {
                    if (operaNewTalkAdapter != null) {
                        operaNewTalkAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // addData sets pageNumber to the page the response reports.
                    loadOperaNewTalkRecyclerViewData(type,String.valueOf(pageNumber+1),pageSize,status);
                    // The load-more indicator is closed right after the request is issued, without
                    // waiting for its response.
                    operaNewTalkRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh keeps the current sort and status but restarts at page "1"; setNewData
                // then replaces the whole list.
                loadOperaNewTalkRecyclerViewData(type,page,pageSize,status);
                refreshLayout.finishRefresh();
                // This clears any earlier no-more-data state, so pull-up works again after a
                // refresh.
                refreshLayout.setNoMoreData(false);
            }
        });

    }

    /**
     * 添加排序
     */
    private void addOperaNewTalkSortType() {
        // All the lists and child views are cleared first, so calling this again rebuilds the menu
        // instead of duplicating entries.
        mTextStatue.clear();
        mViewStatue.clear();
        operaNewTalkSort.removeAllViews();
        operaNewTalkSortTypeList.clear();
        operaNewTalkSortTypeList.add("默认");
        operaNewTalkSortTypeList.add("最新发布");
        operaNewTalkSortTypeList.add("人气最高");
        operaNewTalkSortView = new SingleListFilterView(context, operaNewTalkSortTypeList,"默认");
        mTextStatue.add("默认");
        mViewStatue.add(operaNewTalkSortView);
        // setValue takes parallel lists of titles and dropdown views; the single entry sits at
        // index 0, which setTitle below targets.
        operaNewTalkSort.setValue(mTextStatue, mViewStatue);
        operaNewTalkSortView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                operaNewTalkSort.closeView();
                operaNewTalkSort.setTitle(showText, 0);
                // Positions follow the order of operaNewTalkSortTypeList: 默认 maps to order_no,
                // 最新发布 to create_time and 人气最高 to view_num, so both must be reordered together.
                switch (position) {
                    case 0:
                        type="order_no";
                        break;
                    case 1:
                        type="create_time";
                        break;
                    case 2:
                        type="view_num";
                        break;
                }
                // A new sort reloads from page "1" and keeps the current status filter.
                loadOperaNewTalkRecyclerViewData(type,page,pageSize,status);
            }
        });
    }

    /**
     * 添加筛选框
     */
    private void addOperaNewTalkClassifyType() {
        mTextArray.clear();
        mViewArray.clear();
        operaNewTalkClassify.removeAllViews();
        operaNewTalkClassifyTypeList.clear();
        operaNewTalkClassifyTypeList.add("全部");
        operaNewTalkClassifyTypeList.add("活动征集中");
        operaNewTalkClassifyTypeList.add("活动未开始");
        operaNewTalkClassifyTypeList.add("活动已结束");
        operaNewTalkClassifyView = new SingleListFilterView(context, operaNewTalkClassifyTypeList,"全部");
        mTextArray.add("全部");
        mViewArray.add(operaNewTalkClassifyView);
        operaNewTalkClassify.setValue(mTextArray, mViewArray);
        operaNewTalkClassifyView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                operaNewTalkClassify.closeView();
                operaNewTalkClassify.setTitle(showText, 0);
                // Position 0 clears the filter, while positions 1–3 send the option's own label
                // text as the status.
                switch (position) {
                    case 0:
                        status="";
                        break;
                    case 1:
                        status="活动征集中";
                        break;
                    case 2:
                        status="活动未开始";
                        break;
                    case 3:
                        status="活动已结束";
                        break;
                }
                // A new filter reloads from page "1" and keeps the current sort.
                loadOperaNewTalkRecyclerViewData(type,page,pageSize,status);
            }
        });
    }

    /**
     * 请求曲韵新谭数据
     */
    private void loadOperaNewTalkRecyclerViewData(String type, String page, String pageSize, String status) {
        // All four query values are sent as strings, including the page numbers.
        HashMap<String,String>map=new HashMap<>();
        map.put("type",type);
        map.put("page",page);
        map.put("pageSize",pageSize);
        map.put("status",status);
        getmPresenter().loadOperaNewTalkRecyclerViewData(map);
    }

    /**
     * 展示数据
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>>mRecyclerviewList) {
        // This undoes showEmpty, which hid the refresh layout, so a later non-empty response shows
        // the list again.
        rlEmpty.setVisibility(View.GONE);
        operaNewTalkRefresh.setVisibility(View.VISIBLE);
        operaNewTalkRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String,Object>> data=mRecyclerviewList.getList();
        pageNumber = mRecyclerviewList.getPage();
        totalPage = mRecyclerviewList.getPageCount();
        // A fresh adapter is built for each first-page response, so earlier rows are dropped
        // instead of merged.
        operaNewTalkAdapter = new OperaNewTalkAdapter(R.layout.adapter_item_opera_new_talk, data);
        // The adapter's own load-more is turned off, because paging is driven by the
        // SmartRefreshLayout listener.
        operaNewTalkAdapter.setEnableLoadMore(false);
        operaNewTalkRecyclerView.setAdapter(operaNewTalkAdapter);
        operaNewTalkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row must carry "h5_url" and "id"; a missing key makes toString or format
                // fail.
                String url=data.get(position).get("h5_url").toString();
                // The pattern "0" prints the id with no fraction digits, e.g. 12.0 becomes "12".
                // DecimalFormat.format(Object) throws IllegalArgumentException if the value is not
                // a Number.
                DecimalFormat decimalFormat = new DecimalFormat("0");
                String id = decimalFormat.format(data.get(position).get("id"));
                // For example, url ".../talk" with id 12 opens ".../talk?topic_id=12".
                String topicId="?topic_id="+id;
                DetailWebViewActivity.launch(context,url+topicId);
            }
        });
    }

    /**
     * 加载更多
     */
    public void addData(ResListModel<List<HashMap<String, Object>>>mRecyclerviewList) {
        List<HashMap<String,Object>> listData = mRecyclerviewList.getList();
        // Only pageNumber is updated here; totalPage keeps the value from the last setNewData.
        pageNumber = mRecyclerviewList.getPage();
        // This relies on setNewData having already created operaNewTalkAdapter.
        operaNewTalkAdapter.addData(listData);
        operaNewTalkAdapter.notifyDataSetChanged();
    }

    /**
     * 无数据页面
     */
    public void showEmpty() {
        // Hiding the refresh layout also stops pull-to-refresh until setNewData makes it visible
        // again.
        operaNewTalkRefresh.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public OperaNewTalkPresent getmPresenter() {
        // Returns a new presenter on every call, so each request above uses a fresh instance.
        return new OperaNewTalkPresent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.questions_cancel:
                questionsLl.setVisibility(View.GONE);
                break;
            case R.id.questions_tv:
                DetailWebViewActivity.launch(context,AppConstant.H5_URL);
                break;
        }
    }
}
