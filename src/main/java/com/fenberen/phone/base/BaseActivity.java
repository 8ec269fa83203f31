/*
 * Base for the app's activities on top of XActivity. On create it adds the activity to
 * MyApplication, then applies a dark-font immersive status bar and edge swipe-back, each behind an
 * overridable hook that defaults to true. onDestroy releases both under the same conditions.
 * During inflation it replaces plain FrameLayout, LinearLayout and RelativeLayout tags with
 * AutoLayout versions. It also reads the logged-in and user-center profiles from stored JSON and
 * shows network errors as tips.
 */
package com.fenberen.phone.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;

import com.fenberen.phone.model.UserEntity;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.widget.AlertView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeListener;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 文件说明：基类Activity <br>
 */

public abstract class BaseActivity<P> extends XActivity {

    private P mPresenter;

    protected ImmersionBar mImmersionBar;

    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MyApplication.addActivity(this);
        super.onCreate(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // isSwipe is checked again in onDestroy, so its answer must stay the same for the
        // activity's whole life. Otherwise the SwipeBackHelper onCreate and onDestroy calls would
        // not pair up.
        if (isSwipe()) {
            initSwipeBackHelper();
        }
    }

    /**
     * getUserInfo() : 获取登录成功用户数据<br>
     * 返回 : UserEntity<br>
     */
    public UserEntity getUserInfo() {
        // Returns null when USER_INFO is absent or empty. It also returns null when reading or
        // parsing fails, because any exception is caught and only printed, so callers must handle
        // null.
        UserEntity userEntity = null;
        try {
            String userInfo = AppSetting.Initial(context).getStringPreferences("USER_INFO");
            if (userInfo != null && !userInfo.equals("")) {
                Gson gson = new Gson();
                userEntity = gson.fromJson(userInfo, UserEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userEntity;
    }

    /**
     * getUserCenterInfo() : 获取用户中心用户数据<br>
     * 返回 : UserEntity<br>
     */
    public UserEntity getUserCenterInfo() {
        // Works like getUserInfo but reads the separate USER_CENTER_INFO entry, with the same null
        // result on absence or failure.
        UserEntity userEntity = null;
        try {
            String userInfo = AppSetting.Initial(context).getStringPreferences("USER_CENTER_INFO");
            if (userInfo != null && !userInfo.equals("")) {
                Gson gson = new Gson();
                userEntity = gson.fromJson(userInfo, UserEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userEntity;
    }

    public P getmPresenter() {
        // Returns the presenter XActivity holds through getP, not the mPresenter field.
        return getP();
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        // statusBarDarkFont(true) draws the status bar icons and text dark, and init applies the
        // built settings.
        mImmersionBar.statusBarDarkFont(true).init();
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        // Matching uses the bare tag name, so only unqualified tags such as LinearLayout are
        // swapped for their AutoLayout versions. Fully qualified names and every other tag go to
        // super.onCreateView. The three names differ, so at most one branch sets view.
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            view = new AutoRelativeLayout(context, attrs);
        }
        if (view != null) {
            return view;
        }else {
            return super.onCreateView(name, context, attrs);
        }
    }

    public void showAlert(String msg) {
        AlertView.showTip(context, msg);
    }

    public void showError(NetError error) {
        // A null error is ignored. Type 0 shows a data parse error, 1 no network, 2 an expired
        // login or a login elsewhere, and 5 a busy server. Any other type shows nothing.
        if (error != null) {
            switch (error.getType()) {
                case 0:
                    AlertView.showTip(context, "数据解析异常！");
                    break;
                case 2:
                    AlertView.showTip(context, "用户验证过期或它已在端登录");
                    break;
                case 1:
                    AlertView.showTip(context, "网络无连接！");
                    break;
                case 5:
                    AlertView.showTip(context, "服务器繁忙！");
                    break;
            }
        }
    }

    @Override
    public Object newP() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mImmersionBar stays null when isImmersionBarEnabled returned false, so destroy runs only
        // if the bar was built.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (isSwipe()) {
            SwipeBackHelper.onDestroy(this);
        }
    }

    /**
     * Swipes start within the outer 10% of the width at half sensitivity. The relate settings (the
     * previous page moving along with an offset of 300) have no effect under the stand-in. The
     * listener callbacks do nothing.
     */
    private void initSwipeBackHelper() {
        // SwipeBackHelper.onCreate registers this activity's page, and getCurrentPage then
        // configures that page, so this call must come first.
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeEdgePercent(0.1f)
                .setSwipeRelateOffset(300)
                .addListener(new SwipeListener() {
                    public void onScroll(float percent, int px) {
                    }

                    public void onEdgeTouch() {
                    }

                    public void onScrollToClose() {
                    }
                });
    }

    public boolean isSwipe() {
        return true;
    }

}
