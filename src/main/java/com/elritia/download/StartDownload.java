/*
 * Downloads one HTTP resource with several worker runnables on a fixed thread pool, each filling
 * its own byte range of a cache file, and saves each worker's range so an interrupted run can
 * resume. startDownload is the blocking entry point. It calls initDownload, which creates the
 * cache, target and position files, asks the server for the length, checks free disk space, and
 * then either reloads the saved ranges or splits the file afresh. It then polls the workers every
 * 500 ms, reports progress through the callback, restarts failed workers, and on completion
 * renames the cache file onto the target. Other threads share the stop flags with the loop through
 * stopDownload, isInDown and getSpeed.
 */
package com.elritia.download;

import com.elritia.download.utils.DownStatus;
import com.elritia.download.utils.IDownLoadCall;
import com.elritia.download.utils.StringFormate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartDownload {
    private DownloadBean downloadBean;
    /**
     * May be null; every callback call is guarded by a null check.
     */
    private IDownLoadCall downloadCall;

    /**
     * startDownload needs a non-null bean, because a null one leaves every field here unset.
     */
    public StartDownload(DownloadBean downloadBean, IDownLoadCall downloadCall) {
        super();

        if (downloadBean != null) {
            this.downloadBean = downloadBean;
            this.downloadCall = downloadCall;
            cacheFile = new File(downloadBean.getDownCacheFile());
            desFile = new File(downloadBean.getSaveFullPath());
            positionFile = new File(downloadBean.getPositionFile());
            System.out.println("Cache File = " + downloadBean.getDownCacheFile());
            System.out.println("Save File = " + downloadBean.getSaveFullPath());
            System.out.println("Position File = " + downloadBean.getPositionFile());
        }
    }

    private File cacheFile; // 下载的临时文件
    private File desFile; // 下载的文件
    private File positionFile; // 每一个线程的下载的位置

    /**
     * 线程开始的位置
     */
    private long[] startPos;

    /**
     * 线程结束的位置
     */
    private long[] endPos;

    /**
     * 下载线程
     */
    private DownloadRun[] downloadThread;

    /**
     * 终止标志，true/false
     */
    private boolean stop = false; // true:stop ,false: down

    /**
     * 第一次执行下载标志，true/false
     */
    private boolean first = true;

    /**
     * file length
     */
    private long fileLength;

    /**
     * 线程管理
     */
    private ExecutorService EXECUTORS;

    /**
     * Written by stopDownload from another thread and read by the polling loop, hence volatile.
     */
    private volatile boolean isUserStop = false;
    /**
     * True from the start of startDownload until it returns; other threads read it through
     * isInDown.
     */
    private volatile Boolean isInDown = false;

    private final static int sleepTime = 500; // 每500毫秒更新

    /**
     * 初始化
     */
    private boolean initDownload() {
        // Creates parent folders and empty files for the cache, the target and the position
        // record; any failure reports an error and ends init before the server is contacted.
        try { // 创建文件
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            if (!desFile.exists()) {
                desFile.getParentFile().mkdirs();
                desFile.createNewFile();
            }
            if (!positionFile.exists()) {
                positionFile.getParentFile().mkdirs();
                positionFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stop = true;
            downloadBean.setStatu(DownStatus.ERROR);
            if (downloadCall != null) {
                downloadCall.onError(downloadBean, "创建下载文件失败！");
            }
            return false;
        }

        // getFileSize signals failure with -1 or -2, so any length that is not positive is treated
        // as failure.
        long serviceFileLength = getFileSize();
        if (serviceFileLength <= 0) {
            stop = true;
            downloadBean.setStatu(DownStatus.ERROR);
            if (downloadCall != null) {
                downloadCall.onError(downloadBean, "获取文件大小失败！");
            }
        } else {
            System.out.println("下载文件大小：" + StringFormate.size2string(serviceFileLength));
            System.out.println("剩余磁盘容量：" + StringFormate.size2string(cacheFile.getFreeSpace()));
            // Requires the file size plus 5 MiB headroom on the cache file's partition; e.g. a 100
            // MiB file needs more than 105 MiB free.
            if (serviceFileLength + (5 * 1024 * 1024) > cacheFile.getFreeSpace()) {
                stop = true;
                downloadBean.setStatu(DownStatus.ERROR);
                if (downloadCall != null) {
                    downloadCall.onError(downloadBean, "磁盘容量不足！");
                }
            } else {
                first = true;
                // A non-empty record means an earlier run was interrupted; its ranges are reused
                // unless the server length now differs.
                if (positionFile.exists() && positionFile.length() > 0) { // 存在下载记录
                    first = false;
                    readDownloadPosition();
                    // 判断文件大小是否变化
                    if (fileLength != serviceFileLength) {
                        // 删除之前的下载，重新下载
                        cacheFile.delete();
                        positionFile.delete();
                        first = true;
                    }
                }
                System.out.println("fileLength = " + fileLength + ";serviceFileLength = " + serviceFileLength);
                // From here on the server length is used; the earlier value served only for the
                // comparison and the log line.
                fileLength = serviceFileLength;
                // Fresh runs split the file anew; resumed runs keep the ranges read from the
                // record.
                if (first) {
                    getDownloadPosition();
                }
                if (stop) { // 初始化失败
                    downloadBean.setStatu(DownStatus.ERROR);
                    if (downloadCall != null) {
                        downloadCall.onError(downloadBean, "初始化失败");
                    }
                } else {
                    downloadBean.setFileSize(fileLength);
                    downloadBean.setCompleteSize(finishLength);
                    downloadBean.setStatu(DownStatus.PREPARE);
                    if (downloadCall != null) {
                        downloadCall.onPrepare(downloadBean);
                    }
                    // Pool size comes from the clamped thread setting, not from the number of
                    // ranges.
                    EXECUTORS = Executors.newFixedThreadPool(getThreadSize());
                    return true;
                }
            }
        }

        return false;
    }

    public DownloadBean getCurDownLoadBean() {
        return downloadBean;
    }

    public Boolean isInDown() {
        synchronized (isInDown) {
            return isInDown;
        }
    }

    /**
     * Only raises a flag and returns at once; the polling loop notices it on its next pass, within
     * about 500 ms.
     */
    public void stopDownload() {
        isUserStop = true;
    }

    /**
     * Clamps the configured count to 1..5 and uses 3 for zero or negative values; e.g. 8 becomes 5
     * and 0 becomes 3.
     */
    private int getThreadSize() {
        int threadNum = downloadBean.getThreadNum();
        if (threadNum <= 0) {
            threadNum = 3;
        }
        if (threadNum > 5) {
            threadNum = 5;
        }
        return threadNum;
    }

    /**
     * Blocks the caller until the download finishes, fails or is stopped, and every callback fires
     * on this calling thread.
     */
    public void startDownload() {
        synchronized (isInDown) {
            isInDown = true;
        }
        downloadBean.setStatu(DownStatus.PREPARE);
        if (downloadCall != null) {
            downloadCall.onPrepare(downloadBean);
        }
        initDownload();

        // Every failing path of initDownload sets stop, so its return value is not needed here.
        if (stop) {
            synchronized (isInDown) {
                isInDown = false;
            }
            return;
        }
        boolean isError = false;
        int errorNo = 0;
        // Cleared here, so a stopDownload issued before this point has no effect on the run.
        isUserStop = false;

        downloadBean.setStatu(DownStatus.DOWNING);
        if (downloadCall != null) {
            downloadCall.onStart(downloadBean, startPos.length);
        }

        // One worker per range, numbered by its index; on resume the range count comes from the
        // record.
        downloadThread = new DownloadRun[startPos.length];
        for (int i = 0; i < startPos.length; i++) {
            downloadThread[i] = new DownloadRun(downloadBean.getSourceUrl(), cacheFile.getAbsolutePath(), startPos[i], endPos[i], i);// 给线程加号
            EXECUTORS.execute(downloadThread[i]);
        }

        System.out.println("Start Download Source : " + downloadBean.getSourceUrl());

        while (!stop && !isUserStop) { // 循环判断所有线程是否完成下载
            try {
                updatePosition();
                downloadBean.setCompleteSize(finishLength);
                if (downloadCall != null) {
                    downloadCall.onInfo(downloadBean);
                }

                Thread.sleep(sleepTime);

                // Assume all workers are done; any worker still running sets it back to false
                // below, so the loop ends only when every worker reports over.
                stop = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < startPos.length; i++) {// 循环判断所有线程是否完成下载
                // A failed worker is stopped and replaced by a new one over the range it last
                // reported, at the same index; each replacement counts toward the retry cap.
                if (downloadThread[i].isInError()) {// 重新下载
                    downloadThread[i].setStop(true);
                    downloadThread[i] = new DownloadRun(downloadBean.getSourceUrl(), cacheFile.getAbsolutePath(), downloadThread[i].getStartPos(), downloadThread[i].getEndPos(), i);
                    errorNo++;
                    EXECUTORS.execute(downloadThread[i]);
                }
                if (!downloadThread[i].isDownloadOver()) {
                    stop = false; // 下载未完成
                }
            }

            System.out.println(downloadBean.getFileName() + " -- " + getSpeed());
            // E.g. with 3 workers the run gives up after 9 replacements in total, counted across
            // all workers.
            if (errorNo >= getThreadSize() * 3) { // 重试总次数达到线程数的三倍，则退出下载
                isError = true;
                break;
            }
        }

        // Saved on every exit path so an interrupted run can resume; the record is deleted below
        // only when the download finished.
        writeDownloadPosition(); // 记录下载位置

        boolean isDownFinish = true;
        for (int i = 0; i < startPos.length; i++) {// 循环判断所有线程是否完成下载
            if (!downloadThread[i].isDownloadOver()) {
                isDownFinish = false;
            }
            // Every worker is told to stop before the pool shuts down, whether or not it finished.
            downloadThread[i].setStop(true);
        }
        EXECUTORS.shutdown();

        if (isError) {
            downloadBean.setStatu(DownStatus.ERROR);
            if (downloadCall != null) {
                downloadCall.onError(downloadBean, "下载重试次数超过6次，下载失败！");
            }
        } else if (isDownFinish) {
            // initDownload created the target as an empty file, so it is deleted to leave the
            // rename a free path; the position record is no longer needed.
            positionFile.delete();
            desFile.delete();
            if (cacheFile.renameTo(desFile)) {
                downloadBean.setStatu(DownStatus.FINISH);
                downloadBean.setCompleteSize(downloadBean.getFileSize());
                if (downloadCall != null) {
                    downloadCall.onFinish(downloadBean);
                }
            } else {
                downloadBean.setStatu(DownStatus.ERROR);
                if (downloadCall != null) {
                    downloadCall.onError(downloadBean, "移动下载文件失败！");
                }
            }
        } else if (isUserStop) {
            downloadBean.setStatu(DownStatus.USER_STOP);
            if (downloadCall != null) {
                downloadCall.onStop(downloadBean);
            }
        }

        synchronized (isInDown) {
            isInDown = false;
        }
        System.out.println("下载线程执行完毕!");
    }

    /**
     * Bytes done, computed as file length minus the bytes the workers still have left.
     */
    private long finishLength;// 已经下载的大小

    /**
     * Byte count and time at the last speed sample; speed holds bytes per second.
     */
    private long preSize = 0;
    private long preTime = 0;
    private long speed = 0;

    public String getSpeed() {
        String strSpeed = "0kb/s";
        // Reports zero when no download is running or one is stopping; otherwise returns the last
        // rate from updatePosition.
        if (!isInDown() || stop || isUserStop) {
            return strSpeed;
        }

        long cspeed = speed;
        strSpeed = StringFormate.speed2str(cspeed);
        return strSpeed;
    }

    /**
     * Sums the bytes each worker has left to get finishLength, and refreshes speed at most once a
     * second: e.g. 2,000,000 more bytes over 1,250 ms gives 1,600,000 bytes per second.
     */
    private synchronized void updatePosition() {
        long unfinish = 0;
        for (int i = 0; i < startPos.length; i++) {
            unfinish += downloadThread[i].getUnfinishSize();
        }
        finishLength = fileLength - unfinish;

        long ct = System.currentTimeMillis();
        if (ct - preTime > 1000) { // 每1秒更新一次
            speed = (long) ((float) ((finishLength - preSize) * 1000) / (ct - preTime));
            preTime = ct;
            preSize = finishLength;
        }
    }

    /**
     * Record layout: an int range count, the file length as a long, a start and an end long for
     * each worker as the worker reports them, then the finished byte count.
     */
    public void writeDownloadPosition() {
        try {
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(positionFile));
            dos.writeInt(startPos.length);
            dos.writeLong(fileLength);// 记录文件大小
            long unfinish = 0;
            for (int i = 0; i < startPos.length; i++) {
                dos.writeLong(downloadThread[i].getStartPos());// 写下线程开始位置
                dos.writeLong(downloadThread[i].getEndPos());// 写下线程结束位置
                unfinish += downloadThread[i].getUnfinishSize();
            }

            finishLength = fileLength - unfinish;
            dos.writeLong(finishLength);// 写下下载的进度
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDownloadPosition() {

        int len = getThreadSize();
        startPos = new long[len];
        endPos = new long[len];

        // -1 and -2 are getFileSize's failure codes; initDownload calls this only after the length
        // has proved positive.
        if (fileLength == -1) { // 获取大小失败返回-1
            stop = true;
        } else if (fileLength == -2) { // 响应码异常返回-2
            stop = true;
        } else if (fileLength > 0) {
            // Splits the file into equal parts by integer division, and the last range takes the
            // remainder: length 10 over 3 workers gives 0–3, 3–6 and 6–10.
            for (int i = 0; i < len; i++) {// 每个进程的当前的下载位置
                long size = i * (fileLength / len);
                startPos[i] = size;// 从哪个开始下的
                if (i == len - 1) {
                    endPos[i] = fileLength;// 下的位置
                } else {
                    size = (i + 1) * (fileLength / len);
                    endPos[i] = size;// 下的位置
                }
            }
        } else {
            stop = true;
        }

    }

    /**
     * 读取下载位置
     */
    private void readDownloadPosition() {
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(positionFile));

            // Reads in the same order writeDownloadPosition writes.
            int startPosLength = dis.readInt();
            fileLength = dis.readLong();

            startPos = new long[startPosLength];
            endPos = new long[startPosLength];

            for (int i = 0; i < startPosLength; i++) {
                startPos[i] = dis.readLong();
                endPos[i] = dis.readLong();
            }

            finishLength = dis.readLong();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable record makes initDownload discard it and split the ranges again.
            fileLength = -1;
            finishLength = 0;
        }
    }

    /**
     * Returns the Content-Length of a 200 or 206 reply; returns -1 when the header is missing or
     * unparsable or the request throws, and -2 for any other status.
     */
    private long getFileSize() {
        long fileLength = -1;
        try {
            URL url = new URL(downloadBean.getSourceUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int stateCode = conn.getResponseCode();
            if (stateCode == 200 || stateCode == 206) {
                if (stateCode < 400) {
                    String length = conn.getHeaderField("Content-Length");
                    if (length == null || length.length() <= 0) {
                        length = "-1";
                    }
                    fileLength = Long.parseLong(length);
                }
            } else {
                fileLength = -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileLength;
    }

}
