/*
 * Plays one video full screen with a JzvdStd player. It reads the "URL", "NAME" and "ISOFFLINE"
 * extras, hides some player controls and picks a source. A URL containing "http" is used as is,
 * any other value gets a fixed server prefix, and a local file URI is used when ISOFFLINE is "1".
 * Playback starts by simulating a tap on the start button. The pause, resume, back and destroy
 * hooks pass the lifecycle to the player's static helpers.
 */
package com.fenberen.phone.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;

public class FullScreenPlayer extends BaseActivity {
    private JzvdStd mJzvdStd;

    private String url;
    private String title;
    private String flag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("NAME");
        flag = getIntent().getStringExtra("ISOFFLINE");

        /**
         * 播放视频
         */
        mJzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        // With no URL the player is left unconfigured and nothing plays.
        if (TextUtils.isEmpty(url))
            return;
        initVideoPlayer(url, title);

    }

    private void initVideoPlayer(final String url, final String title) {
        // For an m3u8 playlist the saved progress is cleared and the progress bar hidden.
        // SAVE_PROGRESS is a static flag, so saving stays off for later players in the same
        // process.
        if (url.endsWith("m3u8") || url.contains(".m3u8")) {
            JZUtils.clearSavedProgress(this, url);
            JzvdStd.SAVE_PROGRESS = false;
            mJzvdStd.progressBar.setVisibility(View.INVISIBLE);
        }
        mJzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mJzvdStd.replayTextView.setVisibility(View.GONE);
        mJzvdStd.batteryLevel.setVisibility(View.GONE);
        mJzvdStd.backButton.setVisibility(View.VISIBLE);
        // Any URL containing "http" is passed as is. Anything else is treated as a path under the
        // fixed server prefix; for example "/a.mp4" becomes the prefix followed by "/a.mp4".
        if (url.startsWith("http") || url.contains("http")) {
            mJzvdStd.setUp(url, title, 2);
        } else {
            mJzvdStd.setUp("http://media.example/standard/phone_mp4" + url, title, 2);
        }
        // 播放离线文件
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            mJzvdStd.setUp("file:///" + url, title, 2);
        }
        // 开始播放
        mJzvdStd.startButton.performClick();
        // 返回
        mJzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jzvd.releaseAllVideos();
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every player is released when the page goes, not only this one.
        Jzvd.releaseAllVideos();
    }


    @Override
    public void onBackPressed() {
        // The back key releases every player before the activity closes.
        super.onBackPressed();
        Jzvd.releaseAllVideos();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }
}
