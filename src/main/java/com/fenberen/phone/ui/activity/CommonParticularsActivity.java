/*
 * Shows the detail page for one resource, chosen by the "resourceId" and "resourceType" intent
 * extras that launch puts in. On start it records the view, raises the browse count, requests the
 * first comment page and the episode list, and then branches on the type to choose which sections
 * are visible and which detail request to send. Every request is a string map handed to the
 * CommonParticularsPresent presenter. The public show/set methods take the returned models and
 * fill the views, and each detail path ends in initVideoPlayer, which sets the player source, the
 * cover and share_img. userId is shared state that holds " " for guests and is re-read before
 * comment and collect requests.
 */
package com.fenberen.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.router.Router;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.fenberen.phone.R;
import com.fenberen.phone.adapter.ParticularsCommentAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.present.CommonParticularsPresent;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.utils.ScreenUtils;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.AnthologyItemView;
import com.fenberen.phone.widget.ImageListContentView;
import com.fenberen.phone.widget.RecycleViewDivider;
import com.fenberen.phone.widget.SpannableFoldTextView;
import com.google.gson.internal.LinkedTreeMap;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源详情页
 */
public class CommonParticularsActivity extends BaseActivity<CommonParticularsPresent> implements View.OnClickListener {
    private TextView tvBack;
    private ImageView ivShare;
    private CheckBox ivCollect;
    private TextView particularsName;
    private TextView particularsTime;
    private TextView particularsCollectNum;
    private TextView particularsBrowseNum;
    /**
     * Sized to a 16:9 box in initView and given its source and cover in initVideoPlayer; onPause,
     * onResume, onBackPressed and onDestroy forward lifecycle events to the player library.
     */
    private JzvdStd videoPlayer;
    private SpannableFoldTextView particularsBriefIntroduction;
    //选集与集锦
    private RadioGroup rgParticulars;
    private RadioButton tvAnthology;
    private RadioButton tvHighlights;
    //选集与集锦内容
    private LinearLayout anthologyAndHighlightsContent;
    //图片列表内容
    private LinearLayout imageListContent;
    /**
     * Reused by showOperaAnimeParticularsData for the image strip views; showAnthologyData uses
     * its own local of the same name instead.
     */
    LinearLayout.LayoutParams params;
    private TextView commentNumber;
    private RecyclerView commentRecyclerView;
    private EditText commentInput;
    private TextView commentSend;
    private ParticularsCommentAdapter particularsCommentAdapter;
    //参数
    private String userId;
    /**
     * A single space rather than null when no user is logged in, so the value can still go into
     * request maps; comment and collect actions replace it with the logged-in id before sending.
     */
    private String resourceId;
    private String resourceType;
    /**
     * Sent only with the user behaviour record.
     */
    private String device_type = "android";
    private String rows = "100";//加载条目数
    /**
     * total, pageNumber and totalPage are copied from the comment response in setNewData
     * (pageNumber also in addData); only total is shown, in the comment count label.
     */
    private int total;//总条目数
    private int pageNumber;//当前页
    private int totalPage;//总页数
    /**
     * Filled by initVideoPlayer with the full cover URL; keeps its initial value until a detail
     * response has been shown, and showShare passes whatever it holds.
     */
    private String share_img = "";
    /**
     * Toggled as a pair with commentRecyclerView: showEmpty shows it and hides the list,
     * setNewData does the reverse.
     */
    private RelativeLayout rlEmpty;
    private SmartRefreshLayout commentRefreshLayout;
    //集体绘画
    private LinearLayout collectiveDrawingLl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first; the status bar setup here is undone by the destroy call
        // in onDestroy, and keyboardEnable lets the layout move above the soft keyboard for the
        // comment box.
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views must be looked up in initView before initListener attaches click listeners to
        // them.
        initView();
        initListener();
    }

    private void initView() {
        // Both extras come from launch; resourceType is compared with equals further down, so it
        // has to be present.
        resourceId = getIntent().getStringExtra("resourceId");
        resourceType = getIntent().getStringExtra("resourceType");
        // Guests get " " so the behaviour and detail requests below still have a user id to send.
        if (getUserCenterInfo() == null) {
            userId = " ";
        } else {
            userId = String.valueOf(getUserCenterInfo().getId());
        }

        tvBack = (TextView) findViewById(R.id.tv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivCollect = (CheckBox) findViewById(R.id.iv_collect);
        particularsName = (TextView) findViewById(R.id.particulars_name);
        particularsTime = (TextView) findViewById(R.id.particulars_time);
        particularsCollectNum = (TextView) findViewById(R.id.particulars_collect_num);
        particularsBrowseNum = (TextView) findViewById(R.id.particulars_browse_num);
        videoPlayer = (JzvdStd) findViewById(R.id.video_player);
        particularsBriefIntroduction = (SpannableFoldTextView) findViewById(R.id.particulars_brief_introduction);
        rgParticulars = (RadioGroup) findViewById(R.id.rg_particulars);
        tvAnthology = (RadioButton) findViewById(R.id.tv_anthology);
        tvHighlights = (RadioButton) findViewById(R.id.tv_highlights);
        anthologyAndHighlightsContent = (LinearLayout) findViewById(R.id.anthology_and_highlights_content);
        imageListContent = (LinearLayout) findViewById(R.id.image_list_content);
        commentNumber = (TextView) findViewById(R.id.comment_number);
        commentRecyclerView = (RecyclerView) findViewById(R.id.comment_recyclerview);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        //集体绘画
        collectiveDrawingLl = (LinearLayout) findViewById(R.id.collective_drawing_ll);
        //评论输入框
        commentInput = (EditText) findViewById(R.id.comment_input);
        commentSend = (TextView) findViewById(R.id.comment_send);
        //监听软件键盘
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The keyboard's Send key runs the same checks as the send button in onClick: a guest gets
        // a toast and the login page, a blank trimmed text gets an alert, otherwise the text is
        // posted as a top-level comment.
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {//输入发送内容
                    if (getUserCenterInfo() == null) {
                        Toast.makeText(CommonParticularsActivity.this.context, "请登录后再评论", Toast.LENGTH_SHORT).show();
                        LoginActivity.launch(CommonParticularsActivity.this);
                    } else {
                        String content = commentInput.getText().toString().trim();
                        if (Tools.notEmpty(content)) {
                            try {
                                // Encoded before sending, for example "a b&c" becomes "a+b%26c".
                                String comment = URLEncoder.encode(content, "UTF-8");
                                // Taken again from the user center so the request carries the real
                                // id instead of the guest value set in initView.
                                userId = String.valueOf(getUserCenterInfo().getId());
                                addComment(resourceId, userId, resourceType, comment, "");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showAlert("评论不能为空哦~");
                        }
                    }
                }
                // Returning false reports the action as not consumed, so the default handling of
                // the key still runs.
                return false;
            }
        });
        // Width is the screen width and height is derived with integer division done first, e.g.
        // 1080 / 16 = 67, times 9 = 603 px.
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        params.height = (params.width / 16) * 9;
        videoPlayer.setLayoutParams(params);
        //评论列表
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //分割线
        commentRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // Both records are sent once per page open, before any detail data arrives; for a guest
        // the behaviour record carries " " as the user.
        saveUserBehavior(device_type, userId, resourceType, resourceId);
        saveBrowseNum(resourceId, resourceType);
        // Loads the episode list directly, before the change listener below is attached, so the
        // first load does not wait for a check event.
        setIndexSelected(0);
        // Finds the position of the checked child rather than using the checked id, so position 0
        // (episodes) loads data and any later position only clears the container; every child of
        // the group is cast to RadioButton.
        rgParticulars.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                for (int i1 = 0; i1 < radioGroup.getChildCount(); i1++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(i1);
                    Log.e("RadioButton", "RadioButton->" + i1);
                    if (rb.isChecked()) {
                        setIndexSelected(i1);
                        break;
                    }
                }
            }
        });
        // Always asks for page "1" with rows "100", so up to 100 comments come in this one
        // request.
        getParticularsCommentData(resourceId, userId, resourceType, "1", rows);
        // Type "2" is an ordinary video, "5" a live event, "4" opera/anime with an image strip and
        // highlights tab, "3" a highlight; any other type sends only the shared requests above and
        // keeps the layout's default visibility.
        if (resourceType.equals("2")) {
            imageListContent.setVisibility(View.GONE);
            //隐藏集体绘画
            collectiveDrawingLl.setVisibility(View.GONE);
            //隐藏集锦
            tvHighlights.setVisibility(View.GONE);
            //显示简介
            particularsBriefIntroduction.setVisibility(View.VISIBLE);
            //非直播
            getResourceTwoParticularsData(resourceId, userId, resourceType);
        } else if (resourceType.equals("5")) {
            // Live pages hide the introduction because initLiveData never sets it.
            imageListContent.setVisibility(View.GONE);
            //隐藏集体绘画
            collectiveDrawingLl.setVisibility(View.GONE);
            //隐藏集锦
            tvHighlights.setVisibility(View.GONE);
            //隐藏简介
            particularsBriefIntroduction.setVisibility(View.GONE);
            //直播详情
            getLiveParticularsData(resourceId, resourceType);
        } else if (resourceType.equals("4")) {
            //显示图文数据
            imageListContent.setVisibility(View.VISIBLE);
            //显示集体绘画
            collectiveDrawingLl.setVisibility(View.VISIBLE);
            //显示集锦
            tvHighlights.setVisibility(View.VISIBLE);
            //显示简介
            particularsBriefIntroduction.setVisibility(View.VISIBLE);
            //戏曲动漫
            getOperaAnimeParticularsData(resourceId, userId, resourceType);

        } else if (resourceType.equals("3")) {
            // getHighlightsData reads resourceId and userId from fields instead of taking
            // parameters.
            imageListContent.setVisibility(View.GONE);
            //隐藏集体绘画
            collectiveDrawingLl.setVisibility(View.GONE);
            //隐藏集锦
            tvHighlights.setVisibility(View.GONE);
            //显示简介
            particularsBriefIntroduction.setVisibility(View.VISIBLE);
            //集锦数据
            getHighlightsData();
        }
    }

    /**
     * Position 0 starts an asynchronous episode request whose result arrives in showAnthologyData;
     * any other position empties the container at once.
     */
    private void setIndexSelected(int tab) {
        if (tab == 0) {
            //获取选集数据
            getAnthologyData();
        } else {
            //集锦数据
            showHighlightsData();
        }
    }

    //保存用户浏览行为
    private void saveUserBehavior(String device_type, String user_id, String resource_type, String resource_id) {

        HashMap<String, String> params = new HashMap<>();
        // Keys carry the "bizUserBehavior." prefix, and the resource id travels as logic_resource.
        params.put("bizUserBehavior.device_type", device_type);
        params.put("bizUserBehavior.user_id", user_id);
        params.put("bizUserBehavior.resource_type", resource_type);
        params.put("bizUserBehavior.logic_resource", resource_id);
        getmPresenter().saveUserBehavior(params);
    }

    //保存浏览量
    public void saveBrowseNum(String programId, String resourceType) {
        HashMap<String, String> browseNum = new HashMap<>();
        // The resource id is sent under the key programId.
        browseNum.put("programId", programId);
        browseNum.put("resourceType", resourceType);
        getmPresenter().saveBrowseNum(browseNum);
    }

    //获取选集数据
    public void getAnthologyData() {
        HashMap<String, String> anthology = new HashMap<>();
        // Unlike the other requests, the resource id goes under the key "id" here.
        anthology.put("id", resourceId);
        anthology.put("resourceType", resourceType);
        getmPresenter().getAnthologyData(anthology);
    }

    //获取评论数据
    private void getParticularsCommentData(String programId, String userId, String resourceType, String page, String rows) {
        HashMap<String, String> commentMap = new HashMap<>();
        commentMap.put("programId", programId);//资源logicResource
        commentMap.put("userId", userId);//用户ID
        commentMap.put("resourceType", resourceType);//资源类型
        commentMap.put("page", page);//当前页数
        commentMap.put("rows", rows);//每页个数
        // Page and row count are sent as strings; the reply is shown through setNewData or
        // showEmpty.
        getmPresenter().getParticularsCommentData(commentMap);
    }

    /**
     * Rebuilds the episode row from scratch on every call, one AnthologyItemView per entry, and
     * wires each item to open that episode's detail page.
     */
    public void showAnthologyData(List<HashMap<String, Object>> data) {
        anthologyAndHighlightsContent.removeAllViews();
        //图块尺寸
        LinearLayout.LayoutParams params;
        // Sizing trace for a 1080 px screen at density 3: 1080 − 60 = 1020, then 1020 / 4 × 3 =
        // 765; each item is 765 px wide and 765 / 8 × 3 = 95 × 3 = 285 px high.
        int imgItemWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20);
        int imgItemHeight = imgItemWidth / 4 * 3;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = imgItemHeight;
        params.height = (imgItemHeight / 8) * 3;

        for (int i = 0; i < data.size(); i++) {//动态生成视图
            AnthologyItemView itemView = new AnthologyItemView(this);
            // The cover falls back to show_preview_picture when post_url is absent; both are
            // appended to the same fixed media base path.
            if (data.get(i).get("post_url") == null) {
                itemView.setImg("http://media.example/standard/pic" + data.get(i).get("show_preview_picture"));
            } else {
                itemView.setImg("http://media.example/standard/pic" + data.get(i).get("post_url"));
            }
            // Each entry must carry program_name, as toString is called on it directly.
            itemView.setTitle(data.get(i).get("program_name").toString());
            anthologyAndHighlightsContent.addView(itemView, params);
            // Copied into an effectively final local so the click listener can capture the
            // position.
            int finalI = i;
            // Opens a new instance of this activity for the tapped entry and then finishes the
            // current one, so tapping episodes replaces the page instead of stacking copies; for
            // type "5" nothing is opened but the page still finishes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //非直播
                    if (resourceType.equals("2")) {
                        // DecimalFormat("0") turns a numeric map value such as 123.0 into "123";
                        // it accepts only Number values.
                        DecimalFormat df = new DecimalFormat("0");
                        String programId = String.valueOf(df.format(data.get(finalI).get("program_id")));
                        CommonParticularsActivity.launch(context, programId, resourceType);
                    } else if (!resourceType.equals("5")) {
                        //戏曲动漫
                        if (resourceType.equals("4")) {
                            // Types "4" and "3" read the entry's "id" instead of "program_id".
                            DecimalFormat df = new DecimalFormat("0");
                            String id = String.valueOf(df.format(data.get(finalI).get("id")));
                            CommonParticularsActivity.launch(context, id, resourceType);
                        } else if (resourceType.equals("3")) {
                            DecimalFormat df = new DecimalFormat("0");
                            String id = String.valueOf(df.format(data.get(finalI).get("id")));
                            CommonParticularsActivity.launch(context, id, resourceType);
                        }
                    }
                    finish();
                }
            });
        }
    }

    //展示集锦数据
    public void showHighlightsData() {
        // Only empties the container; no highlight items are added.
        anthologyAndHighlightsContent.removeAllViews();
    }

    /**
     * Builds a new adapter from the response rows each time instead of updating the old one, and
     * disables load-more, so only this first page is listed; for total 12 the label reads "（12条）".
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> s) {
        rlEmpty.setVisibility(View.GONE);
        commentRecyclerView.setVisibility(View.VISIBLE);
        List<HashMap<String, Object>> list = s.getRows();
        total = s.getTotal();
        pageNumber = s.getPage();
        totalPage = s.getTotalPage();//总页数
        commentNumber.setText("（" + String.valueOf(total) + "条）");
        particularsCommentAdapter =
                new ParticularsCommentAdapter(R.layout.adapter_item_particulars_comment, list);
        // With load-more off, the paging fields set above are stored but not used to fetch more.
        particularsCommentAdapter.setEnableLoadMore(false);
        commentRecyclerView.setAdapter(particularsCommentAdapter);
    }

    /**
     * Appends to the adapter that setNewData created, so setNewData must have run before this is
     * called.
     */
    public void addData(ResListModel<List<HashMap<String, Object>>> s) {
        //设置数据
        List<HashMap<String, Object>> list = s.getList();
        pageNumber = s.getPage();
        particularsCommentAdapter.addData(list);
        particularsCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the count as well, e.g. "（0条）", and swaps the list for the empty view.
     */
    public void showEmpty(int total) {
        commentNumber.setText("（" + String.valueOf(total) + "条）");
        commentRecyclerView.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Detail request for type "2"; its reply is shown by setResourceTwoParticularsData.
     */
    private void getResourceTwoParticularsData(String id, String userId, String resourceType) {
        HashMap<String, String> twoParticularsMap = new HashMap<>();
        twoParticularsMap.put("id", id);
        twoParticularsMap.put("userId", userId);
        twoParticularsMap.put("resourceType", resourceType);
        getmPresenter().getResourceTwoParticularsData(twoParticularsMap);
    }

    /**
     * Takes the user from the userId field instead of a parameter, unlike its neighbours.
     */
    private void getLiveParticularsData(String id, String resourceType) {
        HashMap<String, String> activityMap = new HashMap<>();
        activityMap.put("id", id);
        activityMap.put("userId", userId);
        activityMap.put("resourceType", resourceType);
        getmPresenter().getLiveParticularsData(activityMap);
    }

    /**
     * Detail request for type "4"; its reply is shown by showOperaAnimeParticularsData.
     */
    private void getOperaAnimeParticularsData(String id, String userId, String resourceType) {
        HashMap<String, String> operaAnimeMap = new HashMap<>();
        operaAnimeMap.put("id", id);
        operaAnimeMap.put("userId", userId);
        operaAnimeMap.put("resourceType", resourceType);
        getmPresenter().getOperaAnimeParticularsData(operaAnimeMap);
    }

    /**
     * Detail request for type "3"; its reply is shown by showHighlightsResData.
     */
    private void getHighlightsData() {
        HashMap<String, String> highlightsMap = new HashMap<>();
        highlightsMap.put("id", resourceId);
        highlightsMap.put("userId", userId);
        highlightsMap.put("resourceType", resourceType);
        getmPresenter().getHighlightsData(highlightsMap);
    }

    //两类资源
    public void setResourceTwoParticularsData(IndexModel<HashMap<String, Object>> s) {
        //当前资源是否被收藏，true表示已收藏，false表示未收藏
        if (s.getCollectflag().equals("true")) {
            ivCollect.setChecked(true);
        } else {
            ivCollect.setChecked(false);
        }
        HashMap<String, Object> map = s.getPhysicsProgram();
        //标题
        particularsName.setText(map.get("program_name").toString());
        //发布时间
        LinkedTreeMap time = (LinkedTreeMap) map.get("from_time");
        DecimalFormat df = new DecimalFormat("0");
        Long longTime = Long.valueOf(df.format(time.get("time")));
        String stringTime = Tools.stringForTimes(longTime);
        particularsTime.setText("发布时间：" + stringTime);
        //收藏量
        particularsCollectNum.setText(String.valueOf(df.format(map.get("collect_num"))));
        //浏览量
        particularsBrowseNum.setText(String.valueOf(df.format(map.get("view_num"))));
        //简介
        if (!map.get("memo").toString().equals("")) {
            particularsBriefIntroduction.setText("简介：" + map.get("memo").toString());
        } else {
            particularsBriefIntroduction.setText("简介：暂无");
        }
        //视频和封面图
        initVideoPlayer(map.get("storage_url").toString(), map.get("show_preview_picture").toString());
    }

    /**
     * 初始化视频播放器数据
     */
    private void initVideoPlayer(String storageUrl, String pictureUrl) {
        // For HLS sources (any URL containing ".m3u8") saved playback progress is cleared and the
        // static JzvdStd.SAVE_PROGRESS is set to false, which stays off for every player in the
        // process afterwards; the bottom progress bar is hidden.
        if (storageUrl.endsWith("m3u8") || storageUrl.contains(".m3u8")) {
            JZUtils.clearSavedProgress(this, storageUrl);
            JzvdStd.SAVE_PROGRESS = false;
            videoPlayer.progressBar.setVisibility(View.INVISIBLE);
        }
        // Covers without an "http" prefix get the media base path and load through Glide; absolute
        // URLs load through the framework image loader with a placeholder. share_img is set in
        // both branches so sharing uses the same picture.
        if (!pictureUrl.startsWith("http")) {
            share_img = "http://media.example/standard/pic" + pictureUrl;
            Glide.with((Activity) context).load("http://media.example/standard/pic" + pictureUrl)
                    .into(videoPlayer.thumbImageView);
        } else {
            share_img = pictureUrl;
            ILFactory.getLoader().loadNet(videoPlayer.thumbImageView, pictureUrl,
                    new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        }
        // FIT_XY stretches the cover to fill the 16:9 box, so covers of another aspect ratio are
        // distorted.
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hides the player's own back, replay and battery controls.
        videoPlayer.backButton.setVisibility(View.GONE);
        videoPlayer.replayTextView.setVisibility(View.GONE);
        videoPlayer.batteryLevel.setVisibility(View.GONE);
        // Any URL containing "http" is used as given; anything else is treated as a relative path
        // under the fixed video base.
        if (storageUrl.startsWith("http") || storageUrl.contains("http")) {
            videoPlayer.setUp(storageUrl, "", 0);
        } else {
            videoPlayer.setUp("http://media.example/standard/phone_mp4" + storageUrl, "", 0);
        }
    }

    //处理直播数据
    public void initLiveData(IndexModel<HashMap<String, Object>> s) {
        //当前资源是否被收藏，true表示已收藏，false表示未收藏
        if (s.getCollectflag().equals("true")) {
            ivCollect.setChecked(true);
        } else {
            ivCollect.setChecked(false);
        }
        HashMap<String, Object> map = s.getLiveActivity();
        //标题
        particularsName.setText(map.get("liveProgramName").toString());
        //发布时间
        particularsTime.setText("发布时间：" + map.get("createTime").toString());
        //收藏量
        DecimalFormat df = new DecimalFormat("0");
        // Formatted with DecimalFormat("0") so changeCollectState can later parse the label as an
        // integer.
        particularsCollectNum.setText(String.valueOf(df.format(map.get("collect_num"))));
        //浏览量
        particularsBrowseNum.setText(String.valueOf(df.format(map.get("view_num"))));
        //视频和封面图
        initVideoPlayer(map.get("liveVideoStreamUrl").toString(), map.get("liveAppPosterUrl").toString());
    }

    /**
     * Reads a typed model instead of a map: header values come from getters, the image list fills
     * the strip, and the highlights tab is hidden when there are no features.
     */
    public void showOperaAnimeParticularsData(ResListModel<List<HashMap<String, Object>>> s) {
        //当前资源是否被收藏，true表示已收藏，false表示未收藏
        if (s.getCollectflag().toString().equals("true")) {
            ivCollect.setChecked(true);
        } else {
            ivCollect.setChecked(false);
        }
        //标题
        particularsName.setText(s.getProgram_name());
        //发布时间
        String time = s.getCreate_time().toString();
        try {
            JSONObject jsonObject = new JSONObject(time);
            DecimalFormat df = new DecimalFormat("0");
            Long longTime = Long.valueOf(String.valueOf(df.format(jsonObject.get("time"))));
            String stringTime = Tools.stringForTimes(longTime);
            particularsTime.setText("发布时间：" + stringTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //收藏量
        if (s.getCollect_num() == null) {
            particularsCollectNum.setText("0");
        } else {
            particularsCollectNum.setText(s.getCollect_num());
        }
        //浏览量
        if (s.getView_num() == null) {
            particularsBrowseNum.setText("0");
        } else {
            particularsBrowseNum.setText(s.getView_num());
        }
        //简介
        if (!s.getResource_des().toString().equals("")) {
            particularsBriefIntroduction.setText("简介：" + s.getResource_des().toString());
        } else {
            particularsBriefIntroduction.setText("简介：暂无");
        }
        // Hides the highlights tab, which initView showed for type "4", when the response has no
        // features.
        if (s.getFeatureList() == null || s.getFeatureList().size() == 0) {
            tvHighlights.setVisibility(View.GONE);
        }
        if (s.getImageList() != null && s.getImageList().size() != 0) {
            //集体绘画
            imageListContent.setVisibility(View.VISIBLE);
            //显示集体绘画
            collectiveDrawingLl.setVisibility(View.VISIBLE);
            imageListContent.removeAllViews();
            List imageList = s.getImageList();
            // A single image spans the screen width; several images are each (screen − 20dp) / 4 ×
            // 3 wide with a 30 px right margin, e.g. 1020 / 4 × 3 = 765 px for a 1080 px screen at
            // density 3.
            if (imageList.size() == 1) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = ScreenUtils.getScreenWidth(context);
                params.width = width;
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20)) / 4 * 3;
                params.width = itemWidth;
                params.setMargins(0, 0, 30, 0);
            }
            // One LayoutParams object is shared by every image added in this pass.
            for (int i = 0; i < imageList.size(); i++) {//动态生成视图
                ImageListContentView itemView = new ImageListContentView(this);
                // file_root is passed to the view as is, with no base path added.
                itemView.setImg(((HashMap) imageList.get(i)).get("file_root").toString());
                imageListContent.addView(itemView, params);
                int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only shows an alert with the image position.
                        showAlert("点击条目 i = " + finalI);
                    }
                });
            }

        } else {
            imageListContent.setVisibility(View.GONE);
            //隐藏集体绘画
            collectiveDrawingLl.setVisibility(View.GONE);
        }
        //视频和封面图
        initVideoPlayer(s.getResource_url(), s.getPost_url());
    }

    //集锦
    public void showHighlightsResData(IndexModel<HashMap<String, Object>> s) {
        //当前资源是否被收藏，true表示已收藏，false表示未收藏
        if (s.getCollectflag().equals("true")) {
            ivCollect.setChecked(true);
        } else {
            ivCollect.setChecked(false);
        }
        HashMap<String, Object> map = s.getBizFeature();
        //标题
        particularsName.setText(map.get("program_name").toString());
        //发布时间
        LinkedTreeMap time = (LinkedTreeMap) map.get("create_time");
        DecimalFormat df = new DecimalFormat("0");
        Long longTime = Long.valueOf(df.format(time.get("time")));
        String stringTime = Tools.stringForTimes(longTime);
        particularsTime.setText("发布时间：" + stringTime);
        //收藏量
        particularsCollectNum.setText(String.valueOf(df.format(map.get("collect_num"))));
        //浏览量
        particularsBrowseNum.setText(String.valueOf(df.format(map.get("view_num"))));
        //简介
        if (!map.get("resource_des").toString().equals("")) {
            particularsBriefIntroduction.setText("简介：" + map.get("resource_des").toString());
        } else {
            particularsBriefIntroduction.setText("简介：暂无");
        }
        //视频和封面图
        initVideoPlayer(map.get("storage_url").toString(), map.get("show_preview_picture").toString());
    }

    //添加评论
    private void addComment(String programId, String userId, String resourceType, String comment, String pid) {
        //评论
        HashMap<String, String> addComment = new HashMap<>();
        addComment.put("programId", programId);
        addComment.put("userId", userId);
        addComment.put("resourceType", resourceType);
        addComment.put("comment", comment);
        addComment.put("pid", pid);
        getmPresenter().addComment(addComment);
    }

    /**
     * Clears the input after a comment is accepted; the comment list is not reloaded here.
     */
    public void cleanEditText() {
        Toast.makeText(context, "评论成功，待审核", Toast.LENGTH_SHORT).show();
        commentInput.setText("");
    }

    private void initListener() {
        // All four views share the single onClick below and are told apart by id.
        tvBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        //发送评论
        commentSend.setOnClickListener(this);
    }

    /**
     * Puts the two extras that initView reads; also used by episode taps to open a sibling page.
     */
    public static void launch(Activity activity, String id, String type) {
        Router.newIntent(activity)
                .putString("resourceId", id)
                .putString("resourceType", type)
                .to(CommonParticularsActivity.class)
                .launch();
    }

    @Override
    public CommonParticularsPresent newP() {
        // The presenter is given this activity so its replies can reach the show/set methods.
        return new CommonParticularsPresent(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_particulars;
    }

    @Override
    protected void onDestroy() {
        // Releases every Jzvd player as the page goes away, along with the status bar setup made
        // in onCreate.
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                if (getUserCenterInfo() == null) {
                    Toast.makeText(context, "请登录后再评论", Toast.LENGTH_SHORT).show();
                    LoginActivity.launch(this);
                } else {
                    String content = commentInput.getText().toString().trim();
                    if (Tools.notEmpty(content)) {
                        try {
                            String comment = URLEncoder.encode(content, "UTF-8");
                            // Read again: a guest who logged in from this page had " " from initView.
                            userId = String.valueOf(getUserCenterInfo().getId());
                            addComment(resourceId, userId, resourceType, comment, "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert("评论不能为空哦~");
                    }
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_share:
                showShare();
                break;
            // A CheckBox has already toggled its state when the click listener runs, so isChecked
            // below is the state the user asked for; for guests the toggle is undone and the login
            // page opens.
            case R.id.iv_collect:
                if (getUserCenterInfo() == null) {
                    Toast.makeText(context, "请登录后再收藏", Toast.LENGTH_SHORT).show();
                    LoginActivity.launch(this);
                    ivCollect.setChecked(false);
                } else {
                    if (getUserCenterInfo() == null) {
                        userId = " ";
                    } else {
                        userId = String.valueOf(getUserCenterInfo().getId());
                    }
                    // Checked means save and unchecked means cancel; the result is reflected by
                    // changeCollectState.
                    if (ivCollect.isChecked()) {
                        saveCollect(resourceId, userId, resourceType);
                    } else {
                        cancelCollect(resourceId, userId, resourceType);
                    }
                }
                break;
            default:
                break;
        }
    }

    //取消收藏
    private void cancelCollect(String logicResource, String userId, String resourceType) {
        HashMap<String, String> cancelCollect = new HashMap<>();
        cancelCollect.put("programId", logicResource);
        cancelCollect.put("userId", userId);
        cancelCollect.put("resourceType", resourceType);
        getmPresenter().cancelCollect(cancelCollect);
    }

    //保存收藏
    private void saveCollect(String logicResource, String userId, String resourceType) {
        HashMap<String, String> saveCollect = new HashMap<>();
        saveCollect.put("programId", logicResource);
        saveCollect.put("userId", userId);
        saveCollect.put("resourceType", resourceType);
        getmPresenter().saveCollect(saveCollect);
    }

    //改变收藏状态
    public void changeCollectState() {
        //改变收藏量
        if (ivCollect.isChecked()) {
            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
            String num = particularsCollectNum.getText().toString();
            particularsCollectNum.setText(String.valueOf(Integer.parseInt(num) + 1));
        } else {
            Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
            String num = particularsCollectNum.getText().toString();
            particularsCollectNum.setText(String.valueOf(Integer.parseInt(num) - 1));
        }
    }

    private void showShare() {
        // Builds the share text from three string resources around the title and share URL, and
        // uses share_img as the picture; both values depend on a detail response having been
        // shown.
        String shareUrl = AppConstant.getShareUrl(resourceType, resourceId);
        String shareText = getResources().getString(R.string.fenxiang1) + particularsName.getText().toString() + getResources().getString(R.string.fenxiang2) + shareUrl + getResources().getString(R.string.fenxiang3);
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(particularsName.getText().toString());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(shareText);
        // 分享图片地址
        oks.setImageUrl(share_img);
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page lets JzvdStd record its pause state. onResume restores it with the
        // matching call.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the press, such as leaving full
        // screen, and then the page stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores playback state recorded by the matching call in onPause.
        JzvdStd.goOnPlayOnResume();
    }
}
