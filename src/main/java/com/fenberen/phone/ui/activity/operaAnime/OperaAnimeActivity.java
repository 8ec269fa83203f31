/*
 * Builds an opera screen with an auto-playing banner, a second text banner, a recommendation row,
 * a horizontal topic list and a tabbed pager of category fragments, plus a help dialog shown when
 * the screen is created. initData binds views and fires one presenter request per section. The
 * results come back through the public show and init callbacks. showData routes column results by
 * their column code, and the other callbacks each fill one container. The live-program callback
 * and the two-item recommendation callback both clear and refill the same operaOnlineRecommend
 * container, so whichever result arrives last decides what that row shows. The lifecycle methods
 * start and pause both banners.
 */
package com.fenberen.phone.ui.activity.operaAnime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.XFragmentAdapter;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.model.OperaAnimeBannerModel;
import com.fenberen.phone.model.OperaMiscellaneousHallTabLayoutBean;
import com.fenberen.phone.model.OperaOnlineBannerModel;
import com.fenberen.phone.model.OperaOnlineRecommendModel;
import com.fenberen.phone.present.operaAnime.OperaAnimePresent;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.ui.fragment.OperaMiscellaneousMallPagerFragment;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.ChildViewPager;
import com.fenberen.phone.widget.CustomDialog;
import com.fenberen.phone.widget.OperaNewTalkItemView;
import com.fenberen.phone.widget.OperaOnlineRecommendView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperaAnimeActivity extends BaseActivity<OperaAnimePresent> implements View.OnClickListener {
    private String name;
    private TextView tvBack,tvTitle;
    private MZBannerView operaAnimeBanner,operaOnlineBanner;
    private TextView operaOnlineMore,operaNewTalkMore,operaMiscellaneousHallMore;
    private LinearLayout operaOnlineRecommend,operaNewTalkContent;
    private TabLayout operaMiscellaneousHallTabLayout;
    private ChildViewPager operaMiscellaneousHallViewPager;
    /**
     * createView in each banner holder stores its inflated views in these fields, and onBind then
     * loads into whatever the fields hold at that moment.
     */
    private ImageView mImageView, operaOnlineBannerImageView;
    private TextView operaOnlineBannerTitle, operaOnlineBannerTime;
    private OperaMiscellaneousHallTabLayoutBean operaMiscellaneousHallTabLayoutBean;
    private List<OperaMiscellaneousHallTabLayoutBean> operaMiscellaneousHallTabLayoutBeanList;
    private String[] operaMiscellaneousHallTabLayoutTitles;
    /**
     * Each call to showOperaMiscellaneousMallTabLayout appends one pager fragment per category to
     * this list, and this class never clears it.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Created only on the first tab-data callback, after which it keeps the list and the title
     * array it was given then.
     */
    private XFragmentAdapter adapter;
    /**
     * Assigned in initDialog after the click listener is built but before the dialog is shown, so
     * it is non-null by the time any dialog button can be clicked.
     */
    private CustomDialog dialog = null;
    /**
     * The help strip. questions_cancel hides it, and either dialog button makes it visible again.
     */
    private RelativeLayout questionsLl;
    private ImageView questionsCancel;
    private TextView questionsTv;

    /**
     * The name travels as the "NAME" extra, which initView reads back as the toolbar title.
     */
    public static void launch(Activity from, String name) {
        Router.newIntent(from).putString("NAME",name).to(OperaAnimeActivity.class).launch();
    }

    /**
     * Each call builds a new presenter, so every init method below sends its request through its
     * own presenter instance.
     */
    @Override
    public OperaAnimePresent getmPresenter() {
        return new OperaAnimePresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opera_anime;
    }

    /**
     * The views must be bound before the dialog is built, because the dialog's listener touches
     * questionsLl.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initDialog();
    }

    /**
     * One listener serves both dialog buttons and tells them apart by view id.
     */
    private void initDialog() {
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches show the help strip before cancelling the dialog, so closing it
                // either way leaves the help entry on screen.
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        questionsLl.setVisibility(View.VISIBLE);
                        dialog.cancel();
                        break;
                    case R.id.questions_iv:
                        // Opens the same H5 page that the questions_tv entry opens in onClick.
                        DetailWebViewActivity.launch(context,AppConstant.H5_URL);
                        questionsLl.setVisibility(View.VISIBLE);
                        dialog.cancel();
                        break;
                }

            }
        };
        dialog = new CustomDialog.Builder(this).view(R.layout.opera_anime_dialog)
                .addViewOnclick(R.id.dialog_cancel,dialogListener)
                .addViewOnclick(R.id.questions_iv,dialogListener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        // Runs on every call to initData, so the dialog appears each time the screen is created.
        dialog.show();
    }

    /**
     * This depends on initView having assigned both banner fields first, or the start calls would
     * throw NullPointerException.
     */
    @Override
    public void onStart() {
        super.onStart();
        operaAnimeBanner.start();
        operaOnlineBanner.start();
    }

    /**
     * Binds every view and listener, then fires the five section requests, whose results arrive
     * through the public callbacks below.
     */
    private void initView() {
        // A missing extra gives null, which setText shows as an empty title.
        name = getIntent().getStringExtra("NAME");
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(name);
        tvBack.setOnClickListener(this);
        operaAnimeBanner = (MZBannerView) findViewById(R.id.opera_anime_banner);
        ViewGroup.LayoutParams layoutParams = operaAnimeBanner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // The banner keeps a 16:9 ratio with integer arithmetic, so a width of 1080 gives
        // 1080*9/16 = 9720/16 = 607, with the half pixel truncated.
        layoutParams.height = ScreenUtils.getScreenWidth(context)*9/16;
        operaAnimeBanner.setLayoutParams(layoutParams);
        operaOnlineBanner = (MZBannerView) findViewById(R.id.opera_online_banner);
        operaOnlineMore = (TextView) findViewById(R.id.opera_online_more);
        operaOnlineMore.setOnClickListener(this);
        operaNewTalkMore = (TextView) findViewById(R.id.opera_new_talk_more);
        operaNewTalkMore.setOnClickListener(this);
        operaMiscellaneousHallMore = (TextView) findViewById(R.id.opera_miscellaneous_hall_more);
        operaMiscellaneousHallMore.setOnClickListener(this);
        operaOnlineRecommend = (LinearLayout) findViewById(R.id.opera_online_recommend);
        operaNewTalkContent = (LinearLayout) findViewById(R.id.opera_new_talk_content);
        operaMiscellaneousHallTabLayout = (TabLayout) findViewById(R.id.opera_miscellaneous_hall_tablayout);
        operaMiscellaneousHallViewPager = (ChildViewPager) findViewById(R.id.opera_miscellaneous_hall_viewpager);
        questionsLl = (RelativeLayout) findViewById(R.id.questions_ll);
        questionsCancel = (ImageView) findViewById(R.id.questions_cancel);
        questionsCancel.setOnClickListener(this);
        questionsTv = (TextView) findViewById(R.id.questions_tv);
        questionsTv.setOnClickListener(this);
        initOperaAnimeBanner();
        initSplendidInformationRecommend();
        initOperaOnlineRecommend();
        initOperaNewTalkData();
        initOperaMiscellaneousMallTabLayout();
    }

    // 戏曲动漫banner
    private void initOperaAnimeBanner() {
        // The column code sent here comes back as the code argument of showData, where
        // PUBLISH_COLUMN_DIC_17 is routed to the top image banner and its four rows.
        HashMap<String, String> map = new HashMap<>();
        map.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_17");
        map.put("page", "1");
        map.put("rows", "4");
        getmPresenter().getRecommend(map);
    }

    // 精彩资讯推荐
    private void initSplendidInformationRecommend() {
        // showData routes PUBLISH_COLUMN_DIC_18 to the operaOnlineBanner text banner, which shows
        // up to six rows.
        HashMap<String, String> map = new HashMap<>();
        map.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_18");
        map.put("page", "1");
        map.put("rows", "6");
        getmPresenter().getRecommend(map);
    }

    // 直播节目
    private void initOperaOnlineRecommend() {
        // The reply arrives through initLiveData and replaces the content of the recommendation
        // row.
        getmPresenter().getLiveRes();
    }

    /**
     * The extra "features" key is sent with this request. showData routes PUBLISH_COLUMN_DIC_19 to
     * the two-item recommendation row.
     */
    public void getSplendidInformationBannerData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("opera.publish_column_dic", "PUBLISH_COLUMN_DIC_19");
        map.put("features", "T");
        map.put("page", "1");
        map.put("rows", "4");
        getmPresenter().getRecommend(map);
    }

    /**
     * This request uses "dic_id" rather than the column key, and its result is handled by
     * showOperaNewTalkData rather than showData.
     */
    private void initOperaNewTalkData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("dic_id","PUBLISH_COLUMN_DIC_20");
        getmPresenter().getOperaNewTalkData(map);
    }

    /**
     * The categories that come back become the tabs and pager fragments in
     * showOperaMiscellaneousMallTabLayout.
     */
    private void initOperaMiscellaneousMallTabLayout() {
        HashMap<String,String> map = new HashMap<>();
        map.put("categoryId", AppConstant.OPERA_MISCELLANEOUS_MALL_CATEGORY_ID);
        getmPresenter().getOperaMiscellaneousMallTabLayoutData(map);
    }

    /**
     * Routes a column result in two steps: first the column code becomes a position from 0 to 2,
     * then that position picks the model class and the section to fill.
     */
    public void showData(List<HashMap<String, Object>> data, String code) {
        // Any code not listed leaves -1, which matches no case in the second switch, so that data
        // is silently dropped.
        int position = -1;
        switch (code) {
            case "PUBLISH_COLUMN_DIC_17":
                position = 0;
                break;
            case "PUBLISH_COLUMN_DIC_18":
                position = 1;
                break;
            case "PUBLISH_COLUMN_DIC_19":
                position = 2;
                break;
            default:
                position = -1;
                break;
        }
        switch (position) {
            case 0:
                List<OperaAnimeBannerModel> operaAnimeBannerModelList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // Each raw map is serialised back to JSON and parsed into the typed model, so
                    // the model's field names must match the map keys. A fresh Gson instance is
                    // built twice per row.
                    OperaAnimeBannerModel operaAnimeBannerModel = new Gson().fromJson(new Gson().toJson(data.get(i)),OperaAnimeBannerModel.class);
                    operaAnimeBannerModelList.add(operaAnimeBannerModel);
                }
                showOperaAnimeBannerData(operaAnimeBannerModelList);
                 break;
            case 1:
                List<OperaOnlineBannerModel> operaOnlineBannerModelList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    OperaOnlineBannerModel operaOnlineBannerModel = new Gson().fromJson(new Gson().toJson(data.get(i)),OperaOnlineBannerModel.class);
                    operaOnlineBannerModelList.add(operaOnlineBannerModel);
                }
                showOperaOnlineBannerModelListData(operaOnlineBannerModelList);
                break;
            case 2:
                List<OperaOnlineRecommendModel> operaOnlineRecommendModelList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    OperaOnlineRecommendModel operaOnlineRecommendModel = new Gson().fromJson(new Gson().toJson(data.get(i)),OperaOnlineRecommendModel.class);
                    operaOnlineRecommendModelList.add(operaOnlineRecommendModel);
                }
                showOperaOnlineRecommendModelListData(operaOnlineRecommendModelList);
                break;
        }
    }

    /**
     * The click listener reads from the same list that is passed to setPages, so a page position
     * indexes straight into it.
     */
    private void showOperaAnimeBannerData(final List<OperaAnimeBannerModel> list) {
        operaAnimeBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                int resourceType = list.get(position).getResource_type();
                // DecimalFormat("0") drops the fraction and any grouping, so an id held as 12345.0
                // becomes "12345" before it is passed on.
                String logicProgramId = String.valueOf(new DecimalFormat("0").format(list.get(position).getLogic_program_id()));
                String publishAppUrl = list.get(position).getPublish_app_url();
                Tools.JumpToResDetail(context,resourceType,logicProgramId,publishAppUrl);
            }
        });
        operaAnimeBanner.setIndicatorVisible(true);
        operaAnimeBanner.setIndicatorRes(R.drawable.opera_anime_banner_unselecter_bg,R.drawable.opera_anime_banner_selecter_bg);
        // Pages are built lazily by the library through this holder, which inflates banner_item
        // and binds one model per page.
        operaAnimeBanner.setPages(list, new MZHolderCreator<MZViewHolder<OperaAnimeBannerModel>>() {
            @Override
            public MZViewHolder<OperaAnimeBannerModel> createViewHolder() {
                return new MZViewHolder<OperaAnimeBannerModel>() {
                    @Override
                    public View createView(Context context) {
                        // 返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        mImageView = (ImageView) view.findViewById(R.id.banner_image);
                        return view;
                    }

                    // The poster path from the model is appended to a fixed media prefix, and the
                    // placeholder drawable is used both while loading and on error.
                    @Override
                    public void onBind(Context context, int position, OperaAnimeBannerModel data) {
                        // 数据绑定
                        ILFactory.getLoader().loadNet(mImageView, "http://media.example/standard/pic" + data.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                    }
                };
            }
        });
        // Starting here as well as in onStart and onResume makes the banner play once its data
        // arrives, even if the lifecycle start ran while it was still empty.
        operaAnimeBanner.start();
    }

    /**
     * Built the same way as showOperaAnimeBannerData, except that there is no page indicator and
     * each page also shows a title and a formatted creation time.
     */
    private void showOperaOnlineBannerModelListData(final List<OperaOnlineBannerModel> operaOnlineBannerModelList) {
        operaOnlineBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                int resourceType = operaOnlineBannerModelList.get(position).getResource_type();
                String logicProgramId = String.valueOf(new DecimalFormat("0").format(operaOnlineBannerModelList.get(position).getLogic_program_id()));
                String publishAppUrl = operaOnlineBannerModelList.get(position).getPublish_app_url();
                Tools.JumpToResDetail(context,resourceType,logicProgramId,publishAppUrl);
            }
        });
        operaOnlineBanner.setIndicatorVisible(false);
        operaOnlineBanner.setPages(operaOnlineBannerModelList, new MZHolderCreator<MZViewHolder<OperaOnlineBannerModel>>() {
            @Override
            public MZViewHolder<OperaOnlineBannerModel> createViewHolder() {
                return new MZViewHolder<OperaOnlineBannerModel>() {
                    @Override
                    public View createView(Context context) {
                        // 返回页面布局文件
                        View view = LayoutInflater.from(context).inflate(R.layout.splendid_information_banner_item, null);
                        // These three fields are overwritten every time a page view is created,
                        // and onBind writes through them.
                        operaOnlineBannerImageView = (ImageView) view.findViewById(R.id.splendid_information_banner_image);
                        operaOnlineBannerTitle = (TextView) view.findViewById(R.id.splendid_information_banner_titile);
                        operaOnlineBannerTime = (TextView) view.findViewById(R.id.splendid_information_banner_time);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, OperaOnlineBannerModel data) {
                        // 数据绑定
                        ILFactory.getLoader().loadNet(operaOnlineBannerImageView, "http://media.example/standard/pic" + data.getApp_poster_url(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                        operaOnlineBannerTitle.setText(data.getLogic_program_name());
                        // getCreate_time() must not be null, because its getTime() millisecond
                        // value is handed to Tools.stringForTime.
                        operaOnlineBannerTime.setText(Tools.stringForTime(data.getCreate_time().getTime()));
                    }
                };
            }
        });
        operaOnlineBanner.start();
    }

    // 直播节目
    public void initLiveData(final HashMap<String,Object> liveData) {
        // The row is cleared first, so this single live item replaces anything that
        // showOperaOnlineRecommendModelListData placed there before.
        operaOnlineRecommend.removeAllViews();
        OperaOnlineRecommendView operaOnlineRecommendView = new OperaOnlineRecommendView(context);
        // Every key read from liveData must be present, because toString() or the formatter on a
        // missing value throws.
        operaOnlineRecommendView.setTitle(liveData.get("liveProgramName").toString());
        operaOnlineRecommendView.setImg(liveData.get("liveAppPosterUrl").toString());
        operaOnlineRecommendView.setTagImg("0");
        // The view and collect counts arrive as numbers and are formatted with no decimals, so
        // 42.0 is shown as "42".
        operaOnlineRecommendView.setAccessnum(String.valueOf(new DecimalFormat("0").format(liveData.get("view_num"))));
        operaOnlineRecommendView.setPraisenum(String.valueOf(new DecimalFormat("0").format(liveData.get("collect_num"))));
        operaOnlineRecommendView.setLabels(false,"");
        operaOnlineRecommend.addView(operaOnlineRecommendView);
        // The listener holds on to liveData and reads liveProgramId only when the item is clicked.
        operaOnlineRecommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String liveProgramId = String.valueOf(new DecimalFormat("0").format(liveData.get("liveProgramId")));
                CommonParticularsActivity.launch(context,liveProgramId,"5");
            }
        });
    }

    // 两个主推
    private void showOperaOnlineRecommendModelListData(final List<OperaOnlineRecommendModel> operaOnlineRecommendModelList) {
        // The row is cleared before the null check, so a null list leaves it empty.
        operaOnlineRecommend.removeAllViews();
        if (operaOnlineRecommendModelList == null) {
            return;
        }
        // At most two items are shown: a list of 5 gives 2 views, a list of 1 gives one view, and
        // an empty list gives none.
        for (int i = 0; i < Math.min(operaOnlineRecommendModelList.size(),2); i++) {
            OperaOnlineRecommendView operaOnlineRecommendView = new OperaOnlineRecommendView(context);
            operaOnlineRecommendView.setTitle(operaOnlineRecommendModelList.get(i).getLogic_program_name());
            operaOnlineRecommendView.setImg("http://media.example/standard/pic" + operaOnlineRecommendModelList.get(i).getPoster_url());
            operaOnlineRecommendView.setTagImg("3");
            // A missing count is shown as "0" instead of being passed to the formatter.
            if (operaOnlineRecommendModelList.get(i).getView_num() == null) {
                operaOnlineRecommendView.setAccessnum("0");
            } else {
                operaOnlineRecommendView.setAccessnum(String.valueOf(new DecimalFormat("0").format(operaOnlineRecommendModelList.get(i).getView_num())));
            }
            if (operaOnlineRecommendModelList.get(i).getCollect_num() == null) {
                operaOnlineRecommendView.setPraisenum("0");
            } else {
                operaOnlineRecommendView.setPraisenum(String.valueOf(new DecimalFormat("0").format(operaOnlineRecommendModelList.get(i).getCollect_num())));
            }
            // Each entry of lableList is itself a list, and its first element is the label text.
            // For example, [["A",x],["B",y]] gives the joined text "A,B".
            List lableList = operaOnlineRecommendModelList.get(i).getLableList();
            if(lableList != null){
                if (lableList.size() == 0) {
                    operaOnlineRecommendView.setLabels(true, "视频");
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < lableList.size(); j++) {
                        // These are raw casts, so an entry that is not a List throws
                        // ClassCastException, and an empty inner list throws on get(0).
                        List str = (List) lableList.get(j);
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(str.get(0));
                    }
                    operaOnlineRecommendView.setLabels(true, builder.toString());
                }
            }else{
                // Both a null label list and an empty label list fall back to the same default
                // label text.
                operaOnlineRecommendView.setLabels(true, "视频");
            }
            operaOnlineRecommend.addView(operaOnlineRecommendView);
            // The loop index is copied into a final local so that each click listener keeps the
            // item it was created for.
            final int finalI = i;
            operaOnlineRecommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int resourceType = operaOnlineRecommendModelList.get(finalI).getResource_type();
                    String logicProgramId = String.valueOf(new DecimalFormat("0").format(operaOnlineRecommendModelList.get(finalI).getLogic_program_id()));
                    String publishAppUrl = operaOnlineRecommendModelList.get(finalI).getPublish_app_url();
                    Tools.JumpToResDetail(context,resourceType,logicProgramId,publishAppUrl);
                }
            });
        }
    }

    /**
     * Adds one item view per topic, all sharing a single LayoutParams whose width is fixed before
     * the loop.
     */
    public void showOperaNewTalkData(final List<HashMap<String, Object>> data) {
        operaNewTalkContent.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer division happens before the multiply. If the 20dp margin is 60px on a 1080px
        // screen, the width is (1080-60)/5*4 = 204*4 = 816.
        layoutParams.width = (ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,20))/5*4;
        for (int i = 0; i < data.size(); i++) {
            OperaNewTalkItemView operaNewTalkItemView = new OperaNewTalkItemView(this);
            operaNewTalkItemView.setImg("http://media.example/standard/pic" + data.get(i).get("poster_url"));
            operaNewTalkItemView.setTitle(data.get(i).get("topic_name").toString());
            // start_time and end_time are nested maps, and their "time" value is a number holding
            // milliseconds.
            LinkedTreeMap startTime = (LinkedTreeMap) data.get(i).get("start_time");
            LinkedTreeMap endTime = (LinkedTreeMap) data.get(i).get("end_time");
            // Each millisecond value is formatted with no decimals and parsed as a Long, so
            // 1500000000000.0 becomes 1500000000000L before it goes to setStatus.
            operaNewTalkItemView.setStatus(Long.valueOf(new DecimalFormat("0").format(startTime.get("time"))),Long.valueOf(new DecimalFormat("0").format(endTime.get("time"))));
            operaNewTalkContent.addView(operaNewTalkItemView,layoutParams);
            final int finalI = i;
            operaNewTalkItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = String.valueOf(new DecimalFormat("0").format(data.get(finalI).get("id")));
                    // The clicked topic opens its own h5_url with topic_id appended as the only
                    // query parameter, formatted without decimals.
                    String h5Url = data.get(finalI).get("h5_url").toString()+"?topic_id="+id;
                    DetailWebViewActivity.launch(context,h5Url);
                }
            });
        }
    }

    /**
     * Builds one tab title and one pager fragment per category map, in the order the maps arrive.
     */
    public void showOperaMiscellaneousMallTabLayout(final List<HashMap<String, Object>> data) {
        operaMiscellaneousHallTabLayoutBeanList = new ArrayList<>();
        // The title array is sized to the data, so an empty list gives no titles and adds no
        // fragments.
        operaMiscellaneousHallTabLayoutTitles = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            operaMiscellaneousHallTabLayoutBean = new OperaMiscellaneousHallTabLayoutBean();
            operaMiscellaneousHallTabLayoutBean.setCategoryName(data.get(i).get("categoryName").toString());
            operaMiscellaneousHallTabLayoutBean.setCategoryId(data.get(i).get("categoryId").toString());
            operaMiscellaneousHallTabLayoutBeanList.add(operaMiscellaneousHallTabLayoutBean);
            operaMiscellaneousHallTabLayoutTitles[i] = operaMiscellaneousHallTabLayoutBeanList.get(i).getCategoryName();
            // Each fragment gets only its category id, which it uses to load its own content.
            fragmentList.add(OperaMiscellaneousMallPagerFragment.newInstance(operaMiscellaneousHallTabLayoutBeanList.get(i).getCategoryId()));
        }
        // The adapter is created only on the first call. On later calls the pager is given that
        // same adapter again.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getSupportFragmentManager(), fragmentList,operaMiscellaneousHallTabLayoutTitles);
        }
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter is
        // attached to the pager here, before that call.
        operaMiscellaneousHallViewPager.setAdapter(adapter);
        operaMiscellaneousHallTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        operaMiscellaneousHallTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.tab_defaul),ContextCompat.getColor(this, R.color.tab_checkd));
        operaMiscellaneousHallTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        operaMiscellaneousHallViewPager.setOffscreenPageLimit(0);
        operaMiscellaneousHallTabLayout.setupWithViewPager(operaMiscellaneousHallViewPager);
    }

    /**
     * Calls start again after the start in onStart, so the banners keep scrolling when the screen
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        operaAnimeBanner.start();
        operaOnlineBanner.start();
    }

    /**
     * Pauses both banners so their auto-scroll stops while the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        operaAnimeBanner.pause();
        operaOnlineBanner.pause();
    }

    /**
     * Handles clicks for the top-level views bound in initView. Each "more" link opens its
     * section's full screen, passing the section name as the title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.opera_online_more:
                OperaOnlineActivity.launch(context,"戏曲在线");
                break;
            case R.id.opera_new_talk_more:
                OperaNewTalkActivity.launch(context,"戏曲新说");
                break;
            case R.id.opera_miscellaneous_hall_more:
                OperaMiscellaneousHallActivity.launch(context,"戏曲杂堂");
                break;
            case R.id.questions_cancel:
                // This only hides the help strip. The dialog's buttons make it visible again.
                questionsLl.setVisibility(View.GONE);
                break;
            case R.id.questions_tv:
                // This opens the same H5 page as the dialog's questions_iv button, but it leaves
                // the help strip as it is.
                DetailWebViewActivity.launch(context,AppConstant.H5_URL);
                break;
        }
    }
}
