/*
 * Hosts the main screen, where four bottom tabs switch among the home, channel, find and personal
 * fragments. Each fragment is created on first use and then hidden or shown inside R.id.layout. On
 * creation a logo covers the screen, and a handler message after 4 seconds fades it out. The end
 * of the fade enables scrolling in the home fragment and starts a background update check, whose
 * result comes back through the same handler. onCreate also starts a one-shot Baidu location
 * lookup that stores province and city, and uploads a pending user action file over FTP; a second
 * back press within 2 seconds exits, and results for request 257 go to the find fragment.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.biz.UpdateBiz;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.util.AnimUtil;
import com.fenberen.phone.utils.FtpUtil;
import com.fenberen.phone.util.SystemUtil;
import com.fenberen.phone.util.UserActionUtil;
import com.fenberen.phone.version.UpdateHelper;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.IOException;

public class NewMainActivity extends BaseFragmentActivity {

	private RelativeLayout mHomeLayout;
	private RelativeLayout mChannelLayout;
	private RelativeLayout mFindLayout;
	private RelativeLayout mPersonalLayout;
	private RadioButton mHomeRadioButton;
	private TextView mHomeTextView;
	private RadioButton mFindRadioButton;
	private TextView mFindTextView;
	private RadioButton mChannelRadioButton;
	private TextView mChannelTextView;
	private RadioButton mPersonalRadioButton;
	private TextView mPersonalTextView;
	private FragmentManager mFragmentManager;
	private NewFragment_Home mHomeFragment;
	private NewFragment_Channel mChannelFragment;
	private NewFragment_Find mFindFragment;
	private NewFragment_Personal mPersonalFragment;

	private Fragment mCurrentFragment = null;

	/**
	 * Static so other screens can size views from it; NewItem_Fragment_SecondMenu reads it for its
	 * cover height. It stays 0 until onCreate sets it.
	 */
	public static int mScreenWidth = 0;
	private ImageView mLogoImageView;
	private Animation mOutAnim;
	private SharedPreferences mSharedPreferences;
	private final int LOGO_DISMISS = 0x101;
	private final int UPDATE = 0x102;

	private UpdateInfoMod infoMod = null;
	// 双击back变量
	private long mLastClickTime = 0;
	// 双击back变量
	private long mCurrCiickTime = 0;
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_actiivty_main);

		mSharedPreferences = getSharedPreferences("Culture",
				Context.MODE_PRIVATE);
		// Copied into MyApp.mWifiWarning, with true when the key was never saved.
		MyApp.mWifiWarning = mSharedPreferences.getBoolean("wifiWarning", true);

		WindowManager wm = this.getWindowManager();

		// A 500 ms fade from full to zero opacity. The listener is attached now, and the
		// LOGO_DISMISS message starts the animation later.
		mOutAnim = AnimUtil.getAlphaAnim1to0(500);
		mOutAnim.setAnimationListener(mOutAnimListener);

		mScreenWidth = wm.getDefaultDisplay().getWidth();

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

		mFragmentManager = getSupportFragmentManager();
		// After a restore, the manager re-creates the tab fragments under their tags. They are
		// looked up here and reused so that they are not added a second time.
		mHomeFragment = (NewFragment_Home) mFragmentManager.findFragmentByTag("home");
		mChannelFragment = (NewFragment_Channel) mFragmentManager.findFragmentByTag("channel");
		mFindFragment = (NewFragment_Find) mFragmentManager.findFragmentByTag("find");
		mPersonalFragment = (NewFragment_Personal) mFragmentManager.findFragmentByTag("personal");
		// mCurrentFragment starts null, so the tab methods would hide nothing. Hiding every
		// restored fragment first keeps them from overlapping the one shown next.
		FragmentTransaction restoreFt = mFragmentManager.beginTransaction();
		for (Fragment restored : new Fragment[] { mHomeFragment, mChannelFragment,
				mFindFragment, mPersonalFragment }) {
			if (restored != null) {
				restoreFt.hide(restored);
			}
		}
		restoreFt.commit();
		// Creates or reuses and shows the home fragment right away. This way mHomeFragment is set
		// before the logo animation ends and calls setScEnable on it.
		mHomeLayout.performClick();

		mHandler.sendEmptyMessageDelayed(LOGO_DISMISS, 4000);

		// Seeding the back-press time with the launch time means a back press within the first 2
		// seconds exits at once. For example, launch at t and back at t + 1500 ms gives 1500 <
		// 2000.
		mLastClickTime = System.currentTimeMillis();
		// 百度LBS定位
		baiduLBS();
		try {
			if (UserActionUtil
					.isNeedUpload(UserActionUtil.getActionFile())) {
				ftpUploadFile(UserActionUtil.getActionFile());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread during construction, so its messages are handled there and may
	 * touch views and show dialogs. This includes the UPDATE message sent from the update thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGO_DISMISS:
				// No break follows, so LOGO_DISMISS also runs the UPDATE case. infoMod is set only
				// after the fade ends, so on that pass it is still null and nothing more happens.
				mLogoImageView.startAnimation(mOutAnim);
			case UPDATE:
				if (infoMod != null) {
					int versionCode = SystemUtil.getVersionInt(NewMainActivity.this);
					// A non-positive installed version is treated as unreadable and is only
					// reported with a toast.
					if (versionCode > 0) {
						// The server's versionCode string is parsed to an int, and the dialog
						// appears only when it is strictly higher. For example, server 12 against
						// installed 11 shows it, but 11 against 11 does not.
						if (Integer.parseInt(infoMod.versionCode) > versionCode) {
							new UpdateHelper(NewMainActivity.this, infoMod).showNotifyDialog();
						}
					} else {
						MyApp.toast(NewMainActivity.this, "版本号异常");
					}
				}
				break;
			}
		}
	};

	private Animation.AnimationListener mOutAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the logo for good and lets the home fragment scroll; the update check starts
			// only after the logo is gone.
			mLogoImageView.setVisibility(View.GONE);
			mLogoImageView.clearAnimation();
			mHomeFragment.setScEnable(true);
			new Thread(mUpdateRunnable).start();
		}
	};

	private Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// The fetch runs on this worker thread, and posting UPDATE hands the result to the
			// main thread.
			infoMod = UpdateBiz.getLastPlat();
			mHandler.sendEmptyMessage(UPDATE);
		}
	};

	@Override
	protected void onDestroy() {
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is always consumed. If the gap since the last recorded press is under 2000
		// ms, the activity finishes; otherwise it records this press and asks for another. For
		// example, presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only
		// rearm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mCurrCiickTime = System.currentTimeMillis();
			if (mCurrCiickTime - mLastClickTime < 2000) {
				finish();
			} else {
				mLastClickTime = mCurrCiickTime;
				MyApp.toast(NewMainActivity.this, "再次点击退出");
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * 开启baidu定位功能
	 */
	private void baiduLBS() {

		// Requests GPS-assisted high-accuracy fixes in bd09ll coordinates with an address, every
		// 10000 ms with a 10000 ms timeout. The listener stops the client on its first callback,
		// so only one result is used.
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setProdName("CulturePhone");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setTimeOut(10000);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locationClient.stop();
				// A null location stores nothing. A location without a province or city stores an
				// empty string for that key, so the key is still written.
				if (location != null) {
					if (!TextUtils.isEmpty(location.getProvince())) {
						MyApp.setProp("province", location.getProvince() + "");
					} else {
						MyApp.setProp("province", "");
					}
					if (!TextUtils.isEmpty(location.getCity())) {
						MyApp.setProp("city", location.getCity() + "");
					} else {
						MyApp.setProp("city", "");
					}
				}
			}
		});
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * Runs the whole upload on a new thread, off the main thread. The file goes to
	 * /statistics/phone/ and is deleted locally only when the transfer reports completed, so a
	 * failed or aborted upload leaves it on disk.
	 */
	public void ftpUploadFile(final File file) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FtpUtil ftpUtil = new FtpUtil();
				boolean isFtpConnect = ftpUtil.initFtp("203.0.113.10", 2123,
						"FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
				if (isFtpConnect) {
					ftpUtil.upload(file.getAbsolutePath(),
							"/statistics/phone/", new FTPDataTransferListener() {
								@Override
								public void transferred(int arg0) {
								}

								@Override
								public void started() {
								}

								@Override
								public void failed() {
								}

								@Override
								public void completed() {
									Log.e("ftp上传成功", "success");
									if (file.delete()) {
										Log.e("delete", "删除成功");
									} else {
										Log.e("delete", "删除失败");
									}
								}

								@Override
								public void aborted() {
								}
							});
					ftpUtil.disConnect();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result than RESULT_OK for request 257 sets the checked state to false.
		if (requestCode == 257 && resultCode == RESULT_OK) {
			mFindFragment.setConnChecked(true);
		} else if (requestCode == 257 && resultCode != RESULT_OK) {
			mFindFragment.setConnChecked(false);
		}
	}

	/**
	 * Shared by the four tab layouts; each id maps to the method that selects that tab and shows
	 * its fragment.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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
	 * All four tab methods follow this pattern. They mark only this tab's radio button and text
	 * (qingse) as selected and add the fragment under its tag on first use. Then, in a separate
	 * transaction, they hide the current fragment, show this one and record it as current.
	 * Re-selecting the current tab changes only the colors.
	 */
	private void homeRadioButtonChecked() {
		mHomeRadioButton.setChecked(true);
		mFindRadioButton.setChecked(false);
		mChannelRadioButton.setChecked(false);
		mPersonalRadioButton.setChecked(false);
		mHomeTextView.setTextColor(getResources().getColor(R.color.qingse));
		mChannelTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mFindTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mPersonalTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));

		// Adding makes the fragment visible; the later hide of the previous fragment keeps only
		// one tab on screen.
		if (mHomeFragment == null) {
			mHomeFragment = new NewFragment_Home();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.layout, mHomeFragment, "home");
			ft.commit();
		}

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

	private void channelRadioButtonChecked() {
		mHomeRadioButton.setChecked(false);
		mFindRadioButton.setChecked(false);
		mChannelRadioButton.setChecked(true);
		mPersonalRadioButton.setChecked(false);
		mHomeTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mChannelTextView.setTextColor(getResources().getColor(R.color.qingse));
		mFindTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mPersonalTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));

		if (mChannelFragment == null) {
			mChannelFragment = new NewFragment_Channel();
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
			// Channel data is refreshed each time this tab becomes current, but not when the
			// channel tab that is already shown is tapped again.
			mChannelFragment.notifyData();
		}
	}

	private void findRadioButtonChecked() {
		mHomeRadioButton.setChecked(false);
		mFindRadioButton.setChecked(true);
		mChannelRadioButton.setChecked(false);
		mPersonalRadioButton.setChecked(false);
		mHomeTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mChannelTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mFindTextView.setTextColor(getResources().getColor(R.color.qingse));
		mPersonalTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));

		if (mFindFragment == null) {
			mFindFragment = new NewFragment_Find();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.layout, mFindFragment, "find");
			ft.commit();
		}

		// The find fragment is set only once this tab has been opened, and onActivityResult
		// forwards request 257 to it.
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

	private void personalRadioButtonChecked() {
		mHomeRadioButton.setChecked(false);
		mFindRadioButton.setChecked(false);
		mChannelRadioButton.setChecked(false);
		mPersonalRadioButton.setChecked(true);
		mHomeTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mChannelTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mFindTextView.setTextColor(getResources().getColor(
				R.color.main_bottom_text));
		mPersonalTextView.setTextColor(getResources().getColor(R.color.qingse));

		if (mPersonalFragment == null) {
			mPersonalFragment = new NewFragment_Personal();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.layout, mPersonalFragment, "personal");
			ft.commit();
		}

		// Same switch as the other tabs; the personal fragment gets no refresh call.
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
