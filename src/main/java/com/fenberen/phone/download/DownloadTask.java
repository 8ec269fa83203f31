/*
 * Downloads one DownloadBean in the background through DownLoadHelp.download into a ".tmp" file,
 * then renames it to the final name on success. Progress changes are written into the shared bean
 * and reported through IDownLoadCall. The end of the task, finished or cancelled, is reported
 * through AsyncPostExecute, which the service uses to start the next download.
 */
package com.fenberen.phone.download;

import android.os.AsyncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.utils.DownLoadHelp;

import java.io.File;

public class DownloadTask extends AsyncTask<String, String, Boolean> {
	private DownloadBean bean;
	private IDownLoadCall iDownLoadCall;
	private AsyncPostExecute<Boolean> asyncPostExecute;
	/**
	 * Suffix of the partial file; it is renamed away on finish.
	 */
	public static final String TMP_TAIL = ".tmp";//下载中文件后缀

	/**
	 * 
	 * @param asyncPostExecute
	 *            下载成功后处理返回
	 * @param bean
	 *            下载信息
	 * @param iDownLoadCall
	 *            下载过程处理返回
	 */
	public DownloadTask(AsyncPostExecute<Boolean> asyncPostExecute, DownloadBean bean, IDownLoadCall iDownLoadCall) {
		this.bean = bean;
		this.iDownLoadCall = iDownLoadCall;
		this.asyncPostExecute = asyncPostExecute;
	}

	@Override
	protected void onPreExecute() {
		if (this.asyncPostExecute != null) {
			this.asyncPostExecute.onPreExecute();
		}
	}

	@Override
	protected void onCancelled() {
		if (this.asyncPostExecute != null) {
			asyncPostExecute.onCancelled();
		}
	}

	@Override
	protected Boolean doInBackground(String... paramss) {
		if (iDownLoadCall != null) {
			iDownLoadCall.onPrepare(bean);
		}
		// onPrepare fires before STATUS changes, so the listener gets the bean while it still has
		// its previous status.
		bean.STATUS = DownStatus.PREPARE;

		return DownLoadHelp.download(bean.FROM_URL, bean.getSaveFullPath() + TMP_TAIL,
				new DownLoadHelp.DownLoadCall() {
					private long compSize;
					private long sumSize;
					private long preUpdate = 0l;


					@Override
					public void onStart(int size) {
						sumSize = size + 0l;
						// Resets the progress counter each time the transfer starts.
						compSize = 0l;
						bean.STATUS = DownStatus.DOWNING;
						bean.FILE_SIZE = sumSize;
						if (iDownLoadCall != null) {
							iDownLoadCall.onStart(bean);
						}
					}

					@Override
					public void onDownload(int more) {
						compSize += more;
						bean.STATUS = DownStatus.DOWNING;
						bean.COMPLETE_SIZE = compSize;
						// Sends onInfo at most about every 500 ms; preUpdate starts at 0, so the
						// first chunk reports at once.
						if (Math.abs(preUpdate - System.currentTimeMillis()) > 500) {
							preUpdate = System.currentTimeMillis();
							if (iDownLoadCall != null) {
								iDownLoadCall.onInfo(bean);
							}
						}
					}

					@Override
					public void onFinish() {
						bean.STATUS = DownStatus.FINISH;
						bean.COMPLETE_SIZE = sumSize;
						(new File(bean.getSaveFullPath() + TMP_TAIL))
								.renameTo(new File(bean.getSaveFullPath()));
						if (iDownLoadCall != null) {
							iDownLoadCall.onFinish(bean);
						}
					}

					@Override
					public void onError(String msg) {
						bean.STATUS = DownStatus.ERROR;
						// Progress is reset, so a failed entry shows 0 completed.
						bean.COMPLETE_SIZE = 0;
						if (iDownLoadCall != null) {
							iDownLoadCall.onError(bean, "下载失败！");
						}
					}

					@Override
					public boolean isCanceled() {
						// Polled by DownLoadHelp; once the task is cancelled, the bean is marked
						// USER_STOP, reported through onStop, and true tells the download to stop.
						if (isCancelled()) {
							bean.STATUS = DownStatus.USER_STOP;
							bean.COMPLETE_SIZE = 0;
							if (iDownLoadCall != null) {
								iDownLoadCall.onStop(bean);
							}
							return true;
						}
						return false;
					}
				});
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (this.asyncPostExecute != null) {
			// The first argument is true whenever doInBackground returned a non-null result.
			this.asyncPostExecute.onPostExecute(result != null, result);
		}
	}


	public boolean isDowning(DownloadBean bean) {
		try {
			// Matches by source URL; a null FROM_URL on either bean throws, and the catch turns
			// that into false.
			return bean.FROM_URL.equals(this.bean.FROM_URL);
		} catch (Exception e) {
			return false;
		}
	}
}
