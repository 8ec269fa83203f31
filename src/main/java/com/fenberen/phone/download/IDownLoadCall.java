/*
 * Listener for one download's states, called by DownloadTask with the shared DownloadBean.
 */
package com.fenberen.phone.download;

public interface IDownLoadCall {
	public void onStop(DownloadBean bean);

	public void onStart(DownloadBean bean);

	public void onPrepare(DownloadBean bean);

	public void onInfo(DownloadBean bean);

	public void onFinish(DownloadBean bean);

	public void onError(DownloadBean bean, String msg);
}
