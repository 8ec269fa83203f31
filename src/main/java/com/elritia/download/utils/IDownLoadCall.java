/*
 * StartDownload calls these as it runs: onPrepare, then onStart with the worker count and repeated
 * onInfo, ending in onFinish, onError or onStop.
 */
package com.elritia.download.utils;

import com.elritia.download.DownloadBean;

public interface IDownLoadCall {

    public void onPrepare(DownloadBean downloadBean);

    public void onStart(DownloadBean downloadBean, int threadNum);

    public void onInfo(DownloadBean downloadBean);

    public void onStop(DownloadBean downloadBean);

    public void onError(DownloadBean downloadBean, String msg);

    public void onFinish(DownloadBean downloadBean);

}
