/*
 * Builds a home screen that fills one scrolling page with four auto-playing carousels, a
 * hot-recommend card, two short card rows and three two-column grids, all fed through the
 * presenter. initData looks up the views and then sends one getRecommend request per section, each
 * tagged with a column key. The replies come back through showData, which switches on that key,
 * turns each raw map into a model by a Gson round trip and hands the list to the matching show or
 * grid method. Pull-to-refresh repeats the same requests. Item clicks go to Tools.JumpToResDetail
 * with a type, an id printed without decimals and an app URL, and the carousels are started and
 * paused with the fragment lifecycle.
 */
package com.fenberen.phone.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.HomeCommonRecyclerViewAdapter;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.model.HomeBannerModel;
import com.fenberen.phone.model.HusbandmanArenaModel;
import com.fenberen.phone.model.OperaCartoonBannerModel;
import com.fenberen.phone.model.OperaCartoonItemModel;
import com.fenberen.phone.model.SplendidInformationBannerModel;
import com.fenberen.phone.model.SplendidSubjectBannerModel;
import com.fenberen.phone.present.home.HomePresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.CommonSecondLevelActivity;
import com.fenberen.phone.ui.activity.SearchActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaAnimeActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaNewTalkActivity;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.HotRecommendView;
import com.fenberen.phone.widget.HusbandmanArenaItemView;
import com.fenberen.phone.widget.OperaCartoonView;
import com.fenberen.phone.widget.ToolbarScrollView;
import com.fenberen.phone.widget.TransparentScrollViewToolBar;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标题栏和Banner悬停+ViewPager+RecyclerView
 */
public class HomeFragment extends BaseFragment<HomePresent> implements View.OnClickListener,
        TransparentScrollViewToolBar.OnScrollStateListener {

    private MZBannerView homeBanner;//Banner轮播的控件，可设置图片,也可以设置自定义的布局
    /**
     * Shared by every page holder of the top carousel: each createView call overwrites it with the
     * newly inflated image, and onBind loads into whatever it points to at that moment.
     */
    private ImageView mImageView;
    private TransparentScrollViewToolBar mTransparentToolBar;
    private RelativeLayout llTop;
    private ToolbarScrollView mMyScrollView;
    private SmartRefreshLayout homeRefresh;//刷新控件
    private TextView ivSearch;
    /**
     * Pages shown by viewPagerHome; initViewPager fills it with one inflated layout, and the
     * adapter's count, add and remove calls all index into it.
     */
    private ArrayList<View> pageview;
    private TextView husbandmanArenaMore;
    private LinearLayout hotRecommendLl;
    /**
     * 热门推荐和热门推荐下面的banner
     */
    private LinearLayout llHotRecommend;
    private MZBannerView splendidInformationBanner;
    private MZBannerView operaCartoonBanner;
    private MZBannerView splendidSubjectBanner;
    private ImageView splendidInformationBannerImageView;
    private TextView splendidInformationBannerTitle;
    private TextView splendidInformationBannerTime;
    private LinearLayout llHusbandmanArena;
    private TextView operaCartoonMore;
    private TextView splendidSubjectMore;
    private LinearLayout llOperaCartoon;
    private ImageView operaCartoonBannerImageView;
    private ImageView splendidSubjectBannerImageView;
    private TextView splendidSubjectTv;
    /**
     * 小视频
     */
    private RecyclerView smallVideoRecyclerView;
    /**
     * Reassigned by each of the three grid setup methods, so it refers to whichever grid was built
     * last; each grid keeps its own adapter through setAdapter.
     */
    private HomeCommonRecyclerViewAdapter homeCommonRecyclerViewAdapter;
    /**
     * stars award prefecture
     */
    private RecyclerView starsAwardPrefectureRecyclerView;
    private TextView starsAwardPrefectureMore;
    private TextView activityAreaMore;
    /**
     * activity area
     */
    private RecyclerView activityAreaRecyclerView;
    /**
     * viewpager指示器1,2
     */
    private ImageView indicator_normal1;
    private ImageView indicator_normal2;

    /**
     * Entries of the information carousel, capped at six by showSplendidInformationBannerData. The
     * carousel's click listener indexes this list by page position, so it must hold exactly the
     * items that setPages received.
     */
    List<SplendidInformationBannerModel> splendidInformationBannerList = new ArrayList<>();
    /**
     * Up to seven entries kept by showDataTwo; only index 6 is displayed, as the hot-recommend
     * card.
     */
    List<SplendidInformationBannerModel> splendidInformationBannerListTwo = new ArrayList<>();
    private ViewPager viewPagerHome;
    /**
     * Banner height minus top bar height in pixels, measured once after layout and given to the
     * toolbar as its offset; e.g. a 607 px banner under a 150 px bar gives 457.
     */
    private int mHeadValue;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because the two calls after it read homeBanner, llTop,
        // mTransparentToolBar, mMyScrollView and viewPagerHome, which stay null until initView
        // looks them up.
        initView();
        initTransparentListener();
        initViewPager();
    }

    /**
     * Looks up every view from the inflated root, wires the search and "more" links to onClick,
     * sizes the top banner, registers pull-to-refresh and sends the first round of data requests.
     */
    private void initView() {
        homeBanner = getView().findViewById(R.id.home_banner);
        splendidInformationBanner = getView().findViewById(R.id.splendid_information_banner);
        operaCartoonBanner = getView().findViewById(R.id.opera_cartoon_banner);
        splendidSubjectBanner = getView().findViewById(R.id.splendid_subject_banner);
        viewPagerHome = getView().findViewById(R.id.viewPager_home);
        indicator_normal1 = getView().findViewById(R.id.indicator_normal1);
        indicator_normal2 = getView().findViewById(R.id.indicator_normal2);
        llHotRecommend = getView().findViewById(R.id.ll_hot_recommend);
        llHusbandmanArena = getView().findViewById(R.id.ll_husbandman_arena);
        mTransparentToolBar = getView().findViewById(R.id.main_bar);
        llTop = getView().findViewById(R.id.ll_top);
        mMyScrollView = getView().findViewById(R.id.main_sv_root);
        smallVideoRecyclerView = getView().findViewById(R.id.small_video_recyclerview);
        starsAwardPrefectureRecyclerView = getView().findViewById(R.id.stars_award_prefecture_recyclerview);
        activityAreaRecyclerView = getView().findViewById(R.id.activity_area_recyclerview);
        llOperaCartoon = getView().findViewById(R.id.ll_opera_cartoon);
        splendidSubjectTv = getView().findViewById(R.id.splendid_subject_tv);
        husbandmanArenaMore = getView().findViewById(R.id.husbandman_arena_more);
        operaCartoonMore = getView().findViewById(R.id.opera_cartoon_more);
        splendidSubjectMore = getView().findViewById(R.id.splendid_subject_more);
        starsAwardPrefectureMore = getView().findViewById(R.id.stars_award_prefecture_more);
        activityAreaMore = getView().findViewById(R.id.activity_area_more);
        ivSearch = getView().findViewById(R.id.iv_search);
        hotRecommendLl = getView().findViewById(R.id.hot_recommend_ll);
        // All six links share onClick, which tells them apart by view id.
        ivSearch.setOnClickListener(this);
        husbandmanArenaMore.setOnClickListener(this);
        starsAwardPrefectureMore.setOnClickListener(this);
        activityAreaMore.setOnClickListener(this);
        operaCartoonMore.setOnClickListener(this);
        splendidSubjectMore.setOnClickListener(this);
        //设置Banner控件的宽高
        ViewGroup.LayoutParams layoutParams = homeBanner.getLayoutParams();
        // The banner spans the screen width at a 16:9 ratio. Integer maths truncates, so a 1080 px
        // screen gives 1080 * 9 / 16 = 607 px, with the half pixel dropped.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
        homeBanner.setLayoutParams(layoutParams);

        homeRefresh = getView().findViewById(R.id.home_refresh);
        // A refresh sends the same ten requests as the first load below, so every section is
        // rebuilt from whatever replies arrive, not patched.
        homeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initHomeBanner();
                initSplendidInformationBanner();
                initHotRecommend();
                initOperaCartoonBanner();
                initOperaCartoon();
                initSplendidSubjectBanner();
                getSmallVideoData();
                getStarsAwardPrefectureData();
                getActivityAreaData();
                initHusbandmanArena();
                // Called as soon as the request calls return; nothing here waits for showData or
                // initLiveData to run.
                homeRefresh.finishRefresh();
            }
        });

        // First load, in the same order as a refresh; each call only builds a request, so the
        // order of the replies is not tied to this order.
        initHomeBanner();
        initSplendidInformationBanner();
        initHotRecommend();
        initOperaCartoonBanner();
        initOperaCartoon();
        initSplendidSubjectBanner();
        getSmallVideoData();
        getStarsAwardPrefectureData();
        getActivityAreaData();
        initHusbandmanArena();
    }


    /**
     * 获取轮播图数据
     */
    private void initHomeBanner() {
        // Each request map carries the column key that showData later matches, plus page 1 and a
        // row count, here eight rows for the top carousel.
        HashMap<String, String> homeBannerPublishColumnDic = new HashMap<>();
        homeBannerPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_8");
        homeBannerPublishColumnDic.put("page", "1");
        homeBannerPublishColumnDic.put("rows", "8");
        getP().getRecommend(homeBannerPublishColumnDic);
    }

    /**
     * 精彩资讯banner
     */
    private void initSplendidInformationBanner() {
        // Asks for seven rows although the carousel shows at most six;
        // showSplendidInformationBannerData drops the rest.
        HashMap<String, String> splendidInformationBannerPublishColumnDic = new HashMap<>();
        splendidInformationBannerPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_9");
        splendidInformationBannerPublishColumnDic.put("page", "1");
        splendidInformationBannerPublishColumnDic.put("rows", "7");
        getP().getRecommend(splendidInformationBannerPublishColumnDic);
    }


    /**
     * 展示Banner数据
     */
    public void showData(List<HashMap<String, Object>> mData, String order) {
        // order is matched against the column keys sent by the request methods in this class; a
        // key with no case is ignored and its data is dropped.
        switch (order) {
            case "PUBLISH_COLUMN_DIC_8":
                List<HomeBannerModel> homeBannerModelList = new ArrayList<HomeBannerModel>();
                for (int i = 0; i < mData.size(); i++) {
                    // Each map is written back to JSON and parsed into the model class, so model
                    // fields are filled only where their names match the map's keys. A new Gson is
                    // built twice per entry.
                    HomeBannerModel homeBannerModel = new Gson().fromJson(new Gson().toJson(mData.get(i)), HomeBannerModel.class);
                    homeBannerModelList.add(homeBannerModel);
                }
                showHomeData(homeBannerModelList);
                break;
            case "PUBLISH_COLUMN_DIC_9":
                List<SplendidInformationBannerModel> list2 = new ArrayList<SplendidInformationBannerModel>();
                for (int i = 0; i < mData.size(); i++) {
                    SplendidInformationBannerModel splendidInformationBannerModel = new Gson().fromJson(new Gson().toJson(mData.get(i)), SplendidInformationBannerModel.class);
                    list2.add(splendidInformationBannerModel);
                }
                showSplendidInformationBannerData(list2);
                break;
            case "PUBLISH_COLUMN_DIC_10":
                List<OperaCartoonBannerModel> list3 = new ArrayList<OperaCartoonBannerModel>();
                for (int i = 0; i < mData.size(); i++) {
                    OperaCartoonBannerModel operaCartoonBannerModel = new Gson().fromJson(new Gson().toJson(mData.get(i)), OperaCartoonBannerModel.class);
                    list3.add(operaCartoonBannerModel);
                }
                showOperaCartoonBannerData(list3);
                break;
            case "PUBLISH_COLUMN_DIC_11":
                List<OperaCartoonItemModel> list4 = new ArrayList<OperaCartoonItemModel>();
                for (int i = 0; i < mData.size(); i++) {
                    OperaCartoonItemModel operaCartoonItemModel = new Gson().fromJson(new Gson().toJson(mData.get(i)), OperaCartoonItemModel.class);
                    list4.add(operaCartoonItemModel);
                }
                showOperaCartoonItemData(list4);
                break;
            case "PUBLISH_COLUMN_DIC_12":
                List<SplendidSubjectBannerModel> list5 = new ArrayList<SplendidSubjectBannerModel>();
                for (int i = 0; i < mData.size(); i++) {
                    SplendidSubjectBannerModel splendidSubjectBannerModel = new Gson().fromJson(new Gson().toJson(mData.get(i)), SplendidSubjectBannerModel.class);
                    list5.add(splendidSubjectBannerModel);
                }
                showSplendidSubjectBannerModelListData(list5);
                break;
            case "PUBLISH_COLUMN_DIC_13":
                // The grid sections keep the raw maps; their adapter and click handlers read
                // fields by key instead of through a model class.
                initSmallVideoRecyclerView(mData);
                break;
            case "PUBLISH_COLUMN_DIC_14":
                List<HusbandmanArenaModel> list6 = new ArrayList<HusbandmanArenaModel>();
                for (int i = 0; i < mData.size(); i++) {
                    HusbandmanArenaModel husbandmanArenaModel = new Gson().fromJson(new Gson().toJson(mData.get(i)), HusbandmanArenaModel.class);
                    list6.add(husbandmanArenaModel);
                }
                showHusbandmanArenaData(list6);
                break;
            case "PUBLISH_COLUMN_DIC_15":
                initStarsAwardPrefectureRecyclerView(mData);
                break;
            case "PUBLISH_COLUMN_DIC_16":
                initActivityAreaRecyclerView(mData);
                break;

        }
    }

    /**
     * Binds the top carousel: click listener, dot indicators, page holders, then auto-play. Each
     * refresh calls it again with a new list, replacing the pages and the listener.
     */
    private void showHomeData(List<HomeBannerModel> homeBannerModelList) {
        homeBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            /**
             * 点击页面监听事件
             * @param view
             * @param position
             */
            @Override
            public void onPageClick(View view, int position) {
                // position indexes the same list given to setPages, so a click opens the resource
                // of the page shown.
                int resource_type = homeBannerModelList.get(position).getResource_type();
                String publish_app_url = homeBannerModelList.get(position).getPublish_app_url();
                // DecimalFormat("0") prints the id with no fraction digits, so a number such as
                // 1234.0 becomes "1234"; a fractional part would be rounded half-even, 2.5 giving
                // "2".
                String logic_program_id = String.valueOf(new DecimalFormat("0").format(homeBannerModelList.get(position).getLogic_program_id()));
                Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
            }
        });

        /**
         * 设置小圆点指示器是否可见
         */
        homeBanner.setIndicatorVisible(true);
        //设置小圆点指示器背景
        homeBanner.setIndicatorRes(R.drawable.unselecter_bg, R.drawable.selecter_bg);
        /**
         * 1、设置数据
         * 2、设置BannerViewHolder
         */
        homeBanner.setPages(homeBannerModelList, new MZHolderCreator<MZViewHolder<HomeBannerModel>>() {
            @Override
            public MZViewHolder<HomeBannerModel> createViewHolder() {
                return new MZViewHolder<HomeBannerModel>() {

                    @Override
                    public View createView(Context context) {
                        //返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        mImageView = view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, HomeBannerModel homeBannerModel) {
                        //数据绑定
                        ILFactory.getLoader().loadNet(mImageView, "http://media.example/standard/pic" + homeBannerModel.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        //开始轮播
        homeBanner.start();
    }

    private void showSplendidInformationBannerData(List<SplendidInformationBannerModel> splendidInformationBannerModelList) {
        // Clearing before refilling keeps the reused list at six items or fewer across refreshes,
        // since the same list object feeds both setPages and the click listener.
        splendidInformationBannerList.clear();
        // Math.min caps the carousel at six. With the seven rows requested, indices 0 to 5 are
        // shown here, and showDataTwo is the method that shows index 6 of the same column.
        for (int i = 0; i < Math.min(splendidInformationBannerModelList.size(), 6); i++) {
            splendidInformationBannerList.add(splendidInformationBannerModelList.get(i));
        }
        splendidInformationBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            /**
             * 点击页面监听事件
             * @param view
             * @param position
             */
            @Override
            public void onPageClick(View view, int position) {
                // Reads from the capped field list rather than the argument, which matches the
                // pages given to setPages.
                int resource_type = splendidInformationBannerList.get(position).getResource_type();
                String logic_program_id = String.valueOf(new DecimalFormat("0").format(splendidInformationBannerList.get(position).getLogic_program_id()));
                String publish_app_url = splendidInformationBannerList.get(position).getPublish_app_url();
                Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
            }
        });
        /**
         * 设置小圆点指示器是否可见
         */
        splendidInformationBanner.setIndicatorVisible(false);
        splendidInformationBanner.setPages(splendidInformationBannerList, new MZHolderCreator<MZViewHolder<SplendidInformationBannerModel>>() {
            @Override
            public MZViewHolder<SplendidInformationBannerModel> createViewHolder() {
                return new MZViewHolder<SplendidInformationBannerModel>() {

                    @Override
                    public View createView(Context context) {
                        //返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.splendid_information_banner_item, null);
                        // The image, title and time fields are overwritten on each createView, and
                        // onBind writes into whichever views were assigned last.
                        splendidInformationBannerImageView = view.findViewById(R.id.splendid_information_banner_image);
                        splendidInformationBannerTitle = view.findViewById(R.id.splendid_information_banner_titile);
                        splendidInformationBannerTime = view.findViewById(R.id.splendid_information_banner_time);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, SplendidInformationBannerModel splendidInformationBannerModel) {
                        //数据绑定
                        ILFactory.getLoader().loadNet(splendidInformationBannerImageView, "http://media.example/standard/pic" + splendidInformationBannerModel.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                        splendidInformationBannerTitle.setText(splendidInformationBannerModel.getLogic_program_name());
                        // The value of getTime() on create_time is passed to Tools.stringForTime
                        // to build the displayed time text.
                        splendidInformationBannerTime.setText(Tools.stringForTime(splendidInformationBannerModel.getCreate_time().getTime()));
                    }
                };
            }
        });
        //开始轮播
        splendidInformationBanner.start();
    }

    /**
     * Same pattern as the top carousel, with its own indicator drawables; the full reply list is
     * used, with no cap applied here.
     */
    private void showOperaCartoonBannerData(List<OperaCartoonBannerModel> operaCartoonBannerModelList) {
        operaCartoonBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            /**
             * 点击页面监听事件
             * @param view
             * @param position
             */
            @Override
            public void onPageClick(View view, int position) {
                int resource_type = operaCartoonBannerModelList.get(position).getResource_type();
                // The id is printed without decimals in the same way as the other click handlers,
                // so whole-number ids lose their ".0".
                String logic_program_id = String.valueOf(new DecimalFormat("0").format(operaCartoonBannerModelList.get(position).getLogic_program_id()));
                String publish_app_url = operaCartoonBannerModelList.get(position).getPublish_app_url();
                Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
            }
        });

        /**
         * 设置小圆点指示器是否可见
         */
        operaCartoonBanner.setIndicatorVisible(true);
        //设置小圆点指示器背景
        operaCartoonBanner.setIndicatorRes(R.drawable.opera_cartoon_banner_unselecter_bg, R.drawable.opera_cartoon_banner_selecter_bg);
        /**
         * 1、设置数据
         * 2、设置BannerViewHolder
         */
        operaCartoonBanner.setPages(operaCartoonBannerModelList, new MZHolderCreator<MZViewHolder<OperaCartoonBannerModel>>() {
            @Override
            public MZViewHolder<OperaCartoonBannerModel> createViewHolder() {
                return new MZViewHolder<OperaCartoonBannerModel>() {

                    @Override
                    public View createView(Context context) {
                        //返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        operaCartoonBannerImageView = view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, OperaCartoonBannerModel operaCartoonBannerModel) {
                        //数据绑定
                        ILFactory.getLoader().loadNet(operaCartoonBannerImageView, "http://media.example/standard/pic" + operaCartoonBannerModel.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        //开始轮播
        operaCartoonBanner.start();
    }

    private void showOperaCartoonItemData(List<OperaCartoonItemModel> operaCartoonItemModelList) {
        // Clearing first keeps a refresh from appending a second set of cards next to the old
        // ones.
        llOperaCartoon.removeAllViews();
        // At most two cards, though four rows are requested. The first card gets no left margin
        // and the second a 10 px gap, since layout margins are in pixels.
        for (int i = 0; i < Math.min(operaCartoonItemModelList.size(), 2); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (i == 0 ? 0 : 10);
            OperaCartoonView operaCartoonView = new OperaCartoonView(context);
            operaCartoonView.setImg("http://media.example/standard/pic" + operaCartoonItemModelList.get(i).getApp_poster_url());
            operaCartoonView.setTitle(operaCartoonItemModelList.get(i).getLogic_program_name());
            operaCartoonView.setAccessnum(operaCartoonItemModelList.get(i).getView_num() + "");
            operaCartoonView.setPraisenum(operaCartoonItemModelList.get(i).getCollect_num() + "");
            // Each label entry is a list whose first element is the label text, and those texts
            // are joined with commas; e.g. [["A",1],["B",2]] gives "A,B".
            List<List<Object>> lableList = operaCartoonItemModelList.get(i).getLableList();
            if (lableList != null) {
                if (lableList.size() != 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int j = 0; j < lableList.size(); j++) {
                        List<Object> objects = lableList.get(j);
                        // The comma goes only between entries, never before the first one.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(objects.get(0));
                    }
                    operaCartoonView.setLabels(true, stringBuilder.toString());
                } else {
                    // An empty label list, like a missing one in the branch below, falls back to
                    // the fixed video label.
                    operaCartoonView.setLabels(true, "视频");
                }
            } else {
                operaCartoonView.setLabels(true, "视频");
            }
            llOperaCartoon.addView(operaCartoonView, params);
            // Copy of the loop index for the click listener to capture, since i itself keeps
            // changing.
            int finalI = i;
            operaCartoonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int resource_type = operaCartoonItemModelList.get(finalI).getResource_type();
                    String logic_program_id = String.valueOf(new DecimalFormat("0").format(operaCartoonItemModelList.get(finalI).getLogic_program_id()));
                    String publish_app_url = operaCartoonItemModelList.get(finalI).getPublish_app_url();
                    Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
                }
            });
        }

    }

    /**
     * Binds the subject carousel without dots and keeps splendidSubjectTv showing the name of the
     * page currently selected.
     */
    private void showSplendidSubjectBannerModelListData(List<SplendidSubjectBannerModel> splendidSubjectBannerModelList) {
        /**
         * 点击页面监听事件
         */
        splendidSubjectBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            /**
             * 点击页面监听事件
             * @param view
             * @param position
             */
            @Override
            public void onPageClick(View view, int position) {
                int resource_type = splendidSubjectBannerModelList.get(position).getResource_type();
                String publish_app_url = splendidSubjectBannerModelList.get(position).getPublish_app_url();
                String logic_program_id = String.valueOf(new DecimalFormat("0").format(splendidSubjectBannerModelList.get(position).getLogic_program_id()));
                Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
            }
        });
        /**
         * 设置小圆点指示器是否可见
         */
        splendidSubjectBanner.setIndicatorVisible(false);

        /**
         * 1、设置数据
         * 2、设置BannerViewHolder
         */
        splendidSubjectBanner.setPages(splendidSubjectBannerModelList, new MZHolderCreator<MZViewHolder<SplendidSubjectBannerModel>>() {
            @Override
            public MZViewHolder<SplendidSubjectBannerModel> createViewHolder() {
                return new MZViewHolder<SplendidSubjectBannerModel>() {

                    @Override
                    public View createView(Context context) {
                        //返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        splendidSubjectBannerImageView = view.findViewById(R.id.banner_image);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, SplendidSubjectBannerModel splendidSubjectBannerModel) {
                        //数据绑定
                        ILFactory.getLoader().loadNet(splendidSubjectBannerImageView, "http://media.example/standard/pic" + splendidSubjectBannerModel.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        //开始轮播
        splendidSubjectBanner.start();
        // Registered after start. onPageSelected reads from the same list given to setPages, so
        // page i maps straight to its model; the caption changes only on a page change, not for
        // the first page shown.
        splendidSubjectBanner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                splendidSubjectTv.setText(splendidSubjectBannerModelList.get(i).getLogic_program_name());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 获取热播推荐Banner数据
     */
    private void initHotRecommend() {
        // Uses getLiveRes instead of getRecommend and sends no column map.
        getP().getLiveRes();
    }

    /**
     * 展示热播推荐Banner里面的数据
     */
    public void initLiveData(HashMap<String, Object> liveData) {
        // Replaces any card already in the slot and makes the section visible again, undoing the
        // GONE that showDataTwo sets when it has too few items.
        llHotRecommend.removeAllViews();
        hotRecommendLl.setVisibility(View.VISIBLE);
        HotRecommendView hotRecommendView = new HotRecommendView(context);
        // Each key must be present in the map, since toString() is called on the value it looks
        // up.
        hotRecommendView.setTitle(liveData.get("liveProgramName").toString());
        hotRecommendView.setImg(liveData.get("liveAppPosterUrl").toString());
        hotRecommendView.setTagImg("0");
        String view_num = liveData.get("view_num").toString();
        // Keeps the text before the first dot, so a view count that prints as "120.0" is shown as
        // "120".
        hotRecommendView.setAccessnum(view_num.substring(0, view_num.indexOf(".")));
        hotRecommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the live item through CommonParticularsActivity directly, not
                // JumpToResDetail, with the id printed without decimals and the fixed type
                // argument "5".
                String logic_program_id = String.valueOf(new DecimalFormat("0").format(liveData.get("liveProgramId")));
                CommonParticularsActivity.launch(context, logic_program_id, "5");
            }
        });
        llHotRecommend.addView(hotRecommendView);
    }


    /**
     * 获取热门推荐下面的banner数据
     */
    public void showsplendidInformationBannerData() {
        // Builds the same column key and page size as initSplendidInformationBanner but sends them
        // through getRecommendTwo.
        HashMap<String, String> map = new HashMap<>();
        map.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_9");
        map.put("page", "1");
        map.put("rows", "7");
        getP().getRecommendTwo(map);
    }

    /**
     * Converts the maps to models, keeps up to seven, and shows the seventh one (index 6) as the
     * hot-recommend card; with six or fewer the whole section is hidden.
     */
    public void showDataTwo(List<HashMap<String, Object>> order) {
        List<SplendidInformationBannerModel> splendidInformationBannerModelList = new ArrayList<SplendidInformationBannerModel>();
        for (int i = 0; i < order.size(); i++) {
            SplendidInformationBannerModel splendidInformationBannerModel = new Gson().fromJson(new Gson().toJson(order.get(i)), SplendidInformationBannerModel.class);
            splendidInformationBannerModelList.add(splendidInformationBannerModel);
        }
        splendidInformationBannerListTwo.clear();
        // Cap of seven; e.g. ten entries keep indices 0 to 6, while five entries keep all five and
        // lead to the hidden branch below.
        for (int i = 0; i < Math.min(splendidInformationBannerModelList.size(), 7); i++) {
            splendidInformationBannerListTwo.add(splendidInformationBannerModelList.get(i));
        }
        // Cleared before either branch, so the slot is empty whenever the section is hidden.
        llHotRecommend.removeAllViews();
        if (splendidInformationBannerListTwo != null && splendidInformationBannerListTwo.size() > 6) {
            hotRecommendLl.setVisibility(View.VISIBLE);
            HotRecommendView hotRecommendView = new HotRecommendView(context);
            hotRecommendView.setTitle(splendidInformationBannerListTwo.get(6).getLogic_program_name());
            // This card reads poster_url, where the other sections build their images from
            // app_poster_url.
            hotRecommendView.setImg("http://media.example/standard/pic" + splendidInformationBannerListTwo.get(6).getPoster_url());
            hotRecommendView.setTagImg("3");
            hotRecommendView.setAccessnum(splendidInformationBannerListTwo.get(6).getView_num() + "");
            hotRecommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads index 6 from the field list at click time, so after a
                    // later refresh the card opens whatever that refresh stored there.
                    int resource_type = splendidInformationBannerListTwo.get(6).getResource_type();
                    String logic_program_id = String.valueOf(new DecimalFormat("0").format(splendidInformationBannerListTwo.get(6).getLogic_program_id()));
                    String publish_app_url = splendidInformationBannerListTwo.get(6).getPublish_app_url();
                    Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
                }
            });
            llHotRecommend.addView(hotRecommendView);
        } else {
            hotRecommendLl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置viewpager方法
     */
    private void initViewPager() {
        // A single page, inflated from item01; its root must be a LinearLayout for the casts below
        // to succeed.
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.item01, null);
        pageview = new ArrayList<View>();
        pageview.add(view1);
        //给页面中的TextView设置点击事件
        for (int i = 0; i < pageview.size(); i++) {
            // Only direct TextView children of the page root get onClick; views nested deeper are
            // not reached.
            for (int j = 0; j < ((LinearLayout) (pageview.get(i))).getChildCount(); j++) {
                if (((LinearLayout) (pageview.get(i))).getChildAt(j) instanceof TextView) {
                    ((LinearLayout) (pageview.get(i))).getChildAt(j).setOnClickListener(this);
                }
            }
        }
        //数据适配器
        PagerAdapter adapter = new PagerAdapter() {
            //页面数量
            @Override
            public int getCount() {
                return pageview.size();
            }

            //判断页面view是否对应instantiateItem返回的对象
            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check is enough.
                return arg0 == arg1;
            }

            //从ViewPager中移除页面
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            //把页面加入ViewPager并作为返回值返回
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                // Adds the stored page view rather than inflating a new one, so the same view
                // object is reused each time the page is shown.
                return pageview.get(position);
            }
        };
        //绑定适配器
        viewPagerHome.setAdapter(adapter);
        // Swaps which indicator image shows as selected for positions 0 and 1; any other position
        // leaves both unchanged.
        viewPagerHome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        indicator_normal1.setBackground(getResources().getDrawable(R.mipmap.indicator_select));
                        indicator_normal2.setBackground(getResources().getDrawable(R.mipmap.indicator_normal));
                        break;
                    case 1:
                        indicator_normal1.setBackground(getResources().getDrawable(R.mipmap.indicator_normal));
                        indicator_normal2.setBackground(getResources().getDrawable(R.mipmap.indicator_select));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * 设置标题栏和Banner悬停
     */
    private void initTransparentListener() {
        mTransparentToolBar.setOnScrollStateListener(this);
        // Measured heights are known only after layout, so the offset is computed in a global
        // layout listener that removes itself after the first pass and runs once.
        homeBanner.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // removeOnGlobalLayoutListener exists from API 16, which is why the method
                    // carries this annotation.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        mHeadValue = homeBanner.getMeasuredHeight() -
                                llTop.getMeasuredHeight();
                        mTransparentToolBar.setOffset(mHeadValue);
                        homeBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        mTransparentToolBar.setBgColor(getResources().getColor(R.color.white));
        mMyScrollView.setTitleBar(mTransparentToolBar);
    }

    /**
     * Required by OnScrollStateListener; the scroll fraction is ignored here.
     */
    @Override
    public void updateFraction(float fraction) {

    }

    /**
     * Six rows for the opera carousel, all of which showOperaCartoonBannerData turns into pages.
     */
    private void initOperaCartoonBanner() {
        HashMap<String, String> operaCartoonPublishColumnDic = new HashMap<>();
        operaCartoonPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_10");
        operaCartoonPublishColumnDic.put("page", "1");
        operaCartoonPublishColumnDic.put("rows", "6");
        getP().getRecommend(operaCartoonPublishColumnDic);
    }

    /**
     * Four rows requested, of which showOperaCartoonItemData shows the first two.
     */
    private void initOperaCartoon() {
        HashMap<String, String> operaCartoonPublishColumnDic = new HashMap<>();
        operaCartoonPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_11");
        operaCartoonPublishColumnDic.put("page", "1");
        operaCartoonPublishColumnDic.put("rows", "4");
        getP().getRecommend(operaCartoonPublishColumnDic);
    }

    /**
     * Ten rows; the subject carousel pages through all of them.
     */
    private void initSplendidSubjectBanner() {
        HashMap<String, String> splendidSubjectPublishColumnDic = new HashMap<>();
        splendidSubjectPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_12");
        splendidSubjectPublishColumnDic.put("page", "1");
        splendidSubjectPublishColumnDic.put("rows", "10");
        getP().getRecommend(splendidSubjectPublishColumnDic);
    }

    /**
     * Four rows, matching the cap of four in initSmallVideoRecyclerView.
     */
    private void getSmallVideoData() {
        HashMap<String, String> smallVideoPublishColumnDic = new HashMap<>();
        smallVideoPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_13");
        smallVideoPublishColumnDic.put("page", "1");
        smallVideoPublishColumnDic.put("rows", "4");
        getP().getRecommend(smallVideoPublishColumnDic);
    }

    /**
     * Four rows for the second grid, again matching the four-item cap of its setup method.
     */
    private void getStarsAwardPrefectureData() {
        HashMap<String, String> starsAwardPrefecturePublishColumnDic = new HashMap<>();
        starsAwardPrefecturePublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_15");
        starsAwardPrefecturePublishColumnDic.put("page", "1");
        starsAwardPrefecturePublishColumnDic.put("rows", "4");
        getP().getRecommend(starsAwardPrefecturePublishColumnDic);
    }

    /**
     * Four rows for the third grid, which initActivityAreaRecyclerView caps at four.
     */
    private void getActivityAreaData() {
        HashMap<String, String> hotSalesPublishColumnDic = new HashMap<>();
        hotSalesPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_16");
        hotSalesPublishColumnDic.put("page", "1");
        hotSalesPublishColumnDic.put("rows", "4");
        getP().getRecommend(hotSalesPublishColumnDic);
    }

    /**
     * 初始化小视频的RecyclerView
     */
    private void initSmallVideoRecyclerView(List<HashMap<String, Object>> mData) {
        // Two columns, so four items fill two rows.
        smallVideoRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        List<HashMap<String, Object>> smallVideoData = new ArrayList();
        // Copies at most four maps. The click handler below indexes mData, whose first four
        // entries are the same maps, so grid positions line up with it.
        for (int i = 0; i < Math.min(mData.size(), 4); i++) {
            smallVideoData.add(mData.get(i));
        }
        homeCommonRecyclerViewAdapter = new HomeCommonRecyclerViewAdapter(R.layout.common_item, smallVideoData);
        smallVideoRecyclerView.setAdapter(homeCommonRecyclerViewAdapter);
        homeCommonRecyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // resource_type is printed without decimals and parsed back to an int, e.g. 2.0
                // becomes "2" and then 2.
                int resourceType = Integer.valueOf(String.valueOf(new DecimalFormat("0").format(mData.get(position).get("resource_type"))));
                String logicProgramId = String.valueOf(new DecimalFormat("0").format(mData.get(position).get("logic_program_id")));
                // publish_app_url must be present in the map, since toString() is called on it.
                String publishAppUrl = mData.get(position).get("publish_app_url").toString();
                Tools.JumpToResDetail(context, resourceType, logicProgramId, publishAppUrl);
            }
        });
    }

    private void showHusbandmanArenaData(List<HusbandmanArenaModel> husbandmanArenaModellList) {
        // Clearing first keeps a refresh from stacking duplicate rows.
        llHusbandmanArena.removeAllViews();
        // At most two rows shown out of the five requested; each row's listener captures its own
        // index.
        for (int i = 0; i < Math.min(husbandmanArenaModellList.size(), 2); i++) {
            HusbandmanArenaItemView husbandmanArenaItemView = new HusbandmanArenaItemView(context);
            husbandmanArenaItemView.setTitle(husbandmanArenaModellList.get(i).getLogic_program_name());
            husbandmanArenaItemView.setImg("http://media.example/standard/pic" + husbandmanArenaModellList.get(i).getApp_poster_url());
            // The row's time text comes from getTime() of create_time, formatted by
            // Tools.stringForTime as in the information carousel.
            husbandmanArenaItemView.setTime(Tools.stringForTime(husbandmanArenaModellList.get(i).getCreate_time().getTime()));
            llHusbandmanArena.addView(husbandmanArenaItemView);
            int finalI = i;
            husbandmanArenaItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int resource_type = husbandmanArenaModellList.get(finalI).getResource_type();
                    String logic_program_id = String.valueOf(new DecimalFormat("0").format(husbandmanArenaModellList.get(finalI).getLogic_program_id()));
                    String publish_app_url = husbandmanArenaModellList.get(finalI).getPublish_app_url();
                    Tools.JumpToResDetail(context, resource_type, logic_program_id, publish_app_url);
                }
            });
        }
    }

    /**
     * Five rows for this section, of which showHusbandmanArenaData shows two.
     */
    private void initHusbandmanArena() {
        HashMap<String, String> hotSalesPublishColumnDic = new HashMap<>();
        hotSalesPublishColumnDic.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_14");
        hotSalesPublishColumnDic.put("page", "1");
        hotSalesPublishColumnDic.put("rows", "5");
        getP().getRecommend(hotSalesPublishColumnDic);
    }

    /**
     * 初始化stars award prefecture的RecyclerView
     */
    private void initStarsAwardPrefectureRecyclerView(List<HashMap<String, Object>> mData) {
        // Same two-column, four-item pattern as the small video grid, with clicks indexing the
        // full reply list.
        starsAwardPrefectureRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        List<HashMap<String, Object>> starsAwardPrefectureData = new ArrayList();
        for (int i = 0; i < Math.min(mData.size(), 4); i++) {
            starsAwardPrefectureData.add(mData.get(i));
        }
        // Overwrites the shared adapter field; the grid itself keeps this adapter through
        // setAdapter.
        homeCommonRecyclerViewAdapter = new HomeCommonRecyclerViewAdapter(R.layout.common_item, starsAwardPrefectureData);
        starsAwardPrefectureRecyclerView.setAdapter(homeCommonRecyclerViewAdapter);
        homeCommonRecyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int resourceType = Integer.valueOf(String.valueOf(new DecimalFormat("0").format(mData.get(position).get("resource_type"))));
                String logicProgramId = String.valueOf(new DecimalFormat("0").format(mData.get(position).get("logic_program_id")));
                String publishAppUrl = mData.get(position).get("publish_app_url").toString();
                Tools.JumpToResDetail(context, resourceType, logicProgramId, publishAppUrl);
            }
        });
    }

    /**
     * 初始化lactivity area的RecyclerView
     */
    private void initActivityAreaRecyclerView(List<HashMap<String, Object>> mData) {
        // Same two-column, four-item pattern as the other two grids.
        activityAreaRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        List<HashMap<String, Object>> activityAreaData = new ArrayList();
        for (int i = 0; i < Math.min(mData.size(), 4); i++) {
            activityAreaData.add(mData.get(i));
        }
        homeCommonRecyclerViewAdapter = new HomeCommonRecyclerViewAdapter(R.layout.common_item, activityAreaData);
        activityAreaRecyclerView.setAdapter(homeCommonRecyclerViewAdapter);
        homeCommonRecyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same decimal-free formatting and int parsing of resource_type as the other
                // grids.
                int resourceType = Integer.valueOf(String.valueOf(new DecimalFormat("0").format(mData.get(position).get("resource_type"))));
                String logicProgramId = String.valueOf(new DecimalFormat("0").format(mData.get(position).get("logic_program_id")));
                String publishAppUrl = mData.get(position).get("publish_app_url").toString();
                Tools.JumpToResDetail(context, resourceType, logicProgramId, publishAppUrl);
            }
        });
    }

    @Override
    public HomePresent newP() {
        // The presenter that getP() returns in the request methods is built around this fragment.
        return new HomePresent(this);
    }

    /**
     * Plain factory with no arguments bundle; all data is requested after the view is set up.
     */
    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }


    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment; initView looks up all of its ids from it.
        return R.layout.fragment_home;
    }

    /**
     * 进入后台时停止轮播，回到前台时开始轮播
     */
    @Override
    public void onPause() {
        // Stops auto-play on all four carousels while the fragment is not in the foreground.
        super.onPause();
        //暂停
        homeBanner.pause();
        splendidInformationBanner.pause();
        operaCartoonBanner.pause();
        splendidSubjectBanner.pause();
    }

    @Override
    public void onResume() {
        // Restarts the four carousels; onStart does the same, so on a normal return to the
        // foreground start runs twice.
        super.onResume();
        //开始轮播
        homeBanner.start();
        splendidInformationBanner.start();
        operaCartoonBanner.start();
        splendidSubjectBanner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the carousels again here, so auto-play begins even before onResume runs.
        homeBanner.start();
        splendidInformationBanner.start();
        operaCartoonBanner.start();
        splendidSubjectBanner.start();
    }

    @Override
    public void onClick(View v) {
        // Each pair of ids sends a button from the pager page and its section's "more" link to the
        // same screen; a clicked view whose id has no case does nothing.
        switch (v.getId()) {
            case R.id.iv_search:
                SearchActivity.launch(context);
                break;
            case R.id.btn_bxdwt:
            case R.id.husbandman_arena_more:
                CommonSecondLevelActivity.launch(context, "百姓大舞台", String.valueOf(3842));
                break;
            case R.id.btn_hdzq:
            case R.id.activity_area_more:
                CommonSecondLevelActivity.launch(context, "活动专区", String.valueOf(967));
                break;
            case R.id.btn_qxjzq:
            case R.id.stars_award_prefecture_more:
                CommonSecondLevelActivity.launch(context, "群星奖专区", String.valueOf(3547));
                break;
            case R.id.opera_cartoon_more:
            case R.id.btn_xqdm:
                OperaAnimeActivity.launch(context, "戏曲动漫");
                break;
            case R.id.splendid_subject_more:
                OperaNewTalkActivity.launch(context, "戏曲新说");
                break;
        }
    }
}
