/*
 * The main screen: four pages sit behind a bottom tab bar. initTab builds the four tab items.
 * initData puts them into a NavigationController and ties it to a ViewPager whose adapter is sized
 * from the controller's item count, so tabs and pages stay one-to-one. Tab changes are only
 * logged. The back key goes through exit(), which keeps exitTime between presses and finishes only
 * on a second press within two seconds.
 */
package com.fenberen.phone;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.adapter.MyViewPagerAdapter;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.widget.NoTouchViewPager;
import com.fenberen.phone.widget.OnlyIconItemView;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.viewPager)
    NoTouchViewPager viewPager;
    @BindView(R.id.tab)
    PageNavigationView tab;
    private OnlyIconItemView onlyIconItemView;
    private NormalItemView normalItemView;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initTab must run first, because the four tab fields stay null until it assigns them. The
        // order of addItem calls below fixes each page's index: home 0, channel 1, discover 2,
        // mine 3.
        initTab();
        //完成自动适配viewpager
        mNavigationController = tab.custom()
                .addItem(mHomeTabItem)
                .addItem(mChannelTabItem)
                .addItem(mDisclverTabItem)
                .addItem(mMineTabItem)
                .build();
        // The adapter gets the controller's count (4 here), so adding a tab above also adds a
        // page.
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), mNavigationController.getItemCount()));
        // Links the controller and the pager, so selecting a tab switches the page.
        mNavigationController.setupWithViewPager(viewPager);
        mNavigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // old is the index of the tab that was selected before.
                XLog.e(TAG, String.format("index=%s ----old=%s", index, old));
            }

            @Override
            public void onRepeat(int index) {
                XLog.e(TAG, String.format("重复点击了第%s个按钮", index));
            }
        });

    }

    private BaseTabItem mHomeTabItem, mChannelTabItem, mDisclverTabItem, mMineTabItem;
    private NavigationController mNavigationController;

    private void initTab() {

        mHomeTabItem = creatNormalItem(
                R.mipmap.tab_home_default, R.mipmap.tab_home_checked, "首页");
        mChannelTabItem = creatNormalItem(
                R.mipmap.tab_channel_default, R.mipmap.tab_channel_checked, "频道");
        mDisclverTabItem = creatNormalItem(
                R.mipmap.tab_discover_default, R.mipmap.tab_discover_checked, "发现");
        mMineTabItem = creatNormalItem(
                R.mipmap.tab_mine_default, R.mipmap.tab_mine_checked, "我的");
    }

    /**
     * Opens this screen from the given activity through Router, with an empty Bundle as extras.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(MainActivity.class)
                .data(new Bundle())
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isSwipe() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    //自定义item 构建view
    private BaseTabItem creatCustomItem
    (@DrawableRes int drawable, @DrawableRes int checkedDrawable, String text) {
        onlyIconItemView = new OnlyIconItemView(this);
        onlyIconItemView.initialize(drawable, checkedDrawable, text);
        return onlyIconItemView;
    }

    //系统item 构建view
    private BaseTabItem creatNormalItem
    (@DrawableRes int drawable, @DrawableRes int checkedDrawable, String text) {
        // Each call builds a new view and overwrites the normalItemView field, so after initTab
        // that field refers to the last tab built (mine).
        normalItemView = new NormalItemView(this);
        //设置未聚焦显示的icon和文字
        //设置聚焦显示的icon和文字
        normalItemView.initialize(drawable, checkedDrawable, text);
        // The default and checked text colors let the label follow the selection state along with
        // the icon.
        normalItemView.setTextDefaultColor(getResources().getColor(R.color.tab_defaul));
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.tab_checkd));
        return normalItemView;
    }

    /**
     * 退出时间
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exit() and super.onKeyDown is not called for it, so only the double-press
        // rule decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // exitTime starts at 0, so the first press always shows the hint. Example: a press at
        // 50000 ms shows the toast and stores 50000. A press at 51500 gives 1500, which is not
        // over 2000, so the app finishes. A press at 53000 would give 3000 and just show the hint
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
