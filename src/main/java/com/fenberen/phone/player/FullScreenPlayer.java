/*
 * Full-screen playback screen that hosts an ITVPlayer fragment under two overlay pops, a seek bar
 * and a title bar. onCreate keeps the display on, inflates the layout and wires the views, then
 * reads the URL and NAME extras and starts on-demand playback. Player events return through
 * iPlayerStatusCall, which toggles the loading panel and the empty view. Both pops drive the
 * player through iPlayControl, which null-checks the player on every call. The player is destroyed
 * by release on back and again on destroy.
 */
package com.fenberen.phone.player;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.player.utils.IPlayControl;
import com.fenberen.phone.player.utils.IPlayerStatusCall;
import com.fenberen.phone.player.utils.ITVPlayer;
import com.fenberen.phone.player.views.DetailHeadPop;
import com.fenberen.phone.player.views.DetailSeekProgressPop;

/**
 * description：播放全屏播放子页面
 */
public class FullScreenPlayer extends BaseActivity {
    private View cover_plant;//点击切换控制栏显示
    private View progressLay;
    private TextView progressMsg;//提示文字
    private View empty;

    private ITVPlayer itvPlayer;
    private DetailSeekProgressPop progressPop;
    private DetailHeadPop detailHeadPop;

    private String playUrl;
    private boolean isLive;//播放类型直播/点播
    private String title = "";//标题显示

    private IPlayerStatusCall iPlayerStatusCall = new IPlayerStatusCall() {
        @Override
        public void onStartPlay() {
            empty.setVisibility(View.GONE);
            progressLay.setVisibility(View.GONE);
        }

        // The buffering argument is ignored; the same fixed text is shown each time.
        @Override
        public void showBuffering(String buffering) {

            progressMsg.setText("缓冲中...");
            progressLay.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideBuffering() {
            progressLay.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            empty.setVisibility(View.VISIBLE);
        }

        // Stops playback and closes the screen, which later runs release again from onDestroy.
        @Override
        public void onPlayFinish() {
            empty.setVisibility(View.VISIBLE);
            itvPlayer.stopPlayBack();
            finish();
        }
    };
    /**
     * Adapter given to both pops; with no player it reports not playing and a duration and
     * position of 0, and seek, play and pause do nothing.
     */
    private IPlayControl iPlayControl = new IPlayControl() {
        @Override
        public boolean isLive() {
            return itvPlayer != null && itvPlayer.isLive();
        }

        @Override
        public boolean canSeek() {
            return itvPlayer != null && itvPlayer.canSeek();
        }

        @Override
        public boolean isPlaying() {
            return itvPlayer != null && itvPlayer.isPlaying();
        }


        @Override
        public long getDuration() {
            return itvPlayer != null ? itvPlayer.getDuration() : 0;
        }


        @Override
        public long getPosition() {
            return itvPlayer != null ? itvPlayer.getPosition() : 0;
        }


        @Override
        public void seekTo(long position) {
            if (itvPlayer != null) itvPlayer.seekTo(position);
        }


        @Override
        public String getTitle() {
            return title;
        }


        // Resumes only from pause; while playing or stopped it does nothing.
        @Override
        public void play() {
            if (itvPlayer != null && itvPlayer.isPaused()) {
                itvPlayer.resume();
            }

        }


        @Override
        public void pause() {
            if (itvPlayer != null && itvPlayer.isPlaying()) {

                itvPlayer.pause();
            }
        }

        @Override
        public boolean isPaused() {
            return itvPlayer != null && itvPlayer.isPaused();
        }

        // Does nothing: this screen is always full screen, and isFull reports true whatever is
        // passed here.
        @Override
        public void setFull(boolean isFull) {

        }

        @Override
        public boolean isFull() {
            return true;
        }

        @Override
        public void onBackPressed() {
            FullScreenPlayer.this.onBackPressed();
        }

        @Override
        public void gotoRemote() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the display stays on for the whole time this screen
        // is open.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_player_layout);
        initView();
        // Must follow initView, since startPlay and the title setup use the views and player that
        // initView looks up; in the reverse order they would still be null.
        initIntent();

    }


    private void initView() {
        // The cast requires the fragment in the layout to implement ITVPlayer, otherwise a
        // ClassCastException is thrown here.
        itvPlayer = (ITVPlayer) getFragmentManager()
                .findFragmentById(R.id.playerFragment);
        progressPop = (DetailSeekProgressPop) findViewById(R.id.PlaySeekProgressPop);
        detailHeadPop = (DetailHeadPop) findViewById(R.id.detailHeadPop);
        progressLay = findViewById(R.id.progressLay);
        progressMsg = (TextView) findViewById(R.id.progressMsg_loading);
        cover_plant = findViewById(R.id.cover_plant);
        empty = findViewById(R.id.empty);
        cover_plant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only progressPop's state is checked; detailHeadPop is shown or dismissed
                // alongside it.
                if (progressPop != null) {
                    if (progressPop.isShowing()) {
                        progressPop.dismiss();
                        detailHeadPop.dismiss();
                    } else {
                        progressPop.show();
                        detailHeadPop.show();
                    }
                }
            }
        });
        // The status callback and control adapter are attached only after every view above is
        // found, so the callbacks can use those views.
        itvPlayer.setStatusCall(iPlayerStatusCall);
        progressPop.setIPlayControl(iPlayControl);
        detailHeadPop.setIPlayControl(iPlayControl);
    }


    private void initIntent() {
        // A missing extra gives null; for NAME that null replaces the empty default title, and
        // getTitle then returns null.
        String url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("NAME");
        // Always started as on-demand, with live set to false.
        startPlay(url, false);
        detailHeadPop.setRemoteGone();//全屏播放时隐藏投屏按钮
        detailHeadPop.setTitle(title);
        progressPop.setFullScreenGone();//全屏播放时处理全屏切换按钮
    }

    /**
     * Shows the loading panel and its text before asking the player to start; onStartPlay hides
     * the panel again once playback begins.
     */
    public void startPlay(String url, boolean live) {
        this.playUrl = url;
        this.isLive = live;
        progressLay.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        progressMsg.setText("正在加载中...");
        itvPlayer.startGotoPlay(playUrl, isLive);
        progressPop.show();
    }

    @Override
    public void onBackPressed() {

        // The player is destroyed before the default back handling finishes the screen.
        release();
        super.onBackPressed();
    }

    public void release() {

        if (itvPlayer != null) {
            itvPlayer.destoryPlay();
        }

    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Changes only what getTitle returns; the head pop's displayed title is set once, in
     * initIntent.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    public long getDuration() {
        return itvPlayer != null ? itvPlayer.getDuration() : 0;
    }


    public long getPosition() {
        return itvPlayer != null ? itvPlayer.getPosition() : 0;
    }

    /**
     * Calls stopPlayBack only, whereas destroyPlay and release call destoryPlay.
     */
    public void resetPlay() {
        if (itvPlayer != null) itvPlayer.stopPlayBack();
    }

    public void destroyPlay() {

        if (itvPlayer != null) itvPlayer.destoryPlay();
    }

    public void continuePlay() {
        if (itvPlayer != null && itvPlayer.isPaused()) {
            itvPlayer.resume();
        }
    }


    public void videoPause() {
        if (itvPlayer != null && itvPlayer.isPlaying()) {
            itvPlayer.pause();
        }
    }

    /**
     * The argument is ignored; the method only shows the seek bar.
     */
    public void setFullScreen(boolean b) {
        progressPop.show();
    }
}
