/*
 * Checks in the background every four hours whether the server has a newer app version, and
 * downloads the new APK when ACTION_START_DOWN is received. A Timer hands the service's own run()
 * to a single-thread executor. run() compares the installed versionCode with the server's and
 * posts to mHandler, which opens UpdateActivity. After that, broadcasts drive the flow.
 * ACTION_START_DOWN queues DownloaderRunnable on the same executor, and its progress and outcome
 * come back to mHandler as messages that update one notification; ACTION_CANCEL, which is also
 * fired when that notification is dismissed, stops the service. infoMod is the state shared by the
 * check, the activity launch and the download.
 */
package com.fenberen.phone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.R;
import com.fenberen.phone.UpdateActivity;
import com.fenberen.phone.biz.UpdateBiz;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.utils.DownLoadHelp;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台更新检测服务
 */
public class UpdateService extends Service implements Runnable {
    /**
     * Broadcast actions the receiver registered in onCreate reacts to: START_DOWN begins the
     * download of the version held in infoMod, and CANCEL stops the service.
     */
    public static final String ACTION_START_DOWN = "com.fenberen.phone.service.UpdateService.ACTION_START_DOWN";
    public static final String ACTION_CANCEL = "com.fenberen.phone.service.UpdateService.ACTION_CANCEL";

    /**
     * Used as the id of every notification and as the request code of both PendingIntents, so each
     * new notification replaces the last one.
     */
    private static final int NOTIFY_ID = 0x1001;

    private final static String TAG = UpdateService.class.getSimpleName();
    /**
     * Message codes for mHandler; the background threads only post these, and all notification and
     * activity work happens in handleMessage.
     */
    private static final int MSG_NEEDUPDATE = 0x100;
    private static final int MSG_DOWNFINISH = 0x101;
    private static final int MSG_DOWNING = 0x102;
    private static final int MSG_DOWNFAIL = 0x103;
    private static final int MSG_DOWNING_PROG = 0x104;

    private static ExecutorService servicePool;

    private NotificationManager notifiManager;
    private Notification cNotification;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Interval between version checks: 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours.
     */
    private static long TimePeriod = 4 * 60 * 60 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With a single thread, a version check and a download never run at the same time, and a
        // download queued after a check sees the infoMod that check set.
        servicePool = Executors.newSingleThreadExecutor();

        notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        // A zero delay makes the first check run at once on creation and then every TimePeriod;
        // the task itself only queues run() on servicePool.
        mTimer.schedule(mTimerTask, 0, TimePeriod);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_DOWN);
        filter.addAction(ACTION_CANCEL);
        // The receiver must be registered before any broadcast can start a download; it is
        // unregistered in onDestroy and onTaskRemoved.
        registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_START_DOWN)) {
                // Shows the downloading notification before the download is queued, possibly
                // behind a check that is still running.
                mHandler.sendEmptyMessage(MSG_DOWNING);
                servicePool.execute(DownloaderRunnable);
            } else if (action.equals(ACTION_CANCEL)) {
                Log.i(TAG, "本次升级取消!等待下次启动服务.");
                // Ends the service, which runs onDestroy and cancels the timer, so no further
                // checks happen until the service is started again.
                stopSelf();
            }
        }
    };

    /**
     * 升级通知
     */
    private void showNotifi(String msg, boolean canDelete, boolean showProg, PendingIntent pendingIntent) {
        // notifiManager is null after teardown, so a message handled late shows nothing.
        if (notifiManager == null) {
            return;
        }
        // Clears the previous notification so that only one status notice is shown at a time.
        notifiManager.cancelAll();
        NotificationCompat.Builder downLoadNotifi = new NotificationCompat.Builder(this);
        downLoadNotifi.setSmallIcon(R.drawable.culture_icon);
        downLoadNotifi.setContentTitle(getString(R.string.app_name));
        downLoadNotifi.setContentText(msg);
        downLoadNotifi.setWhen(System.currentTimeMillis());
        downLoadNotifi.setDefaults(Notification.DEFAULT_LIGHTS);
        downLoadNotifi.setOngoing(canDelete);
        downLoadNotifi.setOnlyAlertOnce(true);
        downLoadNotifi.setContentIntent(pendingIntent);
        downLoadNotifi.setAutoCancel(true);
        // Dismissing the notification broadcasts ACTION_CANCEL, which the receiver turns into
        // stopSelf.
        downLoadNotifi.setDeleteIntent(PendingIntent.getBroadcast(getApplicationContext(),
                NOTIFY_ID, new Intent(ACTION_CANCEL), 0));
        cNotification = downLoadNotifi.build();
        notifiManager.notify(NOTIFY_ID, cNotification);
    }


    @Override
    public void onDestroy() {
        // Each teardown step sits inside the try, so a failure in any of them still reaches
        // super.onDestroy.
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimerTask.cancel();
                mTimer = null;
            }

            if (notifiManager != null) {
                notifiManager.cancelAll();
                notifiManager = null;
            }

            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            servicePool.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        // Runs on servicePool and stores the server's latest release in the shared infoMod field,
        // where the handler and the download read it.
        infoMod = UpdateBiz.getLastPlat();
        // 当前版本
        int curVersion = -1;
        // curVersion stays -1 if the package lookup fails, so any server version of 0 or more then
        // counts as newer.
        try {
            curVersion = MyApp.getAppContext().getPackageManager()
                    .getPackageInfo(MyApp.getAppContext().getPackageName(), 0).versionCode;
            Log.i(TAG, "当前版本：" + curVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (infoMod == null) {
            return;
        }
        // The server sends versionCode as a string; for example, "5" against an installed 4 gives
        // 5 > 4 and an update message, while "4" posts nothing.
        int serverVersionCode = Integer.parseInt(infoMod.versionCode);
        if (infoMod != null && serverVersionCode > curVersion) {
            Log.i(TAG, "新版本号：" + infoMod.versionCode);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_NEEDUPDATE, infoMod));
        }

    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread and only hands the check to servicePool, so checks
            // and downloads share one worker.
            servicePool.execute(UpdateService.this);
        }

    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the service, and every
     * case below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNING_PROG:
                    // arg1 is the total length and arg2 the bytes received so far; for example,
                    // 500 of 2000 gives 500 × 100 / 2000 = 25 %.
                    int progress = (int) ((float) (msg.arg2 * 100) / msg.arg1);
                    Log.i(TAG, "下载进度:" + progress + "%");
                    break;
                case MSG_NEEDUPDATE:
                    Intent intent = new Intent(UpdateService.this, UpdateActivity.class);
                    // Passes the release found by run() so the activity can show it.
                    intent.putExtra("UpdateInfoMod", infoMod);
                    // Required because the activity is started from a service context rather than
                    // from another activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case MSG_DOWNFAIL:
                    showNotifi("下载失败！", false, false, null);
                    break;
                case MSG_DOWNFINISH:
                    Intent intentFinish = new Intent();
                    intentFinish.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentFinish.setAction(Intent.ACTION_VIEW);
                    // msg.obj carries the path of the downloaded file; viewing that file with the
                    // APK MIME type hands it to the package installer when the notification is
                    // tapped.
                    intentFinish.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
                            "application/vnd.android.package-archive");

                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                            NOTIFY_ID, intentFinish, 0);
                    showNotifi("下载完成，点击安装更新！", false, false, pendingIntent);
                    break;
                case MSG_DOWNING:
                    showNotifi("正在下载更新文件！", true, true, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by run() on the executor and read by the handler and by DownloaderRunnable; it stays
     * null until a check finds a newer version.
     */
    UpdateInfoMod infoMod = null;

    /**
     * Queued on servicePool by ACTION_START_DOWN. If no check has set infoMod yet, the dereference
     * below throws and the catch reports MSG_DOWNFAIL.
     */
    private Runnable DownloaderRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                // The file is named after the server version; for example, versionCode "12" gives
                // CulturePhone_12.apk in the public Downloads folder.
                File desFile = new File(new File(path), "CulturePhone_" + infoMod.versionCode + ".apk");
                // Removes any earlier file of the same version so that the download writes into a
                // fresh file.
                desFile.delete();
                boolean result = DownLoadHelp.download(infoMod.url, desFile.getAbsolutePath(),
                        new DownLoadHelp.DownLoadCall() {
                            // max holds the total length reported by onStart, and current is the
                            // running sum of received chunk lengths.
                            int max = 0, current = 0;
                            private long preToastTime = 0;

                            @Override
                            public void onStart(int length) {
                                max = length;
                            }

                            @Override
                            public void onFinish() {
                                // Sends the final totals so that the last progress logged covers
                                // the whole download, even when the 200 ms throttle skipped the
                                // last chunk.
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNING_PROG, max, current));
                            }

                            @Override
                            public void onError(String msg) {
                            }

                            @Override
                            public boolean isCanceled() {
                                // Always false, so this callback never stops a download once it
                                // has started.
                                return false;
                            }

                            @Override
                            public void onDownload(int length) {
                                current += length;
                                // Limits progress messages to at most one every 200 ms, however
                                // small the chunks are.
                                if ((System.currentTimeMillis() - preToastTime) > 200) {
                                    preToastTime = System.currentTimeMillis();
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNING_PROG, max, current));
                                }
                            }
                        });
                // The boolean from download decides between the install notification and the
                // failure notice.
                if (result) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNFINISH, desFile.getAbsolutePath()));
                } else {
                    mHandler.sendEmptyMessage(MSG_DOWNFAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_DOWNFAIL);
            }

        }
    };

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs the same teardown as onDestroy when the app's task is removed, cancelling the timer
        // and shutting the executor down.
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimerTask.cancel();
                mTimer = null;
            }

            if (notifiManager != null) {
                notifiManager.cancelAll();
                notifiManager = null;
            }

            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            servicePool.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }
}
