/*
 * Builds the opera screen: a full-width top banner, a second banner of information items, a
 * recommend strip, two dropdown filters (classification and sort) and a two-column paged grid.
 * Each section is filled by sending a parameter map to the presenter, and results come back
 * through the public methods (showData, initLiveData, addOperaOnlineClassifyType, setNewData,
 * addData, showEmptyView). The fields classifyId, categoryId, sortId, page and rows are shared by
 * every grid request. Picking a filter or pulling to refresh reloads page one with the current
 * filters. Loading more asks for pageNumber + 1 until pageNumber reaches totalPage.
 */
package com.fenberen.phone.ui.activity.operaAnime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.OperaOnlineAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.model.OperaOnlineHomeBannerModel;
import com.fenberen.phone.model.OperaOnlineRecommendModel;
import com.fenberen.phone.model.OperaOnlineSplendidInformationBannerModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.operaAnime.OperaOnlinePresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.ExpandMenuView;
import com.fenberen.phone.widget.OperaOnlineRecommendView;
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

/**
 * The back text, the questions text and its close icon all use this activity as their click
 * listener, so they share the single onClick switch.
 */
public class OperaOnlineActivity extends BaseActivity<OperaOnlinePresent> implements View.OnClickListener {
    private ImageView questionsCancel;
    private TextView questionsTv;
    private RelativeLayout questionsLl;
    private TextView tvBack;
    /**
     * Screen title, read from the "NAME" extra that launch puts into the intent.
     */
    private String name;
    private TextView tvTitle;
    private SmartRefreshLayout operaOnlineRefresh;
    private MZBannerView operaOnlineBanner;
    private MZBannerView splendidInformationBanner;
    private LinearLayout splendidInformationRecommend;
    private ExpandMenuView operaOnlineClassify;
    private ExpandMenuView operaOnlineSort;
    private RecyclerView operaOnlineRecycleView;
    private ArrayList<String> mTextStatue = new ArrayList<String>();//定义一个存放字符串的数组，这是用于显示下拉单的Title
    private ArrayList<View> mViewStatue = new ArrayList<View>();//定义一个View数组，这是用于显示下拉框显示的数组
    private ImageView operaOnlineBannerImageView;
    private TextView operaOnlineBannerTitle;
    private TextView operaOnlineBannerTime;
    private ImageView mImageView;
    private OperaOnlineAdapter operaOnlineAdapter;
    private SingleListFilterView operaOnlineSortView;
    private List<String> operaOnlineSortTypeList = new ArrayList<>();
    private SingleListFilterView operaOnlineClassifyView;
    /**
     * Title list and dropdown view list for the classification menu; setValue pairs them by index,
     * so both hold exactly one entry, the title at index 0 and its list view at index 0.
     */
    private ArrayList<String> mTextArray = new ArrayList<>();
    private ArrayList<View> mViewArray = new ArrayList<>();
    private List<String> operaOnlineClassifyTypeList = new ArrayList<>();
    /**
     * Page number reported by the last grid response, written by setNewData and addData; load more
     * requests pageNumber + 1.
     */
    private int pageNumber;
    private RelativeLayout rlEmpty;
    /**
     * Only setNewData writes this, so it reflects the first page of the current query.
     */
    private int totalPage;
    /**
     * Sent as opera.category_id: empty at start, a single space after picking "全部", otherwise the
     * formatted categoryId of the picked classification.
     */
    private String classifyId = "";
    /**
     * Top category sent with every grid request; nothing in this class reassigns it.
     */
    private String categoryId = AppConstant.OPERA_ONLINE_CATEGORY_ID;
    /**
     * Either "time" or "hot", chosen in the sort dropdown.
     */
    private String sortId = "time";
    /**
     * Refresh and filter changes always request this first page; only load more computes a
     * different page.
     */
    private String page = "1";
    private String rows = "12";

    /**
     * The name passed here becomes the title that initView reads back under the same "NAME" key.
     */
    public static void launch(Activity activity, String name) {
        Router.newIntent(activity).putString("NAME", name).to(OperaOnlineActivity.class).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opera_online;
    }

    /**
     * initView must run first because addOperaOnlineSortType uses the operaOnlineSort view that
     * initView looks up.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        addOperaOnlineSortType();
    }

    private void initView() {
        name = getIntent().getStringExtra("NAME");
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(name);
        tvBack.setOnClickListener(this);
        operaOnlineBanner = (MZBannerView) findViewById(R.id.opera_online_banner);
        // Height is derived from width at 16:9 with integer math, e.g. a 1080 px wide screen gives
        // 1080 * 9 / 16 = 607 px.
        ViewGroup.LayoutParams param = operaOnlineBanner.getLayoutParams();//取控件operaOnlineBanner当前的布局参数
        param.width = ScreenUtils.getScreenWidth(context);// 宽度为屏幕宽度
        param.height = ScreenUtils.getScreenWidth(context) * 9 / 16;// 高度为9：16
        operaOnlineBanner.setLayoutParams(param);
        splendidInformationBanner = (MZBannerView) findViewById(R.id.splendid_information_banner);
        splendidInformationRecommend = (LinearLayout) findViewById(R.id.splendid_information_recommend);
        operaOnlineRefresh = (SmartRefreshLayout) findViewById(R.id.opera_online_refresh);
        operaOnlineClassify = (ExpandMenuView) findViewById(R.id.opera_online_classify);
        operaOnlineSort = (ExpandMenuView) findViewById(R.id.opera_online_sort);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        operaOnlineRecycleView = (RecyclerView) findViewById(R.id.opera_online_recycleview);
        // Two items per row in the paged grid.
        operaOnlineRecycleView.setLayoutManager(new GridLayoutManager(context, 2));
        operaOnlineRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // No further page when the last response's page is at or past totalPage, e.g. page
                // 3 of 3; the adapter is still null if no first page has arrived yet.
                if (pageNumber >= totalPage) {
                    if (operaOnlineAdapter != null) {
                        operaOnlineAdapter.loadMoreEnd();
                    }
                    refreshlayout.finishLoadMore();
                } else {
                    // The load-more indicator is closed right away rather than when the response
                    // comes back.
                    loadRecycleViewData(classifyId, categoryId, sortId, String.valueOf(pageNumber + 1), rows);
                    operaOnlineRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh re-requests every section and goes back to page "1", so setNewData
                // replaces the grid rather than appending to it.
                initOperaOnlineBanner();
                initSplendidInformationBanner();
                initOperaOnlineRecommend();
                loadRecycleViewData(classifyId, categoryId, sortId, page, rows);
                refreshlayout.finishRefresh();
                /**
                 * 重新允许上拉加载更多（true表示没有更多数据）
                 */
                refreshlayout.setNoMoreData(false);//恢复上拉状态
            }
        });
        questionsLl = (RelativeLayout) findViewById(R.id.questions_ll);
        questionsCancel = (ImageView) findViewById(R.id.questions_cancel);
        questionsCancel.setOnClickListener(this);
        questionsTv = (TextView) findViewById(R.id.questions_tv);
        questionsTv.setOnClickListener(this);
        // Initial requests; the classification types are requested only here, so the
        // classification menu is built once per activity instance.
        initOperaOnlineBanner();
        initSplendidInformationBanner();
        initOperaOnlineRecommend();
        initOperaOnlineClassifyType();
        loadRecycleViewData(classifyId, categoryId, sortId, page, rows);
    }

    /**
     * 排序方式为时间（time）、热度（hot）
     */
    private void addOperaOnlineSortType() {
        //初始化数据
        mTextStatue.clear();
        mViewStatue.clear();
        // Everything is cleared before rebuilding so the menu holds a single title and a single
        // dropdown view.
        operaOnlineSort.removeAllViews();
        operaOnlineSortTypeList.clear();
        operaOnlineSortTypeList.add("最新发布");
        operaOnlineSortTypeList.add("人气最高");
        // The list starts with "最新发布" shown as selected, which matches the initial sortId "time".
        operaOnlineSortView = new SingleListFilterView(context, operaOnlineSortTypeList, "最新发布");
        //筛选标题数组
        mTextStatue.add("最新发布");
        //添加下拉的内容，
        mViewStatue.add(operaOnlineSortView);
        //绑定数据
        operaOnlineSort.setValue(mTextStatue, mViewStatue);
        //自定义点击事件，clickKey--选中的文字
        operaOnlineSortView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String clickKey, int position) {
                operaOnlineSort.closeView();
                operaOnlineSort.setTitle(clickKey, 0);
                // Dropdown position maps to the sort key: 0 gives "time" and 1 gives "hot"; any
                // other position leaves sortId unchanged.
                switch (position) {
                    case 0:
                        sortId = "time";
                        break;
                    case 1:
                        sortId = "hot";
                        break;
                }
                // Reloads the grid from page "1" with the current classification and the new sort
                // key.
                loadRecycleViewData(classifyId, categoryId, sortId, page, rows);
            }
        });
    }

    /**
     * The top banner takes up to 4 items from column code PUBLISH_COLUMN_DIC_21; showData uses
     * that code to route the reply to showOperaOnlineBannerData.
     */
    private void initOperaOnlineBanner() {
        HashMap<String, String> data = new HashMap<>();
        data.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_21");
        data.put("page", "1");
        data.put("rows", "4");
        getmPresenter().getRecommend(data);
    }

    /**
     * The information banner takes up to 6 items from PUBLISH_COLUMN_DIC_18, which showData routes
     * to showSplendidInformationBannerData.
     */
    private void initSplendidInformationBanner() {
        HashMap<String, String> data = new HashMap<>();
        data.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_18");
        data.put("page", "1");
        data.put("rows", "6");
        getmPresenter().getRecommend(data);
    }

    private void initOperaOnlineRecommend() {
        getmPresenter().getLiveRes();
    }

    /**
     * Asks for up to 4 items of PUBLISH_COLUMN_DIC_19 with features "T"; showData turns that
     * column into the recommend strip of at most two cards.
     */
    public void getSplendidInformationBannerData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_19");
        data.put("features", "T");
        data.put("page", "1");
        data.put("rows", "4");
        getmPresenter().getRecommend(data);
    }

    /**
     * The classification list is requested for the same top category constant that the grid uses.
     */
    private void initOperaOnlineClassifyType() {
        HashMap<String, String> data = new HashMap<>();
        data.put("categoryId", AppConstant.OPERA_ONLINE_CATEGORY_ID);
        getmPresenter().getOperaOnlineClassifyType(data);
    }

    /**
     * Maps its arguments onto request keys: LogicTag to opera.category_id, top_category_id to
     * opera.top_category_id and ORDER_BY to opera.orderBy, with page and rows passed through as
     * strings.
     */
    private void loadRecycleViewData(String LogicTag, String top_category_id, String ORDER_BY, String page, String rows) {
        HashMap<String, String> data = new HashMap<>();
        data.put("opera.category_id", LogicTag);
        data.put("opera.top_category_id", top_category_id);
        data.put("opera.orderBy", ORDER_BY);
        data.put("page", page);
        data.put("rows", rows);
        getmPresenter().getOperaOnlineRecycleViewData(data);
    }

    /**
     * 推荐位数据绑定
     *
     * @param data
     * @param recommendId
     */
    public void showData(List<HashMap<String, Object>> data, String recommendId) {
        // Dispatches on the column code; any code other than the three handled ones is ignored.
        switch (recommendId) {
            case "PUBLISH_COLUMN_DIC_19":
                List<OperaOnlineRecommendModel> OperaOnlineRecommendModelData = new ArrayList<>();
                int VariousVarietyShowList = 0;
                while (VariousVarietyShowList < data.size()) {
                    // Each map is serialized to JSON and parsed back into the model class, so the
                    // map's keys must match the model's field names to be filled.
                    OperaOnlineRecommendModel DemoTabModel = new Gson().fromJson(new Gson().toJson(data.get(VariousVarietyShowList)), OperaOnlineRecommendModel.class);
                    OperaOnlineRecommendModelData.add(DemoTabModel);
                    VariousVarietyShowList++;
                }
                showOperaOnlineRecommendModelListData(OperaOnlineRecommendModelData);
                break;
            case "PUBLISH_COLUMN_DIC_18":
                List<OperaOnlineSplendidInformationBannerModel> OperaOnlineSplendidInformationBannerModelData = new ArrayList<>();
                int j = 0;
                while (j < data.size()) {
                    OperaOnlineSplendidInformationBannerModel DemoTabModel = new Gson().fromJson(new Gson().toJson(data.get(j)), OperaOnlineSplendidInformationBannerModel.class);
                    OperaOnlineSplendidInformationBannerModelData.add(DemoTabModel);
                    j++;
                }
                showSplendidInformationBannerData(OperaOnlineSplendidInformationBannerModelData);
                break;
            case "PUBLISH_COLUMN_DIC_21":
                List<OperaOnlineHomeBannerModel> BannerModel = new ArrayList<>();
                int i = 0;
                while (i < data.size()) {
                    OperaOnlineHomeBannerModel DemoTabModel = new Gson().fromJson(new Gson().toJson(data.get(i)), OperaOnlineHomeBannerModel.class);
                    BannerModel.add(DemoTabModel);
                    i++;
                }
                showOperaOnlineBannerData(BannerModel);
                break;
        }
    }

    /**
     * The click index i points into the same list that was handed to setPages, so clicks and pages
     * stay aligned.
     */
    private void showOperaOnlineBannerData(List<OperaOnlineHomeBannerModel> operaOnlineBannerlList) {
        operaOnlineBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                int ResourceType = operaOnlineBannerlList.get(i).getResource_type();
                DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
                String logicProgramId = String.valueOf(df.format(operaOnlineBannerlList.get(i).getLogic_program_id()));//资源id
                String que = operaOnlineBannerlList.get(i).getPublish_app_url();//资源链接
                Tools.JumpToResDetail(context, ResourceType, logicProgramId, que);
            }
        });
        operaOnlineBanner.setIndicatorVisible(true);
        // The first drawable is used for unselected indicator dots and the second for the selected
        // one.
        operaOnlineBanner.setIndicatorRes(R.drawable.opera_online_banner_unselecter_bg, R.drawable.opera_online_banner_selecter_bg);
        operaOnlineBanner.setPages(operaOnlineBannerlList, new MZHolderCreator<MZViewHolder<OperaOnlineHomeBannerModel>>() {
            @Override
            public MZViewHolder<OperaOnlineHomeBannerModel> createViewHolder() {
                return new MZViewHolder<OperaOnlineHomeBannerModel>() {
                    @Override
                    public View createView(Context context) {
                        // The holder keeps its image view in the activity field mImageView, and
                        // onBind then loads into whatever that field currently holds.
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        mImageView = (ImageView) view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int i, OperaOnlineHomeBannerModel data) {
                        // The poster path is appended to a fixed image host prefix, and the
                        // placeholder drawable is used both while loading and on error.
                        ILFactory.getLoader().loadNet(mImageView, "http://media.example/standard/pic" + data.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        //开始轮播
        operaOnlineBanner.start();
    }

    /**
     * Works like the top banner but hides the indicator, and each page also shows a title and a
     * formatted creation time.
     */
    private void showSplendidInformationBannerData(List<OperaOnlineSplendidInformationBannerModel> splendidInformationBannerlList) {
        splendidInformationBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                int ResourceType = splendidInformationBannerlList.get(i).getResource_type();
                DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
                String logicProgramId = String.valueOf(df.format(splendidInformationBannerlList.get(i).getLogic_program_id()));//资源id
                String que = splendidInformationBannerlList.get(i).getPublish_app_url();//资源链接
                Tools.JumpToResDetail(context, ResourceType, logicProgramId, que);
            }
        });
        splendidInformationBanner.setIndicatorVisible(false);
        splendidInformationBanner.setPages(splendidInformationBannerlList, new MZHolderCreator<MZViewHolder<OperaOnlineSplendidInformationBannerModel>>() {
            @Override
            public MZViewHolder<OperaOnlineSplendidInformationBannerModel> createViewHolder() {
                return new MZViewHolder<OperaOnlineSplendidInformationBannerModel>() {
                    @Override
                    public View createView(Context context) {
                        View view = LayoutInflater.from(context).inflate(R.layout.splendid_information_banner_item, null);
                        operaOnlineBannerImageView = (ImageView) view.findViewById(R.id.splendid_information_banner_image);
                        operaOnlineBannerTitle = (TextView) view.findViewById(R.id.splendid_information_banner_titile);
                        operaOnlineBannerTime = (TextView) view.findViewById(R.id.splendid_information_banner_time);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int i, OperaOnlineSplendidInformationBannerModel data) {
                        ILFactory.getLoader().loadNet(operaOnlineBannerImageView, "http://media.example/standard/pic" + data.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                        operaOnlineBannerTitle.setText(data.getLogic_program_name());
                        // The creation time is turned into epoch milliseconds before being
                        // formatted by Tools.stringForTime.
                        long createDate = data.getCreate_time().getTime();
                        operaOnlineBannerTime.setText(Tools.stringForTime(createDate));
                    }
                };
            }
        });
        //开始轮播
        splendidInformationBanner.start();
    }

    /**
     * Replaces the recommend strip with one live card; the keys liveProgramName, liveAppPosterUrl,
     * view_num, collect_num and liveProgramId must be present, since calling toString on a missing
     * value throws NullPointerException.
     */
    public void initLiveData(HashMap<String, Object> liveResList) {
        splendidInformationRecommend.removeAllViews();
        OperaOnlineRecommendView view = new OperaOnlineRecommendView(context);
        view.setTitle(liveResList.get("liveProgramName").toString());
        view.setImg(liveResList.get("liveAppPosterUrl").toString());
        // The live card uses tag image "0" and hides labels, unlike the recommend cards, which use
        // "3" and show labels.
        view.setTagImg("0");
        DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
        // DecimalFormat.format needs a Number here; a value such as 1234.0 prints as "1234".
        String viewNum = df.format(liveResList.get("view_num"));
        view.setAccessnum(String.valueOf(viewNum));
        String collectNum = df.format(liveResList.get("collect_num"));
        view.setPraisenum(String.valueOf(collectNum));
        view.setLabels(false, "");
        splendidInformationRecommend.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
                String logicProgram = df.format(liveResList.get("liveProgramId"));
                // The live card opens the details screen with type "5", while grid items use "4".
                CommonParticularsActivity.launch(context, logicProgram, "5");
            }
        });
    }

    /**
     * Clears the same container that initLiveData fills, so whichever reply arrives last decides
     * what the strip shows.
     */
    private void showOperaOnlineRecommendModelListData(List<OperaOnlineRecommendModel> operaOnlineRecommendModelList) {
        splendidInformationRecommend.removeAllViews();
        if (operaOnlineRecommendModelList != null) {
            //将推荐的视频数据最多放入两个精彩资讯
            for (int i = 0; i < Math.min(operaOnlineRecommendModelList.size(), 2); i++) {
                OperaOnlineRecommendView view = new OperaOnlineRecommendView(context);
                view.setTitle(operaOnlineRecommendModelList.get(i).getLogic_program_name());
                view.setImg("http://media.example/standard/pic" + operaOnlineRecommendModelList.get(i).getPoster_url());
                view.setTagImg("3");
                // A missing view count or collect count is displayed as "0" instead of being
                // formatted.
                if (operaOnlineRecommendModelList.get(i).getView_num() == null) {
                    view.setAccessnum("0");
                } else {
                    DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
                    String viewNum = df.format(operaOnlineRecommendModelList.get(i).getView_num());
                    view.setAccessnum(String.valueOf(viewNum));
                }
                if (operaOnlineRecommendModelList.get(i).getCollect_num() == null) {
                    view.setPraisenum("0");
                } else {
                    DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
                    String collectNum = df.format(operaOnlineRecommendModelList.get(i).getCollect_num());
                    view.setPraisenum(String.valueOf(collectNum));
                }
                //标签取每项的第一个元素，以逗号拼接
                List lableList = operaOnlineRecommendModelList.get(i).getLableList();
                if (lableList != null) {
                    if (lableList.size() != 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < lableList.size(); j++) {
                            List lableListName = (List) lableList.get(j);
                            // The comma is added only before the second and later labels, so there
                            // is no leading or trailing comma.
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(lableListName.get(0));
                        }
                        view.setLabels(true, sb.toString());
                    } else {
                        view.setLabels(true, "视频");
                    }
                } else {
                    view.setLabels(true, "视频");
                }
                splendidInformationRecommend.addView(view);
                // A final copy of the loop index is needed so the click listener can use it.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int ResourceType = operaOnlineRecommendModelList.get(finalI).getResource_type();
                        DecimalFormat df = new DecimalFormat("0");//格式化:避免数字显示为科学计数法
                        String logicProgramId = String.valueOf(df.format(operaOnlineRecommendModelList.get(finalI).getLogic_program_id()));//资源id
                        String que = operaOnlineRecommendModelList.get(finalI).getPublish_app_url();//资源链接
                        Tools.JumpToResDetail(context, ResourceType, logicProgramId, que);
                    }
                });
            }
        }
    }

    /**
     * Builds the classification menu with "全部" at position 0 followed by each categoryName in
     * response order, so a dropdown position p above 0 refers to data item p - 1.
     */
    public void addOperaOnlineClassifyType(List<HashMap<String, Object>> data) {
        //初始化数据
        mTextArray.clear();
        mViewArray.clear();
        operaOnlineClassify.removeAllViews();
        operaOnlineClassifyTypeList.clear();
        operaOnlineClassifyTypeList.add("全部");
        for (int i = 0; i < data.size(); i++) {
            operaOnlineClassifyTypeList.add(data.get(i).get("categoryName").toString());
        }
        operaOnlineClassifyView = new SingleListFilterView(context, operaOnlineClassifyTypeList, "全部");
        //添加下拉的内容，
        mViewArray.add(operaOnlineClassifyView);
        //筛选标题数组
        mTextArray.add("全部");
        //绑定数据
        operaOnlineClassify.setValue(mTextArray, mViewArray);
        //自定义点击事件，clickKey--选中的文字
        operaOnlineClassifyView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String clickKey, int position) {
                operaOnlineClassify.closeView();
                operaOnlineClassify.setTitle(clickKey, 0);
                // Position 0 stands for "全部"; any other position, e.g. 2, reads categoryId from
                // data.get(1).
                if (position == 0){
                    classifyId = " ";
                }else{
                    DecimalFormat df = new DecimalFormat("0");
                    classifyId = String.valueOf(df.format(data.get(position - 1).get("categoryId")));
                }
                // Reloads page "1" with the new classification while keeping the current sortId.
                loadRecycleViewData(classifyId, categoryId, sortId, page, rows);
            }
        });
    }

    @Override
    public OperaOnlinePresent getmPresenter() {
        return new OperaOnlinePresent(this);
    }

    /**
     * Both carousels are paused while the screen is in the background; onStart and onResume both
     * start them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        splendidInformationBanner.pause();
        operaOnlineBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        splendidInformationBanner.start();
        operaOnlineBanner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        splendidInformationBanner.start();
        operaOnlineBanner.start();
    }
    /**
     * 点击方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.questions_tv:
                // The questions text opens the H5 page in the web view screen.
                DetailWebViewActivity.launch(context, AppConstant.H5_URL);
                break;
            case R.id.questions_cancel:
                // Closing hides the whole questions bar for the rest of this activity instance.
                questionsLl.setVisibility(View.GONE);
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles a first page: hides the empty view, records page and totalPage, and installs a new
     * adapter so the grid starts over.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        rlEmpty.setVisibility(View.GONE);
        operaOnlineRecycleView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> rows = data.getRows();
        pageNumber = data.getPage();
        totalPage = data.getTotalPage();
        operaOnlineAdapter = new OperaOnlineAdapter(R.layout.common_item, rows);
        // The adapter's own load more is turned off because paging is driven by the
        // SmartRefreshLayout listener.
        operaOnlineAdapter.setEnableLoadMore(false);
        operaOnlineRecycleView.setAdapter(operaOnlineAdapter);
        operaOnlineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecimalFormat df = new DecimalFormat("0");
                // The item's numeric id is formatted without decimals and opened as details type
                // "4".
                String s = df.format(rows.get(position).get("id"));
                CommonParticularsActivity.launch(context, s, "4");
            }
        });
    }

    /**
     * Replaces the grid with the empty layout; setNewData switches them back.
     */
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        operaOnlineRecycleView.setVisibility(View.GONE);
    }

    /**
     * Appends a later page; it depends on the adapter created by an earlier setNewData and updates
     * pageNumber but not totalPage.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> data) {
        List<HashMap<String, Object>> rows = data.getRows();
        pageNumber = data.getPage();
        operaOnlineAdapter.addData(rows);
        // Redraws the whole grid after the rows have been appended.
        operaOnlineAdapter.notifyDataSetChanged();
    }
}
