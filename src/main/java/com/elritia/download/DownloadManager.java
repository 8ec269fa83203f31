/*
 * Runs downloads on a shared static thread pool and tracks the active ones in a static list
 * guarded by one lock. startDown registers a task before submitting it, and the pool worker
 * unregisters it once the task returns. The lookup and cancel methods stop matching tasks and drop
 * them from the list.
 */
package com.elritia.download;

import com.elritia.download.utils.DownStatus;
import com.elritia.download.utils.IDownLoadCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	private static ExecutorService EXECUTORS;
	private final static int ThreadSize = 2;
	private final static Object DownListSync = new Object(); 			//同步锁
	private static ArrayList<StartDownload> downloadIterator = new ArrayList<StartDownload>();

	/**
	 * Replaces the pool used by later startDown calls; if it is never called, startDown creates a
	 * pool of two threads.
	 */
	public static void initDownLoadSize(int size) {
		EXECUTORS = Executors.newFixedThreadPool(size);
	}
	
	public static void startDown(final DownloadBean dBean , final IDownLoadCall downLoadCall)
	{
		if (EXECUTORS == null) {
			initDownLoadSize(ThreadSize);
		}
		dBean.setStatu(DownStatus.PREPARE);
		final StartDownload sd = new StartDownload(dBean ,downLoadCall);
		// Adding before execute lets cancel and CancelAll reach a task even while it is still
		// queued.
		synchronized (DownListSync){
			downloadIterator.add(sd);
		}
		EXECUTORS.execute(new Runnable() {
			@Override
			public void run() {
				sd.startDownload();
				synchronized (DownListSync){
					downloadIterator.remove(sd);
				}
			}
		});
	}
	
	public static boolean isInDownList(DownloadBean dBean)
	{
		boolean inDowning = false;
		StartDownload d = null;
		synchronized (DownListSync){
			Iterator<StartDownload> it = downloadIterator.iterator();
			while (it.hasNext()) {
				StartDownload sd =  it.next();
				// Matches by save full path, not identity, and stops the matching task as a side
				// effect before reporting true.
				if (sd.getCurDownLoadBean().getSaveFullPath().equals(dBean.getSaveFullPath())) {
					d = sd;
					d.stopDownload();
					inDowning = true;
					break;
				}
			}
		}
		return inDowning;
	}
	
	public static void cancel(DownloadBean dBean)
	{
		synchronized (DownListSync){
			StartDownload d = null;
			Iterator<StartDownload> it = downloadIterator.iterator();
			while (it.hasNext()) {
				StartDownload sd =  it.next();
				if (sd.getCurDownLoadBean() == dBean) {
					sd.stopDownload();
					d = sd;
					break;
				}
			}
			// If no bean matches by identity, d stays null, and removing null leaves the list
			// unchanged.
			downloadIterator.remove(d);
		}
	}
	
	public static ArrayList<DownloadBean> CancelAll()
	{
		ArrayList<DownloadBean> res = new ArrayList<DownloadBean>();
		synchronized (DownListSync){
			Iterator<StartDownload> it = downloadIterator.iterator();
			while (it.hasNext()) {
				StartDownload sd =  it.next();
				sd.stopDownload();
				res.add(sd.getCurDownLoadBean());
			}
			downloadIterator.clear();
		}
		return res;
	}
	
}
