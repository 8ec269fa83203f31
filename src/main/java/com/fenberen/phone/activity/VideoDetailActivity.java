/*
 * Shows one video item and plays it in an embedded player. If the item is not already set, it is
 * loaded by a background task keyed by the "CD" and "PD" extras, after a confirmation dialog when
 * Wi-Fi warnings are on and Wi-Fi is off. initData is the central step: it restarts the
 * viewing-statistics record, looks up a saved breakpoint, starts playback, loads the cover image
 * (also saved as a temp PNG for sharing), and launches the support-status and related-item tasks.
 * Leaving playback goes through addPlayRecord, which writes history and breakpoint to the local
 * database and broadcasts the statistics record. Fullscreen switches and push results pass through
 * mHandler on the main thread, while the push itself runs on a shared single-thread executor.
 */
package com.fenberen.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenberen.phone.R;
import com.fenberen.phone.adapter.TltjAdapter;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.GCWPariseResult;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.model.Model_BreakPoint;
import com.fenberen.phone.model.PraiseResultMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.player.PlayerContentView;
import com.fenberen.phone.player.utils.PlayerViewCall;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.APPService;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.syncTask.AddSupportTask;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.DetailSupportStatuTask;
import com.fenberen.phone.syncTask.GCWSupportTask;
import com.fenberen.phone.syncTask.PlayerTltjTask;
import com.fenberen.phone.syncTask.VideoDetailTask;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.NetWorkUtil;
import com.fenberen.phone.util.TimeParser;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable so the activity itself is the push job handed to the static single-thread
 * executor, meaning pushes from any instance run one at a time in submission order.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Runnable {

    private static final String TAG = VideoDetailActivity.class.getSimpleName();
    ///////////////////////////////////控制信息///////////////////////
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Created only in initIntent, when itemMod is still null and the intent carries a non-empty
     * PD.
     */
    VideoDetailTask videoDetailTask;
    /**
     * The item currently shown. It stays null until getDetail succeeds and is replaced when a
     * related item is chosen, so most handlers check it for null first.
     */
    VideoItemMod itemMod;
    /**
     * The player view's own layout params, captured in initData. The FULL_SCREEN and
     * NOT_FULL_SCREEN handler cases resize the player by writing to this object.
     */
    RelativeLayout.LayoutParams layoutParams;
    ///////////////////////////////控件对象////////////////////////////
    ImageView img;
    /**
     * Filled in initData from the itemMod fields with the same names.
     */
    TextView AREA, UU, CN, SUM;
    LinearLayout bottomLay;
    PlayerContentView playerView;
    /**
     * 分享
     */
    Button share;
    /**
     * 推送
     */
    Button push;
    /**
     * 本地数据库
     */
    DBHelperUtil dbHelp;
    /**
     * 节目标题
     */
    TextView mTitleTextView;
    /**
     * 获取节目详情
     */
    AsyncPostExecute<VideoItemMod> getDetail = new AsyncPostExecute<VideoItemMod>() {

        @Override
        public void onPreExecute() {
            showProgress(getResources().getString(R.string.zzjzjmsj), false);
        }

        @Override
        public void onCancelled() {

        }

        // On success the loaded item becomes itemMod and initData fills the screen. On failure
        // there is nothing to show, so a toast is shown and the activity closes. The progress
        // dialog opened in onPreExecute is dismissed in both cases.
        @Override
        public void onPostExecute(boolean isOk, VideoItemMod result) {
            if (isOk) {
                itemMod = result;
                initData();
            } else {
                Toast.makeText(VideoDetailActivity.this, getResources().getString(R.string.hqjmsjsb), Toast.LENGTH_LONG).show();
                finish();
            }
            dismissProgress();
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        // FLAG_KEEP_SCREEN_ON keeps the display lit for the whole life of this window, not only
        // during playback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取屏幕点亮控制权--避免在播放时进入锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);

        // Created before initIntent because initData, reached from the load paths, reads
        // breakpoints and favorites through it.
        dbHelp = new DBHelperUtil(this);

        // Views are bound first because initData and the task callbacks write to these fields.
        initView();
        initIntent();

    }

    /**
     * 初始化Intent数据
     */
    private void initIntent() {
        /*非WIFI网络时先提示用户*/
        if (MyApp.mWifiWarning && !NetWorkUtil.isWIFIConnected(this)) {
            // Confirming runs the same loading logic as the two branches below, and cancelling
            // closes the activity, so nothing plays on a non-Wi-Fi network without consent.
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.notWifistate))
                    .setMessage(
                            getResources().getString(
                                    R.string.dqwlhjNotWifi));

            b.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (itemMod == null) {
                        String cd = getIntent().getStringExtra("CD");
                        String pd = getIntent().getStringExtra("PD");
                        // Without a PD nothing can be requested, so the activity closes. CD is
                        // passed as read, even if it is null.
                        if (TextUtils.isEmpty(pd)) {
                            finish();
                        } else {
                            videoDetailTask = new VideoDetailTask(getDetail);
                            videoDetailTask.execute(cd, pd);
                        }
                    } else {
                        initData();
                    }
                }
            });

            b.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            b.create().show();
        } else if (itemMod == null) {
            String cd = getIntent().getStringExtra("CD");
            String pd = getIntent().getStringExtra("PD");
            if (TextUtils.isEmpty(pd)) {
                finish();
            } else {
                videoDetailTask = new VideoDetailTask(getDetail);
                videoDetailTask.execute(cd, pd);
            }
        } else {
            initData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // Opens the remote screen. Any other item falls through to the base class, whose
            // result is returned as consumed.
            case R.id.goto_remote:
                startActivity(new Intent(this, Activity_Remote.class));
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds views and wires listeners. Share and push go to this activity's onClick by id, while
     * support and collection use dedicated listeners.
     */
    private void initView() {
        share = (Button) findViewById(R.id.share);
        push = (Button) findViewById(R.id.push);
        img = (ImageView) findViewById(R.id.imgView);
        bottomLay = (LinearLayout) findViewById(R.id.bottomLay);
        playerView = (PlayerContentView) findViewById(R.id.playerView);

        AREA = (TextView) this.findViewById(R.id.AREA);
        UU = (TextView) this.findViewById(R.id.UU);
        CN = (TextView) this.findViewById(R.id.CN);
        SUM = (TextView) this.findViewById(R.id.SUM);
        mTitleTextView = (TextView) this.findViewById(R.id.tv_title);
        zwtltjText = (TextView) findViewById(R.id.zwtltjText);
        LinearLayout mShareLayout = (LinearLayout) findViewById(R.id.ll_share);
        LinearLayout mPushLayout = (LinearLayout) findViewById(R.id.ll_push);
        mSupportLayout = (RelativeLayout) findViewById(R.id.rl_support);
        mSupportButton = (ImageButton) findViewById(R.id.cb_support);
        mSupportCountTextView = (TextView) findViewById(R.id.tv_supportCount);
        RelativeLayout mCllectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
        mCllectionCheckBox = (CheckBox) findViewById(R.id.cb_collection);
        tltjList = (ListView) findViewById(R.id.tltjList);
        tltjList.setFocusable(false);
        // The adapter wraps tjList itself. tlsjItemCall clears and refills that same list and
        // calls notifyDataSetChanged, so the field must not be reassigned.
        tltjAdapter = new TltjAdapter(tjList, this);
        tltjList.setAdapter(tltjAdapter);
        tltjList.setOnItemClickListener(tltjItemClickListener);

        mSupportLayout.setOnClickListener(onSupportClickListener);
        mCllectionLayout.setOnClickListener(mCllectionClickListener);
        mShareLayout.setOnClickListener(this);
        mPushLayout.setOnClickListener(this);
        // 设置全屏和退出回调
        playerView.setScreenCallBack(playerViewCall);
    }

    /**
     * 判断是否横屏
     */
    private boolean isFullScreen = false;
    /**
     * Rebuilt on each initData to fetch the support status for the current PD.
     */
    DetailSupportStatuTask supportStatusTask;
    private TextView mSupportCountTextView;
    private ImageButton mSupportButton;
    private RelativeLayout mSupportLayout;
    private TextView zwtltjText;
    private TltjAdapter tltjAdapter;
    private ListView tltjList;
    /**
     * Reflects the FAV record for itemMod.PD. It is set in initData and in the collection click
     * listener.
     */
    private CheckBox mCllectionCheckBox;
    /**
     * 播放记录存储
     */
    private Model_ActionRecord playRecord;
    /**
     * 播放屏幕动作
     */
    private PlayerViewCall playerViewCall = new PlayerViewCall() {

        // Stores the new state before messaging the handler, so isFullScreen() and onBackPressed
        // see it at once while the window changes run on the main thread.
        @Override
        public void onFullScreen(boolean fullScreenState) {
            isFullScreen = fullScreenState;
            if (fullScreenState) {
                mHandler.sendEmptyMessage(FULL_SCREEN);
            } else {
                mHandler.sendEmptyMessage(NOT_FULL_SCREEN);
            }
        }

        @Override
        public boolean isFullScreen() {
            return isFullScreen;
        }

        @Override
        public void onBackPressed() {
            VideoDetailActivity.this.onBackPressed();
        }

        @Override
        public void gotoRemote() {
            Intent intent = new Intent(VideoDetailActivity.this, Activity_Remote.class);
            startActivity(intent);
        }

        @Override
        public void onPlayFinish() {
            // If still fullscreen, FULL_SCREEN is re-sent to re-apply the fullscreen layout. The
            // statistics record is then closed, so a later back press writes history again but
            // sends no second broadcast.
            if (isFullScreen) {
                mHandler.sendEmptyMessage(FULL_SCREEN);
            }
            addPlayRecord();
        }
    };

    /**
     * 收藏事件
     */
    private View.OnClickListener mCllectionClickListener = new View.OnClickListener() {
        // Live items cannot be favorited. For others, the presence of a FAV record for PD decides
        // between adding and deleting, and the checkbox is set to match the database. Only the
        // removal shows a toast.
        @Override
        public void onClick(View v) {
            if (itemMod != null) {
                if (itemMod.isLive()) {
                    MyApp.toast(VideoDetailActivity.this, getResources().getString(R.string.zbwfsc));
                } else {
                    if (dbHelp.getRecord(DBHelperUtil.RecordType.FAV, itemMod.PD) == null) {
                        dbHelp.addRecord(DBHelperUtil.RecordType.FAV, itemMod);
                        mCllectionCheckBox.setChecked(true);
                    } else {
                        dbHelp.deleteRecord(DBHelperUtil.RecordType.FAV, itemMod.PD);
                        MyApp.toast(VideoDetailActivity.this, getResources().getString(R.string.qxsc));
                        mCllectionCheckBox.setChecked(false);
                    }
                }
            }
        }
    };
    /**
     * 分享图片
     */
    String sharePic = null;
    /**
     * Saves each loaded cover image so showShare can attach a local file. Every load writes the
     * same tmp.png, so sharePic points at the latest image.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {

            // With no external cache directory, nothing is saved and sharePic keeps its previous
            // value, which is null before the first successful save.
            if (getExternalCacheDir() == null) {
                return;
            }
            File f = new File(getExternalCacheDir().getAbsolutePath(), "tmp.png");
            try {
                // A failure here is only logged. Opening the stream below decides whether saving
                // goes on.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                // Android ignores the quality value for the lossless PNG format. sharePic is
                // assigned only after compress and flush complete without an IOException.
                loadedImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                sharePic = f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Does nothing when itemMod is null. It runs again for each related item chosen, restarting
     * playback, statistics and both background tasks for the new item.
     */
    private void initData() {

        if (itemMod != null) {
            // 重置记录播放记录
            resetPlayRecord();
            // STATUS is passed to the Global URL builders below, so a null value is normalized to
            // an empty string first.
            if (itemMod.STATUS == null) {
                itemMod.STATUS = "";
            }
            // 获取记录断点
            Model_BreakPoint breakMod = dbHelp.getRecordBreakPoint(itemMod.PD);
            // With no saved breakpoint, a fresh record carrying only PD and CD is built, and its
            // getBREAKPOINT() value is what startPlay receives.
            if (breakMod == null) {
                Log.v(TAG, "播放断点记录为空！");
                breakMod = new Model_BreakPoint();
                breakMod.PD = itemMod.PD;
                breakMod.CD = itemMod.CD;
            } else {
                Log.v(TAG, "播放断点:" + breakMod.BREAKPOINT + " ms");
            }
            setTitle(itemMod.PN);
            Log.v(TAG, "url:" + itemMod.URL);
            // The URL is rewritten in place on itemMod, so the player and any later reader see the
            // STATUS-adjusted form.
            itemMod.URL = Global.getStatusVideoUrl(itemMod.STATUS, itemMod.URL);
            Log.v(TAG, "拼接url:" + itemMod.URL);
            playerView.startPlay(itemMod.URL, itemMod.isLive(), breakMod.getBREAKPOINT());
            layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            // Sets a 16:9 player height from the screen width. Multiplying before dividing keeps
            // precision: a width of 1080 gives 9720 / 16 = 607.
            layoutParams.height = MyApp.getScreenWidth() * 9 / 16;

            // ORIPIC is used unless it equals the empty string. A null ORIPIC is not equal to "",
            // so it also takes this first branch.
            if (!"".equals(itemMod.ORIPIC)) {
                BitmapHelp.displayImage(Global.getStatusPicUrl(itemMod.STATUS, itemMod.ORIPIC), img, this.imageLoadingListener);
            } else {
                BitmapHelp.displayImage(Global.getStatusPicUrl(itemMod.STATUS, itemMod.PIC), img, this.imageLoadingListener);
            }

            AREA.setText(itemMod.AREA);
            UU.setText(itemMod.UU);
            CN.setText(itemMod.CN);
            SUM.setText(itemMod.SUM);
            mTitleTextView.setText(itemMod.PN);

            //节目支持
            supportStatusTask = new DetailSupportStatuTask(supportStatusCall);
            // The GCW flag is passed as the string "true" or "false".
            supportStatusTask.execute(itemMod.PD, itemMod.isGCW() + "");
            // 获取收藏信息
            if (dbHelp.getRecord(DBHelperUtil.RecordType.FAV, itemMod.PD) != null) {
                mCllectionCheckBox.setChecked(true);
            } else {
                mCllectionCheckBox.setChecked(false);
            }
            // 通俗推荐
            PlayerTltjTask playerTltjTask = new PlayerTltjTask(tlsjItemCall);
            // Related items are fetched with PD first, then CD, and delivered to tlsjItemCall.
            playerTltjTask.execute(itemMod.PD, itemMod.CD);

        }
    }

    /**
     * 添加历史记录
     */
    public void addVideoHistory() {
        // Does nothing without an item. Otherwise it saves the player's current position and
        // duration as both a breakpoint and a HISTORY record.
        if (itemMod == null) {
            return;
        }

        // An existing HISTORY record for this PD is removed first, so the add below stores a
        // single fresh record.
        if (dbHelp.getRecord(DBHelperUtil.RecordType.HISTORY, itemMod.PD) != null) {
            // 存在先删除
            dbHelp.deleteRecord(DBHelperUtil.RecordType.HISTORY, itemMod.PD);
        }
        itemMod.BREAK_POINT = playerView.getPosition();
        itemMod.TOTALTIME = playerView.getDuration();

        // 播放记录断点
        Model_BreakPoint mb = new Model_BreakPoint();
        mb.CD = itemMod.CD;
        mb.PD = itemMod.PD;
        // Both values are cast to int for the breakpoint record, which initData later reads to
        // resume playback.
        mb.BREAKPOINT = (int) itemMod.BREAK_POINT;
        mb.TOTALTIME = (int) itemMod.TOTALTIME;
        dbHelp.addRecordBreakPoint(mb);
        // 添加播放记录
        dbHelp.addRecord(DBHelperUtil.RecordType.HISTORY, itemMod);
    }

    /**
     * Chosen distinct from 0 and 1, which run() sends for push success and failure through the
     * same handler.
     */
    final int FULL_SCREEN = 2;
    final int NOT_FULL_SCREEN = 3;
    /**
     * 判断设置横竖屏
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FULL_SCREEN:
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Hides the status bar, lets the layout extend past screen bounds, forces
                    // landscape, stretches the player to fill its parent and hides the bottom
                    // layout.
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(lp);
                    // 布局不受屏幕边界限制
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    playerView.setFullScreen(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    layoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
                    bottomLay.setVisibility(View.GONE);
                    break;
                case NOT_FULL_SCREEN:
                    WindowManager.LayoutParams attr = getWindow().getAttributes();
                    // Reverses each FULL_SCREEN step, restoring portrait and the screen-width by
                    // 9/16 player size used in initData.
                    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attr);
                    // 恢复布局的屏幕边界限制
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    playerView.setFullScreen(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    layoutParams.width = MyApp.getScreenWidth();
                    layoutParams.height = MyApp.getScreenWidth() * 9 / 16;
                    bottomLay.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    Toast.makeText(VideoDetailActivity.this, getResources().getString(R.string.tscg), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(VideoDetailActivity.this, getResources().getString(R.string.tssb), Toast.LENGTH_LONG).show();
                    break;

            }
            // Runs for every message, which closes the progress dialog opened for a push once its
            // result toast is shown.
            dismissProgress();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * In fullscreen, back only leaves fullscreen. Otherwise the viewing is recorded before the
     * player is destroyed, so position and duration are still readable.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed()");
        if (isFullScreen) {
            playerViewCall.onFullScreen(false);
        } else {
            addPlayRecord();
            playerView.destroyPlay();
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Playback resumes on every resume and is paused in onPause, after the base class has
        // handled each event.
        playerView.continuePlay();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.videoPause();
    }

    @Override
    public void onClick(View v) {
        // Sharing needs an item. The text is built from three resource strings around the program
        // name and share URL, and the network image URL comes from PIC.
        switch (v.getId()) {
            case R.id.ll_share:
                if (itemMod == null) {
                    break;
                }
                String imgUrl = Global.getPicUrl(itemMod.PIC);
                String shareUrl = itemMod.SHAREURL;
                System.out.println("---->" + itemMod.SHAREURL);
                String content = getResources().getString(R.string.fenxiang1) + itemMod.PN + getResources().getString(R.string.fenxiang2) + shareUrl + getResources().getString(R.string.fenxiang3);
                showShare(itemMod.PN, content, imgUrl, shareUrl);
                break;
            case R.id.ll_push:
                // Live items cannot be pushed. With a connected remote, the push runs at once on
                // the executor. Otherwise ScanActivity is opened with request code 0x1001, and
                // onActivityResult retries after a successful scan.
                if (itemMod != null && itemMod.isLive()) {
                    MyApp.toast(this, getResources().getString(R.string.zbzswfts));
                } else {
                    if (RemoteService.isConnected()) {
                        showProgress(getResources().getString(R.string.zztsjm));
                        executorService.execute(this);
                    } else {
                        startActivityForResult(new Intent(this, ScanActivity.class), 0x1001);
                    }
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void showShare(String title, String content, String imgUrl, String shareUrl) {

        // The SDK is initialized before each share. Both the local sharePic, which may still be
        // null if no cover was saved, and the network image URL are supplied.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(content);
        // 分享本地图片
        oks.setImagePath(sharePic);
        // 图片的网络路径
        oks.setImageUrl(imgUrl);
        // 分享链接
        oks.setUrl(shareUrl);
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan result for the push request continues. The push is queued after a
        // 1000 ms delay posted on mHandler, with progress shown meanwhile.
        if (requestCode == 0x1001 && resultCode == RESULT_OK) {
            showProgress(getResources().getString(R.string.zztsjm));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executorService.execute(VideoDetailActivity.this);
                }
            }, 1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void run() {
        boolean isSend = RemoteBiz.shareVideo(itemMod);
        mHandler.sendEmptyMessage(isSend ? 0 : 1);
    }

    /*
     * 视频统计开始
     */
    private void resetPlayRecord() {

        // A new record replaces any previous one, with timeStart taken now and used by
        // addPlayRecord to compute the play length.
        playRecord = new Model_ActionRecord();
        playRecord.timeStart = System.currentTimeMillis();
        playRecord.cd = itemMod.CD;
        playRecord.cn = itemMod.CN;
        playRecord.gcd = "";
        playRecord.gcn = "";
        playRecord.netSituation = "联网";
        playRecord.pd = itemMod.PD;
        playRecord.playMode = "在线";
        playRecord.pn = itemMod.PN;
        playRecord.mac = MyApp.getMac();
        playRecord.province = MyApp.getProp("province", "");
        playRecord.city = MyApp.getProp("city", "");
        playRecord.tcd = "";
        playRecord.tcn = "";
        playRecord.time = TimeParser.getStrTimeAll(System.currentTimeMillis() + "");
        playRecord.deviceType = "Android";
        playRecord.type = "1";
        playRecord.isFinished = "否";
        // A Global.userId of -1 is recorded as "0". Any other value is stored as its decimal
        // string.
        if (Global.userId != -1) {
            playRecord.userId = Global.userId + "";
        } else {
            playRecord.userId = "0";
        }
    }

    /*
     * 视频统计结束
     */
    private void addPlayRecord() {
        // 添加到本地视频播放历史
        addVideoHistory();
        // 记录播放结束时间以及播放时长
        if (playRecord != null) {
            // Play length is whole seconds with the remainder dropped. For example, a start of
            // 10000 and an end of 75500 gives 65500 / 1000 = 65.
            playRecord.timeEnd = System.currentTimeMillis();
            playRecord.playLength = "" + (playRecord.timeEnd - playRecord.timeStart) / 1000;
            if (itemMod != null && itemMod.isLive()) {
                playRecord.live = "true";
                playRecord.liveMark = itemMod.LIVEMARK;
            }
            // The finished record travels as an extra under the key "Model_ActionRecord" with
            // APPService.ACTION_ADD_USER_ACTION.
            Intent intent = new Intent(APPService.ACTION_ADD_USER_ACTION);
            intent.putExtra("Model_ActionRecord", playRecord);
            sendBroadcast(intent);
        }
        // Cleared so repeated calls before the next resetPlayRecord do not broadcast the same
        // viewing twice.
        playRecord = null;
    }


    /**
     * 支持事件
     */
    private View.OnClickListener onSupportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Live items cannot be supported. For GCW items, one GCWSupportTask runs at a time.
            // For others, AddSupportTask is sent "true" or "false" according to isDzChecked, which
            // is flipped before the reply and restored by the callback on failure.
            if (itemMod != null) {
                if (itemMod.isLive()) {
                    MyApp.toast(VideoDetailActivity.this, getResources().getString(R.string.zbzbzcdz));
                } else {
                    if (itemMod.isGCW()) {
                        // A non-null task means a request is in flight. Clicks are ignored until
                        // the callback resets the field to null.
                        if (gcwSupportTask == null) {
                            String cd = itemMod.CD;
                            String pd = itemMod.PD;
                            gcwSupportTask = new GCWSupportTask(gcwSupportPost);
                            gcwSupportTask.execute(cd, pd);
                        }
                    } else {
                        if (addSupportTask == null) {
                            String cd = itemMod.CD;
                            String pd = itemMod.PD;
                            if (!isDzChecked) {
                                // 添加支持
                                addSupportTask = new AddSupportTask(doSupportExecute);
                                addSupportTask.execute(cd, pd, "true");
                                isDzChecked = true;
                            } else {
                                // 取消支持
                                addSupportTask = new AddSupportTask(doUnSupportExecute);
                                addSupportTask.execute(cd, pd, "false");
                                isDzChecked = false;
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * GCW节目的支持接口回调
     */
    private AsyncPostExecute<GCWPariseResult> gcwSupportPost = new AsyncPostExecute<GCWPariseResult>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(boolean isOk, GCWPariseResult result) {
            // On success, the server's vote count and the pressed icon are shown. On a failed
            // request (isOk false) nothing changes. The task field is cleared at the end in every
            // outcome.
            if (isOk) {
                if (result.isSuccess()) {
                    mSupportCountTextView.setText(String.format("%s", result.voteCount));
                    mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
                } else {
                    Toast.makeText(VideoDetailActivity.this, result.message+"", Toast.LENGTH_SHORT).show();
                }
            }
            gcwSupportTask = null;
        }

        @Override
        public void onCancelled() {

        }
    };
    /**
     * Local belief of whether this item is supported. It is set from supportStatusCall and toggled
     * by clicks, and decides whether the next click adds or removes support.
     */
    private boolean isDzChecked = false;
    AsyncPostExecute<Boolean> doSupportExecute = new AsyncPostExecute<Boolean>() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(boolean isOk, Boolean result) {
            // Success raises the shown count by one, for example "12" becomes 13. This relies on
            // the count text holding an integer, which supportStatusCall sets from mod.PRAISE.
            // Failure restores the unpressed icon and flag.
            if (result != null && result) {
                int i = Integer.parseInt(mSupportCountTextView.getText().toString().trim());
                mSupportCountTextView.setText("" + (i + 1));
                mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
            } else {
                Toast.makeText(VideoDetailActivity.this, getResources().getString(R.string.dzsb), Toast.LENGTH_SHORT).show();
                mSupportButton.setBackgroundResource(R.drawable.ico_good);
                isDzChecked = false;
            }
            addSupportTask = null;
        }

        @Override
        public void onCancelled() {
        }
    };
    /**
     * Non-null while an add or remove request is in flight, which blocks further support clicks.
     */
    AddSupportTask addSupportTask;
    GCWSupportTask gcwSupportTask;
    /**
     * 取消支持网络请求后回调接口
     */
    AsyncPostExecute<Boolean> doUnSupportExecute = new AsyncPostExecute<Boolean>() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(boolean isOk, Boolean result) {
            // A null result is treated as a failure, as in doSupportExecute.
            if (result != null && result) {
                // Success lowers the shown count by one, for example "13" becomes 12. Failure
                // restores the pressed icon and sets isDzChecked back to true.
                int i = Integer.parseInt(mSupportCountTextView.getText().toString().trim());
                mSupportCountTextView.setText("" + (i - 1));
                mSupportButton.setBackgroundResource(R.drawable.ico_good);
            } else {
                Toast.makeText(VideoDetailActivity.this, getResources().getString(R.string.qxdzsb), Toast.LENGTH_SHORT).show();
                mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
                isDzChecked = true;
            }
            addSupportTask = null;
        }

        @Override
        public void onCancelled() {
        }
    };
    /**
     * 获取支持状态的回调接口
     */
    AsyncPostExecute<PraiseResultMod> supportStatusCall = new AsyncPostExecute<PraiseResultMod>() {
        @Override
        public void onPreExecute() {
            // The support area is made visible as soon as the status request starts, before any
            // result arrives.
            mSupportLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(boolean isOk, PraiseResultMod mod) {
            if (isOk) {
                System.out.println("" + mod.ISPRAISE + mod.PRAISE);
                // The icon, isDzChecked and the count all come from the server reply. On failure
                // they keep their previous values.
                if (mod.ISPRAISE) {
                    mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
                } else {
                    mSupportButton.setBackgroundResource(R.drawable.ico_good);
                }
                isDzChecked = mod.ISPRAISE;
                mSupportCountTextView.setText("" + mod.PRAISE);
            }
        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * 取得通俗推荐
     */
    AsyncPostExecute<ArrayList<VideoItemMod>> tlsjItemCall = new AsyncPostExecute<ArrayList<VideoItemMod>>() {
        @Override
        public void onPreExecute() {
            // Shows a loading message until the related-items request finishes.
            zwtltjText.setText(getResources().getString(R.string.shujujzz));
        }

        @Override
        public void onPostExecute(boolean isOk, ArrayList<VideoItemMod> result) {
            // On success the shared tjList is refilled and the list shown. On failure the message
            // view replaces the list.
            if (isOk) {
                tjList.clear();
                tjList.addAll(result);
                tltjAdapter.notifyDataSetChanged();
                zwtltjText.setVisibility(View.GONE);
                tltjList.setVisibility(View.VISIBLE);
            } else {
                zwtltjText.setVisibility(View.VISIBLE);
                zwtltjText.setText(getResources().getString(R.string.zwtltj));
                tltjList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * Backing list of tltjAdapter. It is filled only by tlsjItemCall.
     */
    private ArrayList<VideoItemMod> tjList = new ArrayList<VideoItemMod>();
    private AdapterView.OnItemClickListener tltjItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The item comes from the row view's tag, not from the position index.
            final VideoItemMod mod = (VideoItemMod) view.getTag();
            if (mod != null) {
                showProgress(getResources().getString(R.string.zhengzaijiazai) + mod.PN, false);
                // The current viewing is recorded and the player reset before switching. For 4000
                // ms, itemMod still refers to the old item, and then initData starts the chosen
                // one.
                addPlayRecord();
                playerView.resetPlay();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemMod = mod;
                        initData();
                        dismissProgress();
                    }
                }, 4000);
            }
        }
    };

    /**
     * 添加/取消收藏
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the FAV record straight from the new checked state, without the live check or the
        // existence lookup used by mCllectionClickListener.
        if (isChecked) {
            // 添加收藏
            dbHelp.addRecord(DBHelperUtil.RecordType.FAV, itemMod);
        } else {
            // 取消收藏
            dbHelp.deleteRecord(DBHelperUtil.RecordType.FAV, itemMod.PD);
        }
    }
}
