/*
 * Shows one category tab: an auto-playing banner carousel on top, a classify menu and a sort menu,
 * and a two-column grid of items with pull-to-refresh and load-more paging. initData finds the
 * views and sends three presenter requests: banner items, classify types and page one of the grid.
 * The presenter reports back through showData, addOperaMiscellaneousHallClassifyType, setNewData,
 * addData or showEmptyView. The tab id, the chosen classify id and the chosen sort id are kept in
 * fields and sent with every grid request, so a menu change or a refresh reloads page one under
 * the current filters. pageNumber and totalPage from the latest response decide whether load-more
 * asks for another page.
 */
package com.fenberen.phone.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.OperaMiscellaneousHallAdapter;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.model.OperaMiscellaneousHallBannerModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.operaAnime.OperaMiscellaneousHallFragmentPresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.ExpandMenuView;
import com.fenberen.phone.widget.SingleListFilterView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class OperaMiscellaneousHallFragment extends BaseFragment<OperaMiscellaneousHallFragmentPresent> {
    private MZBannerView opera_miscellaneous_hall_banner;
    private SmartRefreshLayout operaMiscellaneousHallRefresh;
    private ExpandMenuView operaMiscellaneousHallClassify, operaMiscellaneousHallSort;
    private RecyclerView operaMiscellaneousHallRecycleView;
    private OperaMiscellaneousHallAdapter operaMiscellaneousHallAdapter;
    private ImageView mImageView;
    /**
     * Parallel lists passed to the sort menu's setValue: one title and the one dropdown view shown
     * under it.
     */
    private ArrayList<String> mTextStatue = new ArrayList<>();
    private ArrayList<View> mViewStatue = new ArrayList<>();
    private SingleListFilterView operaMiscellaneousHallSortView;
    private List<String> operaMiscellaneousHallSortTypeList = new ArrayList<>();
    /**
     * Same pairing of title and dropdown view as the sort lists, but for the classify menu.
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    private ArrayList<View> mViewArray = new ArrayList<>();
    private SingleListFilterView operaMiscellaneousHallClassifyView;
    private List<String> operaMiscellaneousHallClassifyTypeList = new ArrayList<>();
    private String tabId;
    /**
     * Empty until a classify entry is picked; sent as opera.category_id with every grid request.
     */
    private String classifyId = "";
    /**
     * Empty until a sort entry is picked, then "time" or "hot"; sent as opera.orderBy.
     */
    private String sortId = "";
    /**
     * Stays "1": refresh and menu changes always request the first page, while load-more builds
     * its own page number.
     */
    private String page = "1";
    /**
     * Page size for every grid request.
     */
    private String rows = "12";
    /**
     * Page number of the latest grid response, written by setNewData and addData and compared with
     * totalPage in onLoadMore.
     */
    private int pageNumber;
    /**
     * Page count from the latest response; only setNewData writes it.
     */
    private int totalPage;
    private RelativeLayout rlEmpty;


    public OperaMiscellaneousHallFragment() {
    }

    /**
     * Keeps the text before the first ".", so "12.0" becomes "12", and saves it in the arguments.
     * An id without "." makes indexOf return -1, and substring then throws.
     */
    @SuppressLint("ValidFragment")
    public OperaMiscellaneousHallFragment(String tabId) {
        this.tabId = tabId.substring(0, tabId.indexOf("."));
        Bundle arguments = new Bundle();
        arguments.putString("tabId", this.tabId);
        setArguments(arguments);
    }

    /**
     * initView must run first, because addOperaMiscellaneousHallSortType uses the sort menu view
     * that initView looks up.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // A re-created fragment has only its arguments.
        tabId = getArguments().getString("tabId");
        initView();
        addOperaMiscellaneousHallSortType();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_opera_miscellaneous_hall;
    }

    /**
     * Looks every view up through getView(), so the fragment's view must already exist. Ends by
     * sending the banner, classify and first-page grid requests.
     */
    private void initView() {
        operaMiscellaneousHallRefresh = (SmartRefreshLayout) getView().findViewById(R.id.opera_miscellaneous_hall_refresh);
        opera_miscellaneous_hall_banner = (MZBannerView) getView().findViewById(R.id.opera_miscellaneous_hall_banner);
        ViewGroup.LayoutParams operaMiscellaneousHallBannerLayoutParams = opera_miscellaneous_hall_banner.getLayoutParams();
        operaMiscellaneousHallBannerLayoutParams.width = ScreenUtils.getScreenWidth(context);
        // Keeps the banner at 16:9 of the screen width. A 1080 px screen gives 1080 * 9 / 16 = 607
        // px, because integer division drops the .5.
        operaMiscellaneousHallBannerLayoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        opera_miscellaneous_hall_banner.setLayoutParams(operaMiscellaneousHallBannerLayoutParams);
        operaMiscellaneousHallClassify = (ExpandMenuView) getView().findViewById(R.id.opera_miscellaneous_hall_classify);
        operaMiscellaneousHallSort = (ExpandMenuView) getView().findViewById(R.id.opera_miscellaneous_hall_sort);
        operaMiscellaneousHallRecycleView = (RecyclerView) getView().findViewById(R.id.opera_miscellaneous_hall_recycleview);
        rlEmpty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
        operaMiscellaneousHallRecycleView.setLayoutManager(new GridLayoutManager(context, 2));
        operaMiscellaneousHallRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Once the last page received reaches totalPage, the adapter is told there is no
                // more data and the spinner stops without a request.
                if (pageNumber >= totalPage) {
                    if (operaMiscellaneousHallAdapter != null) {
                        operaMiscellaneousHallAdapter.loadMoreEnd();
                    }
                    refreshLayout.finishLoadMore();
                } else {
                    // The response's page is written to pageNumber in addData.
                    loadRecycleViewData(classifyId, tabId, sortId, String.valueOf(pageNumber + 1), rows);
                    // The spinner stops right after the request is sent, not when its response
                    // arrives.
                    operaMiscellaneousHallRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads the banner and page one with the current filters. finishRefresh runs at
                // once, and setNoMoreData(false) lets load-more run again after it had ended.
                initOperaMiscellaneousHallBanner();
                loadRecycleViewData(classifyId, tabId, sortId, page, rows);
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
            }
        });
        initOperaMiscellaneousHallBanner();
        initOperaMiscellaneousHallClassifyType();
        loadRecycleViewData(classifyId, tabId, sortId, page, rows);
    }

    /**
     * Clears both sort lists, the menu's views and the entry list before rebuilding, so a second
     * call does not add a second dropdown. Two fixed entries are offered, and the first one starts
     * selected.
     */
    private void addOperaMiscellaneousHallSortType() {
        mTextStatue.clear();
        mViewStatue.clear();
        operaMiscellaneousHallSort.removeAllViews();
        operaMiscellaneousHallSortTypeList.clear();
        operaMiscellaneousHallSortTypeList.add("最新发布");
        operaMiscellaneousHallSortTypeList.add("人气最高");
        operaMiscellaneousHallSortView = new SingleListFilterView(context,
                operaMiscellaneousHallSortTypeList,
                "最新发布");
        mTextStatue.add("最新发布");
        mViewStatue.add(operaMiscellaneousHallSortView);
        operaMiscellaneousHallSort.setValue(mTextStatue, mViewStatue);
        operaMiscellaneousHallSortView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String selectMenuKey, int position) {
                operaMiscellaneousHallSort.closeView();
                operaMiscellaneousHallSort.setTitle(selectMenuKey, 0);
                // Position 0 maps to "time" and 1 to "hot"; any other position leaves sortId as it
                // was. Page one is then reloaded with the new order.
                switch (position) {
                    case 0:
                        sortId = "time";
                        break;
                    case 1:
                        sortId = "hot";
                        break;
                }
                loadRecycleViewData(classifyId, tabId, sortId, page, rows);
            }
        });

    }

    /**
     * Asks for page 1 with up to six items for this tab and a fixed column value. showData only
     * handles that same column value.
     */
    private void initOperaMiscellaneousHallBanner() {
        HashMap<String, String> params = new HashMap<>();
        params.put("opera.category_id", tabId);
        params.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_7");
        params.put("page", "1");
        params.put("rows", "6");
        getP().getRecommend(params);
    }

    private void initOperaMiscellaneousHallClassifyType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", tabId);
        getP().getOperaMiscellaneousHallClassifyType(params);
    }

    /**
     * Each grid request carries all five values: categoryId is the classify filter, and
     * top_category_id is the tab id.
     */
    private void loadRecycleViewData(String categoryId, String top_category_id, String orderBy, String page, String rows) {
        HashMap<String, String> params = new HashMap<>();
        params.put("opera.category_id", categoryId);
        params.put("opera.top_category_id", top_category_id);
        params.put("opera.orderBy", orderBy);
        params.put("page", page);
        params.put("rows", rows);
        getP().getOperaMiscellaneousHallRecycleViewData(params);
    }


    /**
     * Handles only the banner column; any other value is ignored. Each map becomes a model by
     * turning it into JSON with Gson and parsing that back.
     */
    public void showData(List<HashMap<String, Object>> list, String publishColumn) {
        switch (publishColumn) {
            case "PUBLISH_COLUMN_DIC_7":
                List<OperaMiscellaneousHallBannerModel> OperaMiscellaneousHallBannerlList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    OperaMiscellaneousHallBannerlList.add(new Gson().fromJson(new Gson().toJson(list.get(i)), OperaMiscellaneousHallBannerModel.class));
                }
                showOperaMiscellaneousHallBannerData(OperaMiscellaneousHallBannerlList);
                break;
        }
    }

    private void showOperaMiscellaneousHallBannerData(List<OperaMiscellaneousHallBannerModel> operaMiscellaneousHallBannerlList) {
        // The listener reads the list it was given, so index i matches the page order handed to
        // setPages below.
        opera_miscellaneous_hall_banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                int resource_type = operaMiscellaneousHallBannerlList.get(i).getResource_type();
                // DecimalFormat("0") writes the number without fraction digits, so 345.0 becomes
                // "345".
                String id = String.valueOf(new DecimalFormat("0").format(operaMiscellaneousHallBannerlList.get(i).getLogic_program_id()));
                String url = operaMiscellaneousHallBannerlList.get(i).getPublish_app_url();
                Tools.JumpToResDetail(context,
                        resource_type,
                        id,
                        url);
            }
        });
        opera_miscellaneous_hall_banner.setIndicatorVisible(true);
        opera_miscellaneous_hall_banner.setIndicatorRes(R.drawable.opera_online_banner_unselecter_bg, R.drawable.opera_anime_banner_selecter_bg);
        opera_miscellaneous_hall_banner.setPages(operaMiscellaneousHallBannerlList, new MZHolderCreator<MZViewHolder<OperaMiscellaneousHallBannerModel>>() {
            @Override
            public MZViewHolder<OperaMiscellaneousHallBannerModel> createViewHolder() {
                return new MZViewHolder<OperaMiscellaneousHallBannerModel>() {

                    @Override
                    public View createView(Context context) {
                        // createView stores its image view in mImageView, and onBind loads the
                        // poster into that field.
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        mImageView = (ImageView) view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int i, OperaMiscellaneousHallBannerModel operaMiscellaneousHallBannerModel) {
                        // 数据绑定
                        ILFactory.getLoader().loadNet(mImageView, "http://media.example/standard/pic" + operaMiscellaneousHallBannerModel.getApp_poster_url(),
                                new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

                    }
                };
            }
        });
        // Starts the carousel as soon as pages are set. onStart and onResume start it again, and
        // onPause pauses it.
        opera_miscellaneous_hall_banner.start();
    }

    /**
     * Rebuilds the classify menu from the classify response. Index 0 is a fixed first entry,
     * followed by each categoryName in response order, and the old lists and views are cleared
     * first.
     */
    public void addOperaMiscellaneousHallClassifyType(List<HashMap<String, Object>> operaMiscellaneousHallClassifyTypeLists) {
        mTextArray.clear();
        mViewArray.clear();
        operaMiscellaneousHallClassify.removeAllViews();
        operaMiscellaneousHallClassifyTypeList.clear();
        operaMiscellaneousHallClassifyTypeList.add("全部");
        for (int i = 0; i < operaMiscellaneousHallClassifyTypeLists.size(); i++) {
            operaMiscellaneousHallClassifyTypeList.add(operaMiscellaneousHallClassifyTypeLists.get(i).get("categoryName").toString());
        }
        operaMiscellaneousHallClassifyView = new SingleListFilterView(context,
                operaMiscellaneousHallClassifyTypeList,
                "全部");
        mViewArray.add(operaMiscellaneousHallClassifyView);
        mTextArray.add("全部");
        operaMiscellaneousHallClassify.setValue(mTextArray, mViewArray);
        operaMiscellaneousHallClassifyView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String selectMenuKey, int position) {
                operaMiscellaneousHallClassify.closeView();
                operaMiscellaneousHallClassify.setTitle(selectMenuKey, 0);
                // The fixed first entry sets classifyId to a single space. Any other position p
                // reads response entry p - 1, so position 2 uses the second category's categoryId,
                // written as a whole number.
                if (position == 0) {
                    classifyId = " ";
                } else {
                    classifyId = String.valueOf(new DecimalFormat("0").format(operaMiscellaneousHallClassifyTypeLists.get(position - 1).get("categoryId")));
                }
                loadRecycleViewData(classifyId, tabId, sortId, page, rows);
            }
        });
    }

    public void setNewData(ResListModel<List<HashMap<String, Object>>> operaMiscellaneousHallRecycleViewData) {
        rlEmpty.setVisibility(View.GONE);
        operaMiscellaneousHallRecycleView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> data = operaMiscellaneousHallRecycleViewData.getRows();
        pageNumber = operaMiscellaneousHallRecycleViewData.getPage();
        totalPage = operaMiscellaneousHallRecycleViewData.getTotalPage();
        // A new adapter is built on each call, so the grid restarts with this response's rows. The
        // adapter's own load-more is off because the refresh layout drives paging.
        operaMiscellaneousHallAdapter = new OperaMiscellaneousHallAdapter(R.layout.common_item, data);
        operaMiscellaneousHallAdapter.setEnableLoadMore(false);
        operaMiscellaneousHallRecycleView.setAdapter(operaMiscellaneousHallAdapter);
        operaMiscellaneousHallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's id written as a whole number, so 17.0 becomes "17".
                String id = String.valueOf(new DecimalFormat("0").format(data.get(position).get("id")));
                CommonParticularsActivity.launch(context, id, "4");
            }
        });
    }

    /**
     * Hides the grid and shows the empty layout; setNewData reverses this.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        operaMiscellaneousHallRecycleView.setVisibility(View.GONE);
    }

    /**
     * Appends the next page to the adapter set up by setNewData, so setNewData must have run
     * first. totalPage is left as it was.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> operaMiscellaneousHallRecycleViewData) {
        List<HashMap<String, Object>> data = operaMiscellaneousHallRecycleViewData.getRows();
        pageNumber = operaMiscellaneousHallRecycleViewData.getPage();
        operaMiscellaneousHallAdapter.addData(data);
        operaMiscellaneousHallAdapter.notifyDataSetChanged();

    }

    @Override
    public OperaMiscellaneousHallFragmentPresent newP() {
        return new OperaMiscellaneousHallFragmentPresent(this);
    }

    public static OperaMiscellaneousHallFragment newInstance(String tabId) {
        return new OperaMiscellaneousHallFragment(tabId);
    }

    /**
     * Pauses the carousel while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        opera_miscellaneous_hall_banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        opera_miscellaneous_hall_banner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        opera_miscellaneous_hall_banner.start();
    }
}
