/*
 * Hosts the app's main screen: a bottom bar of four tabs switches between the home, channel, find
 * and personal fragments inside R.id.layout, and a logo overlay fades out four seconds after
 * start. Each tab click runs its xxxRadioButtonChecked method, which checks that tab's radio
 * button and colours its label. It then adds that tab's fragment under a fixed tag if needed and
 * hides the fragment that mCurrentFragment points at. initView uses the same tags to recover
 * fragments after recreation. When the logo fade ends, the home fragment is enabled and an update
 * check is broadcast to APPService, whose answer arrives at a receiver registered only between
 * onStart and onStop.
 */
package com.fenberen.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.fragment.Fragment_Channel;
import com.fenberen.phone.fragment.Fragment_Find;
import com.fenberen.phone.fragment.Fragment_Home;
import com.fenberen.phone.fragment.Fragment_Personal;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.service.APPService;
import com.fenberen.phone.util.AnimUtil;
import com.fenberen.phone.version.UpdateHelper;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Display width in pixels, written by initView; it stays 0 until some MainActivity has run
     * initView, and each later instance overwrites it.
     */
    public static int mScreenWidth = 0;
    /**
     * 底部导航按钮区域
     */
    private RelativeLayout mHomeLayout, mFindLayout, mChannelLayout, mPersonalLayout;
    /**
     * 四个radioButton
     */
    private RadioButton mHomeRadioButton, mFindRadioButton, mChannelRadioButton, mPersonalRadioButton;
    /**
     * 四个textView
     */
    private TextView mHomeTextView, mFindTextView, mChannelTextView, mPersonalTextView;
    /**
     * 首页LOGO
     */
    private ImageView mLogoImageView;
    /**
     * fragment 管理器
     */
    private FragmentManager mFragmentManager;
    /**
     * 首页fragment
     */
    private Fragment_Home mHomeFragment;
    /**
     * 当前Fragment
     */
    private Fragment mCurrentFragment = null;
    /**
     * 频道fragment
     */
    private Fragment_Channel mChannelFragment;
    /**
     * 发现fragment
     */
    private Fragment_Find mFindFragment;
    /**
     * 个人fragment
     */
    private Fragment_Personal mPersonalFragment;
    /**
     * logo 消失动画
     */
    private Animation mOutAnim;
    /**
     * SharePreference 。
     */
    private SharedPreferences mSharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actiivty_main);

        // Mode 0 is Context.MODE_PRIVATE; a missing wifiWarning key yields true, so the warning is
        // on until the preference is written as false.
        mSharedPreferences = getSharedPreferences("Culture", 0);
        MyApp.mWifiWarning = mSharedPreferences.getBoolean("wifiWarning", true);

        initView();
        // 开始自动升级服务
        startService(new Intent(this, APPService.class));
    }

    /**
     * 初始化布局
     */
    private void initView() {
        WindowManager wm = this.getWindowManager();
        // Read once per initView, so a rebuilt activity refreshes mScreenWidth with the current
        // display width.
        int width = wm.getDefaultDisplay().getWidth();
        mScreenWidth = width;
        // A 500 ms fade from opaque to transparent; its listener hides the logo and starts the
        // update check when the fade ends.
        mOutAnim = AnimUtil.getAlphaAnim1to0(500);
        mOutAnim.setAnimationListener(mOutAnimListener);
        mLogoImageView = (ImageView) findViewById(R.id.iv_logo);

        mHomeLayout = (RelativeLayout) findViewById(R.id.rl_home);
        mChannelLayout = (RelativeLayout) findViewById(R.id.rl_channel);
        mFindLayout = (RelativeLayout) findViewById(R.id.rl_find);
        mPersonalLayout = (RelativeLayout) findViewById(R.id.rl_personal);
        mHomeRadioButton = (RadioButton) findViewById(R.id.rb_home);
        mFindRadioButton = (RadioButton) findViewById(R.id.rb_find);
        mChannelRadioButton = (RadioButton) findViewById(R.id.rb_channel);
        mPersonalRadioButton = (RadioButton) findViewById(R.id.rb_personal);
        mHomeTextView = (TextView) findViewById(R.id.tv_home);
        mChannelTextView = (TextView) findViewById(R.id.tv_channel);
        mFindTextView = (TextView) findViewById(R.id.tv_find);
        mPersonalTextView = (TextView) findViewById(R.id.tv_personal);
        mHomeLayout.setOnClickListener(onClick);
        mChannelLayout.setOnClickListener(onClick);
        mFindLayout.setOnClickListener(onClick);
        mPersonalLayout.setOnClickListener(onClick);
        mFragmentManager = getSupportFragmentManager();//得到fragment实例
        // After recreation the fragment manager still holds fragments added under these tags, so
        // they are looked up rather than created again; on a first start all four are null.
        mHomeFragment = (Fragment_Home) mFragmentManager.findFragmentByTag("home");
        mChannelFragment = (Fragment_Channel) mFragmentManager.findFragmentByTag("channel");
        mFindFragment = (Fragment_Find) mFragmentManager.findFragmentByTag("find");
        mPersonalFragment = (Fragment_Personal) mFragmentManager.findFragmentByTag("personal");
        // Hides every restored fragment so that only the tab chosen below is visible;
        // mCurrentFragment starts null, so the tab methods would never hide these and they would
        // overlap.
        FragmentTransaction restoredFt = mFragmentManager.beginTransaction();
        for (Fragment f : new Fragment[]{mHomeFragment, mChannelFragment, mFindFragment, mPersonalFragment}) {
            if (f != null) {
                restoredFt.hide(f);
            }
        }
        restoredFt.commit();
        // Selects the home tab at start: with mCurrentFragment null, homeRadioButtonChecked adds
        // or shows the home fragment and makes it current.
        mHomeLayout.performClick();
        // The logo stays 4000 ms before fading; the Handler is created on the UI thread, so the
        // animation starts there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mLogoImageView.startAnimation(mOutAnim);
            }
        }, 4000);
    }

    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mLastClickTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms leave the activity. Example: a press at t=10000 shows the
        // R.string.zcdjtc toast; a press at 11500 is 1500 ms later and reaches
        // super.onBackPressed, while one at 12500 would show the toast again and restart the
        // window.
        if (currentTime - mLastClickTime >= 2000) {
            mLastClickTime = currentTime;
            MyApp.toast(MainActivity.this, getResources().getString(R.string.zcdjtc));
        } else {
            super.onBackPressed();
        }
    }

    //自动升级Receiver
    UpdateHelper updateHelper;
    /**
     * Handles APPService.ACTION_FIND_NEW_APP. The UpdateHelper is built from the first
     * UpdateInfoMod received and reused for later broadcasts. Its dialog opens only when it is not
     * already showing, so repeated notices do not stack dialogs; intents without the extra are
     * ignored.
     */
    private BroadcastReceiver appUpdateReceiver = new BroadcastReceiver() {
        public synchronized void onReceive(Context context, Intent intent) {
            UpdateInfoMod mod = (UpdateInfoMod) intent.getSerializableExtra("UpdateInfoMod");
            if (mod != null) {
                if (updateHelper == null) {
                    updateHelper = new UpdateHelper(MainActivity.this, mod);
                }

                if (updateHelper.isShowing() == false) {
                    updateHelper.showNotifyDialog();
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregistration in onStop, so update notices are handled only while the
        // activity is visible.
        registUpdateNotify();
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on the registration in onStart, which the lifecycle runs
        // before onStop.
        unRegistUpdateInfo();
        super.onStop();
    }

    /**
     * 注册升级信息监听
     */
    private void registUpdateNotify() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(APPService.ACTION_FIND_NEW_APP);
        registerReceiver(appUpdateReceiver, filter);
    }

    /**
     * 取消升级监听
     */
    private void unRegistUpdateInfo() {
        unregisterReceiver(appUpdateReceiver);
    }

    /**
     * Logo动画监听
     */
    private Animation.AnimationListener mOutAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // Runs once the logo fade ends. Setting GONE keeps the logo from showing again when
        // clearAnimation drops the finished animation. The home fragment then gets
        // setScEnable(true) and APPService is asked to check for updates. mHomeFragment is set
        // here because initView selected the home tab before scheduling the fade.
        @Override
        public void onAnimationEnd(Animation animation) {
            mLogoImageView.setVisibility(View.GONE);
            mLogoImageView.clearAnimation();
            mHomeFragment.setScEnable(true);
            sendBroadcast(new Intent(APPService.ACTION_CHECK_UPDATE));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 257 is handled: the find fragment gets setConnChecked(true) for
        // RESULT_OK and false for any other result code.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            mFindFragment.setConnChecked(true);
        } else if (requestCode == 257 && resultCode != RESULT_OK) {
            mFindFragment.setConnChecked(false);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by the id of the clicked bottom-bar layout; ids other than the four tab
            // layouts do nothing.
            switch (v.getId()) {
                case R.id.rl_home:
                    homeRadioButtonChecked();
                    break;
                case R.id.rl_channel:
                    channelRadioButtonChecked();
                    break;
                case R.id.rl_find:
                    findRadioButtonChecked();
                    break;
                case R.id.rl_personal:
                    personalRadioButtonChecked();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 首页RadioButton 选中
     */
    private void homeRadioButtonChecked() {
        // Exactly one radio button is checked and only its label uses R.color.qingse, the rest
        // R.color.main_bottom_text; the three sibling methods repeat this pattern for their own
        // tab.
        mHomeRadioButton.setChecked(true);
        mFindRadioButton.setChecked(false);
        mChannelRadioButton.setChecked(false);
        mPersonalRadioButton.setChecked(false);

        mHomeTextView.setTextColor(getResources().getColor(R.color.qingse));
        mChannelTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mFindTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mPersonalTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));

        // The first selection adds the fragment under the tag initView looks up after recreation;
        // this add and the show below are separate commits that the manager applies in order.
        if (mHomeFragment == null) {
            mHomeFragment = new Fragment_Home();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.layout, mHomeFragment, "home");
            ft.commit();
        }
        // Reselecting the current tab changes no fragments. Otherwise the previous fragment is
        // hidden rather than removed, so its view state survives, and the new one is shown in the
        // same transaction.
        if (mCurrentFragment != mHomeFragment) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mCurrentFragment != mHomeFragment) {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.show(mHomeFragment);
            }
            ft.commit();
            mCurrentFragment = mHomeFragment;
        }
    }

    /**
     * 频道RadioButton 选中
     */
    private void channelRadioButtonChecked() {
        mHomeRadioButton.setChecked(false);
        mFindRadioButton.setChecked(false);
        mChannelRadioButton.setChecked(true);
        mPersonalRadioButton.setChecked(false);

        mHomeTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mChannelTextView.setTextColor(getResources().getColor(R.color.qingse));
        mFindTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mPersonalTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));

        // Same lazy add as the home tab, under the tag "channel".
        if (mChannelFragment == null) {
            mChannelFragment = new Fragment_Channel();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.layout, mChannelFragment, "channel");
            ft.commit();
        }
        if (mCurrentFragment != mChannelFragment) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mCurrentFragment != mChannelFragment) {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.show(mChannelFragment);
            }
            ft.commit();
            mCurrentFragment = mChannelFragment;
            // notifyData runs only when switching here from another tab, not when the channel tab
            // is already current.
            mChannelFragment.notifyData();
        }
    }

    /**
     * 发现RadioButton 选中
     */
    private void findRadioButtonChecked() {
        mHomeRadioButton.setChecked(false);
        mFindRadioButton.setChecked(true);
        mChannelRadioButton.setChecked(false);
        mPersonalRadioButton.setChecked(false);

        mHomeTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mChannelTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mFindTextView.setTextColor(getResources().getColor(R.color.qingse));
        mPersonalTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));

        if (mFindFragment == null) {
            mFindFragment = new Fragment_Find();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.layout, mFindFragment, "find");
            ft.commit();
        }
        // Same hide-and-show switch as the other tabs, with no refresh call on switching.
        if (mCurrentFragment != mFindFragment) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mCurrentFragment != mFindFragment) {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.show(mFindFragment);
            }
            ft.commit();
            mCurrentFragment = mFindFragment;
        }
    }

    /**
     * 个人RadioButton 选中
     */
    private void personalRadioButtonChecked() {
        mHomeRadioButton.setChecked(false);
        mFindRadioButton.setChecked(false);
        mChannelRadioButton.setChecked(false);
        mPersonalRadioButton.setChecked(true);

        mHomeTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mChannelTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mFindTextView.setTextColor(getResources().getColor(R.color.main_bottom_text));
        mPersonalTextView.setTextColor(getResources().getColor(R.color.qingse));

        if (mPersonalFragment == null) {
            mPersonalFragment = new Fragment_Personal();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.layout, mPersonalFragment, "personal");
            ft.commit();
        }
        // mCurrentFragment is updated after the commit so the next tab switch hides this fragment.
        if (mCurrentFragment != mPersonalFragment) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mCurrentFragment != mPersonalFragment) {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.show(mPersonalFragment);
            }
            ft.commit();
            mCurrentFragment = mPersonalFragment;
        }
    }
}
