/*
 * Runs downloads for the app as an Android service, one at a time, with the rest waiting in a
 * shared list. On create it loads saved entries from the database and adds entries for finished
 * mp4 files found in a CultureDownload folder on external storage. Requests arrive by intent
 * through addDownload and onStartCommand, or from bound clients through MyBinder. A running
 * DownloadTask reports through mDownloadCall, which saves state and posts to MyHandler, and
 * downloadPost starts the next WAIT_DOWN entry when the task ends. Access to downList is mostly
 * guarded by locking the TAG string.
 */
package com.fenberen.phone.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.service.RemoteService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class DownLoadService extends Service {
    private static final String TAG = DownLoadService.class.getSimpleName();
    /**
     * Target folder set in onCreate; addDownLoad needs it, so requests only work after onCreate.
     */
    private File ToDir = null;
    /**
     * Entries are matched by DownloadBean.equals, on save path and name, so contains and remove
     * work by file location, not by object identity.
     */
    private ArrayList<DownloadBean> downList = new ArrayList<DownloadBean>();
    /**
     * Non-null while a task runs; startDown will not start a second one until downloadPost clears
     * this.
     */
    private DownloadTask downloadTask;
    private DBHelperUtil dbHelperUtil;
    private final MyBinder myBinder=new MyBinder();
    /**
     * Optional UI handler set by a bound client; it only receives the message code, never the
     * bean.
     */
    private Handler viewHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelperUtil=new DBHelperUtil(this);
        //先加入下载列表缓存
        File sdDir = new File(Environment.getExternalStorageDirectory(), "CultureDownload");
        sdDir.mkdirs();
        this.ToDir = sdDir;
        // Created in onCreate on the service's main thread, so task callbacks posted here are
        // handled on that thread.
        mHandler=new MyHandler();

        downList.clear();
        downList.addAll(dbHelperUtil.getAllDownloadBean());
        //缓存目录中加入已经完成的下载
        File[] files = sdDir.listFiles();
        // listFiles returns null when the folder cannot be listed, so an empty array is used
        // instead.
        for (File file : files != null ? files : new File[0]) {
            // Partial files end in ".tmp", so only completed mp4 files are picked up here.
            if (file.exists() && file.isFile() && file.getAbsolutePath().toLowerCase().endsWith("mp4")) {
                DownloadBean entity = new DownloadBean();
                entity.STATUS = DownStatus.FINISH;
                entity.SAVE_PATH = file.getParentFile().getAbsolutePath();
                entity.SAVE_NAME = file.getName();
                entity.FILE_SIZE = file.length();
                // FROM_URL stays null for these entries, so isDowning never matches them.
                entity.COMPLETE_SIZE = file.length();

                downList.add(entity);
            }
        }
        Log.e(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand()");
        // The download starts only when a URL extra is present; NAME may be missing.
        if (intent != null && intent.getStringExtra("URL") != null) {
            addDownLoad(intent.getStringExtra("URL"), intent.getStringExtra("NAME"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static entry point: the intent is handled later in onStartCommand, not in the caller's
     * thread.
     */
    public static void addDownload(Context context, String url, String name) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra("URL", url);
        intent.putExtra("NAME", name);
        context.startService(intent);
    }


    /**
     * These codes are sent as msg.what to MyHandler and then passed on to viewHandler.
     */
    public static final int MSG_ItemStart = 0x100;//开始下载
    public static final int MSG_ItemUpdate = 0x101;//更新下载信息
    public static final int MSG_ItemFinish = 0x102;//下载完成
    public static final int MSG_ItemError = 0x103;//下载错误
    public static final int MSG_ItemCancel = 0x104;//下载取消
    private MyHandler mHandler = null;


    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }


    /**
     * Bound clients get the service itself and can call getDownList, setHandler, startDownLoad and
     * the stop and delete methods.
     */
    public class MyBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    /**
     * Returns the live list, which the service keeps changing as downloads progress.
     */
    public ArrayList<DownloadBean> getDownList() {
        return downList;
    }

    public void addDownLoad(final String url, final String mName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadBean bean = new DownloadBean();
        try {
            if (url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                bean.FROM_URL = url;
            } else {
                bean.FROM_URL = "http://" + RemoteService.getIP() + ":" + MyApplication.getProp("HTTP_PORT", "2100") + url;
            }
            // Without a name, "/video/a.mp4" gives "/a.mp4" and then "a.mp4" once slashes are
            // stripped; with name "Lesson" it gives "Lesson.mp4". If the URL has no "/" or ".",
            // substring(-1) throws, and the catch below drops the request.
            bean.SAVE_NAME = (TextUtils.isEmpty(mName) ? url.substring(url.lastIndexOf("/")).replaceAll("/", "") : mName + url.substring(url.lastIndexOf(".")))
                    + "";
            // Rejects names that resolve outside ToDir, for example "../x.mp4".
            if (!isInsideDir(ToDir, new File(ToDir, bean.SAVE_NAME))) {
                Log.e(TAG, "addDownLoad invalid name=" + bean.SAVE_NAME);
                return;
            }
            bean.SAVE_PATH = ToDir.getAbsolutePath();
            bean.STATUS = DownStatus.WAIT_DOWN;


            synchronized (TAG) {
                // A second request with the same save name counts as a duplicate even if its URL
                // differs.
                if (downList.contains(bean)) {
                    Toast.makeText(this, "文件已经在队列中，请不要重复添加下载！", Toast.LENGTH_LONG).show();
                    return;
                }
                downList.add(bean);
                Log.e(TAG, "addDownLoad=" + bean.toString());
            }
            // This starts at once if nothing is running; otherwise the entry waits as WAIT_DOWN
            // until downloadPost picks it up.
            startDown(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so "CultureDownload2/x" does not count
     * as inside "CultureDownload", and the folder itself is not inside itself.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * DownloadTask calls these on the main thread when a task ends, and each takes the first
     * WAIT_DOWN entry in list order.
     */
    private AsyncPostExecute<Boolean> downloadPost = new AsyncPostExecute<Boolean>() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(boolean result, Boolean t) {
            // Must be cleared before startDown, which otherwise returns early and the queue would
            // stall.
            downloadTask = null;
            synchronized (TAG) {
                for (DownloadBean bean : downList) {
                    if (bean.STATUS == DownStatus.WAIT_DOWN) {
                        startDown(bean);
                        break;
                    }
                }
            }
        }

        @Override
        public void onCancelled() {
            // Same hand-off after a cancelled task, so stopping one download moves the queue on.
            downloadTask = null;
            for (DownloadBean bean : downList) {
                if (bean.STATUS == DownStatus.WAIT_DOWN) {
                    startDown(bean);
                    break;
                }
            }
        }
    };


    /**
     * Locks the service instance, a different monitor from TAG. The bean is written to the
     * database before the task starts, so a queued or running download is reloaded after a
     * restart.
     */
    private synchronized void startDown(DownloadBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getSaveFullPath())) {
            return;
        }
        if (downloadTask != null) {
            return;
        }
        dbHelperUtil.addDownloadBean(bean);
        downloadTask = new DownloadTask(downloadPost, bean, mDownloadCall);
        downloadTask.execute();
    }

    public void setHandler(Handler handler) {
        this.viewHandler = handler;
    }

    /**
     * Restarts an existing entry, for example after an error or a stop, by setting it back to
     * WAIT_DOWN; if another task is running, it waits its turn.
     */
    public void startDownLoad(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        bean.STATUS = DownStatus.WAIT_DOWN;
        synchronized (TAG) {
            if (!downList.contains(bean)) {
                downList.add(bean);
            }
        }
        startDown(bean);
    }

    /**
     * Cancels only when the running task's URL matches. The task then reports onStop, and
     * AsyncTask calls onCancelled instead of onPostExecute.
     */
    public void stopDownload(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        if (downloadTask != null && downloadTask.isDowning(bean)) {
            downloadTask.cancel(true);
        }
    }

    /**
     * The entry is taken out of the list first, so downloadPost cannot restart it. Only the file
     * at the final path is deleted, not the ".tmp" name used during download.
     */
    public void deleteDownload(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (TAG) {
            downList.remove(bean);
        }
        if (downloadTask != null && downloadTask.isDowning(bean)) {
            downloadTask.cancel(true);
        }
        (new File(bean.getSaveFullPath())).delete();
        dbHelperUtil.deleteDownloadBean(bean);
    }

    //    IDownLoadCall 下载回调====================
    private IDownLoadCall mDownloadCall = new IDownLoadCall() {

        @Override
        public void onStop(DownloadBean bean) {
            mHandler.obtainMessage(MSG_ItemUpdate, bean).sendToTarget();
            // Keeps the database record with USER_STOP status, so the entry is still there after a
            // restart.
            dbHelperUtil.addDownloadBean(bean);
        }

        @Override
        public void onStart(DownloadBean bean) {
            mHandler.obtainMessage(MSG_ItemUpdate, bean).sendToTarget();
        }

        @Override
        public void onPrepare(DownloadBean bean) {
            mHandler.obtainMessage(MSG_ItemUpdate, bean).sendToTarget();
        }

        @Override
        public void onInfo(DownloadBean bean) {
            mHandler.obtainMessage(MSG_ItemUpdate, bean).sendToTarget();
        }

        @Override
        public void onFinish(DownloadBean bean) {
            mHandler.obtainMessage(MSG_ItemUpdate, bean).sendToTarget();
            mHandler.obtainMessage(MSG_ItemFinish, bean).sendToTarget();
            // Finished downloads leave the database; on the next onCreate they return only through
            // the mp4 folder scan.
            dbHelperUtil.deleteDownloadBean(bean);
        }

        @Override
        public void onError(DownloadBean bean, String msg) {
            Log.v(TAG, bean.SAVE_NAME + " -error- " + msg);
            mHandler.obtainMessage(MSG_ItemUpdate, bean).sendToTarget();
            mHandler.obtainMessage(MSG_ItemError, bean).sendToTarget();
            // Keeps the record with ERROR status so the user can retry through startDownLoad.
            dbHelperUtil.addDownloadBean(bean);
        }
    };


    /**
     * 下载管理专用Handler
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // On finish or error the item is moved to the end of downList; then only msg.what
            // reaches viewHandler, so the UI must read getDownList again for details.
            switch (msg.what) {
                case MSG_ItemStart:
                    break;
                case MSG_ItemUpdate:
                    DownloadBean b = (DownloadBean) msg.obj;
                    if (b != null) {
                        Log.e(TAG, b.SAVE_NAME + ":" + b.COMPLETE_SIZE + "/" + b.FILE_SIZE);
                    }
                    break;
                case MSG_ItemFinish: {//完成时从数组中移除，并更新
                    DownloadBean item = (DownloadBean) msg.obj;
                    if (item != null) {
                        synchronized (TAG) {
                            downList.remove(item);//删除原有
                            downList.add(item);//加入列表显示
                        }
                    }
                }
                break;
                case MSG_ItemError: {
                    DownloadBean item = (DownloadBean) msg.obj;
                    if (item != null) {
                        synchronized (TAG) {
                            downList.remove(item);//删除原有
                            downList.add(item);//加入列表显示
                        }
                    }
                }
                break;
                default:
                    break;
            }
            if (viewHandler != null) {
                viewHandler.sendEmptyMessage(msg.what);
            }
        }
    }
}
