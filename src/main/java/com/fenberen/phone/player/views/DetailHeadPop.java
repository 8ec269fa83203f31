/*
 * Shows the player's top bar with a back button, a title and a remote button, and hides itself 10
 * seconds after it is built or shown while visible. Clicks on the two buttons go to the
 * IPlayControl given through setIPlayControl. setTitle stores the title so that show() can write
 * it again each time the bar reappears.
 */
package com.fenberen.phone.player.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.player.utils.IPlayControl;

/**
 * （上）标题栏显示，标题显示，一段时间隐藏
 */
public class DetailHeadPop extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = DetailHeadPop.class.getSimpleName();
    private IPlayControl iPlayControl;
    private ImageView iv_back, iv_remote;
    private Handler mHandler;
    /**
     * Posted by startDismiss; it only sets the bar to GONE and leaves the title and listeners as
     * they are.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Kept apart from the TextView so show() can apply it again even if setTitle ran while the bar
     * was hidden.
     */
    private String titleStr;
    private TextView title;

    public DetailHeadPop(Context context) {
        super(context);
        initView(context);
    }

    public DetailHeadPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailHeadPop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.detail_head_layout, this, true);
        setBackgroundColor(getResources().getColor(R.color.play_pop_bg_color));
        // Created on the thread that builds the view, so the delayed hide runs on that thread's
        // looper, normally the main thread that owns the views.
        mHandler = new Handler();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.title);
        iv_remote = (ImageView) findViewById(R.id.iv_remote);
        iv_back.setOnClickListener(this);
        iv_remote.setOnClickListener(this);
        startDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Until setIPlayControl is called, clicks on either button do nothing.
                if (iPlayControl != null) {
                    iPlayControl.onBackPressed();
                }
                break;
            case R.id.iv_remote:
                if (iPlayControl != null) {
                    iPlayControl.gotoRemote();
                }
                break;
        }
    }

    /**
     * 远程设置不显示
     */
    public void setRemoteGone() {
        iv_remote.setVisibility(View.GONE);
    }

    /**
     * 设置顶部的标题
     */
    public void setTitle(String str) {
        this.titleStr = str;
        if (title != null) {
            title.setText(titleStr);
        }
    }

    /**
     * 每次操作页面延迟隐藏
     */
    private synchronized void startDismiss() {
        Log.v(TAG, "setDismissDelay()");
        // Only a visible bar is scheduled to hide. Removing the pending run first restarts the
        // 10-second countdown instead of adding a second one: show() at 0 s and again at 5 s hides
        // the bar at 15 s.
        if (isShowing()) {
            mHandler.removeCallbacks(dismissRunnable);
            mHandler.postDelayed(dismissRunnable, 10000);
        }
    }


    public void setIPlayControl(IPlayControl iPlayControl) {
        this.iPlayControl = iPlayControl;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (title != null) {
            title.setText(titleStr);
        }
        startDismiss();
    }
}
