/*
 * Runs the splash screen: it gets storage permission, checks the server for a newer app version,
 * and then shows a splash or ad image with a countdown before opening the main screen. Control
 * runs from the permission check to init(), whose version request returns through
 * getVersionSuccess or getVersionFail. An update may be downloaded, checked against this app's
 * signing certificate, and installed from a dialog, or skipped. Every other path ends in
 * initServerPic, which either shows the configured image itself or asks the presenter for an ad,
 * and getServerPicSuccess starts both the one-second countdown and a five-second jump to
 * MainActivity.
 */
package com.fenberen.phone.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.log.XLog;

import com.fenberen.phone.MainActivity;
import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.present.WelComePresent;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.utils.NetworkUtils;
import com.fenberen.phone.widget.CustomDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WelComeActivity extends BaseActivity<WelComePresent> implements View.OnClickListener {

    /**
     * Holds the downloaded APK only after it passes the signature check; it is cleared on a failed
     * check or a download error, so the install button never installs an unchecked file.
     */
    private File file_download = null;
    /**
     * Set from the version response before the update dialog opens; DownloadApk reads it later
     * when the user starts the download.
     */
    private String server_download_url;
    private ImageView ivSplash;
    /**
     * Shared by both permission dialogs so their click listeners can cancel whichever one is
     * showing.
     */
    private CustomDialog dialog = null;
    private CustomDialog updateDialog;
    /**
     * Seconds shown in the countdown; the timer task lowers it by one each second.
     */
    private int recLen = 5;
    private TextView tvSkip;
    private LinearLayout countDownContainer;
    private LinearLayout countDown;
    private TextView tvCountDown;
    private RelativeLayout welcomeMain;
    private Runnable runnable;
    private Handler handler;

    @Override
    public WelComePresent newP() {
        return new WelComePresent(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        // Adds the translucent status flag before the views are found, so the splash layout can
        // draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        // Request code 103 must match the check in onRequestPermissionsResult; loading only starts
        // once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
        } else {
            //初始化数据
            init();
        }
    }

    private void initView() {
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        countDownContainer = (LinearLayout) findViewById(R.id.count_down_container);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        countDown = (LinearLayout) findViewById(R.id.count_down);
        welcomeMain = (RelativeLayout) findViewById(R.id.welcome_main);



        tvSkip.setOnClickListener(this);
    }

    /**
     * Stores a first-install flag in preferences the first time it is unset, then asks the
     * presenter for version info for the given appType.
     */
    private void init() {
        //首次安装
        if (!AppSetting.Initial(context).getBooleanPreferences("is_first_install")) {
            AppSetting.Initial(context).setBooleanPreferences("is_first_install", true);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("appType", "APP_VERSION_TYPE_DIC_1");
        getmPresenter().getVersionInfo(map);
    }

    /**
     * Finishing this activity right after the launch keeps the splash screen out of the back
     * stack.
     */
    public void goMain() {
        MainActivity.launch(context);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 103) {
            // Goes through each permission in the result; for a granted entry it calls init() once
            // per entry.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功

                    init();
                } else {
                    //是否应该显示权限请求
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    // When a rationale can still be shown, the user may retry the request from the
                    // dialog; otherwise the request is blocked and the dialog can only send them
                    // to the app settings.
                    if (shouldShowRequestPermissionRationale) {
                        //拒绝
                        initDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.dialog_cancel:
                                        dialog.cancel();
                                        finish();
                                        break;

                                    case R.id.dialog_apply:
                                        dialog.cancel();
                                        if (ContextCompat.checkSelfPermission(WelComeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            // Asks again with the same code 103, so the answer
                                            // comes back through this same method.
                                            ActivityCompat.requestPermissions(WelComeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                                        } else {
                                            //初始化数据
                                            init();
                                        }
                                        break;
                                }
                            }
                        }, R.layout.dialog_custom);
                    } else {
                        //拒绝并勾选不再询问
                        initDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    //拒绝
                                    case R.id.dialog_cancel:
                                        dialog.cancel();
                                        finish();
                                        break;

                                    case R.id.dialog_apply:
                                        dialog.cancel();
                                        // Opens the app's settings page and then finishes, so
                                        // after changing the setting the user has to restart the
                                        // app.
                                        getAppDetailSettingIntent(WelComeActivity.this);
                                        finish();
                                        break;
                                }
                            }
                        }, R.layout.dialog_custom_permission_granted);
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Builds a dialog that cannot be closed by touching outside it; both buttons share one
     * listener, which tells them apart by view id.
     */
    private void initDialog(View.OnClickListener onClickListener, int layout) {
        dialog = new CustomDialog.Builder(this)
                .view(layout)
                .addViewOnclick(R.id.dialog_cancel, onClickListener)
                .addViewOnclick(R.id.dialog_apply, onClickListener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        dialog.show();
    }

    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every SDK level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    public void getVersionSuccess(HashMap<String, Object> data) {
        if (data != null) {
            // Concatenating with an empty string turns the object into text before parseInt; only
            // the value 1 leads on to the version comparison.
            int push_status = Integer.parseInt(data.get("pushStatus") + "");
            if (push_status == 1) {
                server_download_url = data.get("downloadUrl").toString();
                String versionInfo = data.get("content").toString();
                int server_version_code = Integer.parseInt(data.get("vercode").toString());
                XLog.e("server_version_code = " + server_version_code);
                String isForceUpdate = data.get("isForceUpdate").toString();
                int nowVersionCode = AppUpdateUtils.getVersionCode(this);
                // The dialog appears only when the installed code is lower: for example, installed
                // 12 and server 13 shows it, while 13 and 13 goes straight to the splash image.
                if (nowVersionCode < server_version_code) {
                    showUpdateDialog(WelComeActivity.this, server_download_url, versionInfo, isForceUpdate);
                } else {
                    initServerPic();
                }
            }else{
                initServerPic();

            }
        }else{
            initServerPic();
        }
    }


    /**
     * The update button's own label acts as its state: the update label starts a download, the
     * install label installs the checked file, and during a download the label shows the
     * percentage.
     */
    private void showUpdateDialog(final WelComeActivity activity, final String download_url, String chang_log, String isForceUpdate) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.update_now:
                        //判断是否下载完成
                        final Button btn_status = (Button) updateDialog.findView(R.id.update_now);
                        if (btn_status.getText().equals("立即更新")) {
                            //判断当前网络状况
                            if (NetworkUtils.isConnected() && NetworkUtils.isWifiConnected()) {
                                btn_status.setText("准备下载中");
                                DownloadApk(activity, btn_status);
                            } else if (NetworkUtils.isConnected() && !NetworkUtils.isWifiConnected()) {
                                new AlertDialog.Builder(activity)
                                        .setTitle("提示")
                                        .setMessage("非WIFI网络是否继续下载")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                                                btn_status.setText("准备下载中");
                                                DownloadApk(activity, btn_status);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                            }
                                        }).show();
                            }
                        } else if (btn_status.getText().equals("立即安装")) {
                            //安装
                            if (file_download != null) {
                                InstallApk(file_download, activity);
                            }
                        }

                        break;
                    case R.id.dialog_cancel:
                        updateDialog.cancel();
                        //取消更新,去拉闪屏
                        initServerPic();
                        break;
                    default:
                        break;
                }
            }

            // Downloads from the URL stored in server_download_url, not from the download_url
            // parameter passed to showUpdateDialog.
            private void DownloadApk(final WelComeActivity activity, final Button btn_status) {
                OkGo.get(server_download_url)
                        .execute(new FileCallback() {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                btn_status.setEnabled(true);
                                // A file that is not signed like the running app is deleted and
                                // the button goes back to the update label so the user can try
                                // again.
                                if (!isSignedAsThisApp(file)) {
                                    file.delete();
                                    file_download = null;
                                    btn_status.setText("立即更新");
                                    Toast.makeText(activity, "安装包校验失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                btn_status.setText("立即安装");
                                file_download = file;
                                InstallApk(file, activity);
                            }

                            @Override
                            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                // Formats the progress fraction as a percentage for the button
                                // label; for example 0.42 becomes 42%, written in the style of the
                                // device locale.
                                NumberFormat instance = NumberFormat.getPercentInstance();
                                // The button stays disabled while progress arrives and is
                                // re-enabled in onSuccess or onError.
                                btn_status.setEnabled(false);
                                btn_status.setText(instance.format(progress));
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                file_download = null;
                                btn_status.setEnabled(true);
                                btn_status.setText("立即更新");
                                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        };
        updateDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.update_now, listener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        LinearLayout dialog_ll = (LinearLayout) updateDialog.findView(R.id.details_dialog_ll);
        TextView update_content = (TextView) updateDialog.findView(R.id.update_content);
        // A force-update value of 1 hides the details_dialog_ll section of the dialog.
        if (isForceUpdate.equals("1")) {
            dialog_ll.setVisibility(View.GONE);
        }
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key is consumed, and any other key dismisses the dialog and closes
                // the activity, so the update dialog cannot be backed out of into the app.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH://屏蔽搜索键
                        return true;
                    default://其他按键退出APP
                        updateDialog.dismiss();
                        finish();
                }
                return false;
            }
        });
        update_content.setText(chang_log);
        updateDialog.show();
    }


    /**
     * Accepts the archive only if its package name equals this app's name and its signature array
     * equals the installed one in length and order; a missing or empty array, or any exception,
     * gives false.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                return false;
            }
            return Arrays.equals(archiveSigs, installedSigs);
        } catch (Exception e) {
            return false;
        }
    }

    private void InstallApk(File file, WelComeActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 on, the file is shared through a FileProvider content URI with a read
        // grant; the authority string must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //7.0以上
            Uri apkUri = FileProvider.getUriForFile(activity, "com.fenberen.phone.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Older versions take a plain file URI; setFlags here sets NEW_TASK as the intent's
            // only flag.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    private void initServerPic() {
        OkGo.get(AppConstant.PIC_URL).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                XLog.e("hbjandy:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // With open true, the image is shown only inside the start to end window,
                    // compared against the current time in milliseconds; with open false it is
                    // always shown.
                    boolean open = jsonObject.getBoolean("open");
                    if (open) {
                        long end = jsonObject.getLong("end");
                        long endTime = System.currentTimeMillis();
                        long start = jsonObject.getLong("start");
                        long startTime = System.currentTimeMillis();
                        // Both bounds are strict: with start 1000 and end 2000 the image shows at
                        // 1500 but not at 1000 or 2000, and outside the window an ad is requested
                        // instead.
                        if (endTime < end && startTime > start) {
                            ivSplash.setVisibility(View.VISIBLE);
                            ILFactory.getLoader().loadNet(ivSplash, jsonObject.get("img_tv").toString(), new ILoader.Options(1));
                            // Passing null starts the countdown without setting an image or a
                            // click handler here.
                            getServerPicSuccess(null);
                        }else{
                            getmPresenter().getServerAd();
                        }
                    } else {
                        ivSplash.setVisibility(View.VISIBLE);
                        ILFactory.getLoader().loadNet(ivSplash, jsonObject.get("img_tv").toString(), new ILoader.Options(1));
                        getServerPicSuccess(null);
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed, or lacks a field, falls back to the
                    // presenter's ad request, the same as a network error below.
                    getmPresenter().getServerAd();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getmPresenter().getServerAd();
                XLog.e("hbjandy:"+"fail");
            }
        });
    }

    /**
     * With data present, shows spalshImgUrl and makes the image clickable; in every case it shows
     * the countdown and schedules the automatic move to the main screen.
     */
    public void getServerPicSuccess(HashMap<String, Object> data) {
        if (data != null) {
            ILFactory.getLoader().loadNet(ivSplash, data.get("spalshImgUrl").toString(), new ILoader.Options(1));
            ivSplash.setVisibility(View.VISIBLE);
            ivSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get("clickUrl") != null) {
                        String url = data.get("clickUrl").toString();
                        // Only URLs starting with http are handled; the pending jump and the timer
                        // are stopped first so the main screen is not launched a second time, and
                        // the web page opens on top of it.
                        if (url.startsWith("http")) {
                            handler.removeCallbacks(runnable);
                            timer.cancel();
                            goMain();
                            DetailWebViewActivity.launch(context, data.get("clickUrl").toString());
                            XLog.e("click-->" + data.get("clickUrl").toString());
                        }
                    }
                }
            });
        }
        countDownContainer.setVisibility(View.VISIBLE);
        // Ticks start one second after scheduling and repeat every second, which matches the 5000
        // ms delay posted below.
        timer.schedule(task, 1000, 1000);
        // The handler and runnable are created here, so they are null until this method runs;
        // onClick checks runnable before using handler.
        handler = new Handler();
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                goMain();
            }
        }, 5000);
    }

    Timer timer = new Timer();

    /**
     * Runs on the timer thread and moves the UI updates onto the main thread; starting from 5 it
     * shows 4, 3, 2, 1 and 0 over five seconds, and on the tick that shows -1 it cancels the timer
     * and hides the countdown.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    recLen--;
                    tvCountDown.setText(recLen + "");

                    if (recLen < 0) {
                        timer.cancel();
                        countDown.setVisibility(View.GONE);
                    }
                }

            });

        }
    };

    @Override
    public void onClick(View v) {
        // Skipping removes the pending five-second jump so MainActivity is not launched twice; the
        // null check covers a skip before the countdown has started.
        if (v.getId() == R.id.tv_skip) {
            goMain();
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * A failed version request goes on to the splash image, just like having no update.
     */
    public void getVersionFail() {
        initServerPic();
    }
}
