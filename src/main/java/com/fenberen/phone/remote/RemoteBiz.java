/*
 * Sends remote-control commands to the connected device and reports failures on a handler thread.
 * Key presses, video pushes and picture pushes are queued on one background thread. Each one
 * writes a command and reads the device's integer reply through RemoteService while holding
 * RemoteService.SYNC_LOCK. A failed write or a reply other than EVENT_RESULT_OK posts message
 * 4097, which shows a toast and stops RemoteService. shareVideo does the same exchange but blocks
 * the caller and returns the outcome. setScanResult stores the device's FTP and HTTP ports
 * whenever a keep-alive succeeds.
 */
package com.fenberen.phone.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenberen.phone.utils.EventType;
import com.fenberen.phone.R;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.RemoteService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 远程遥控类
 */

public class RemoteBiz {
	private static final String PREFIX = "com.fenberen.phone.remote.";
	
    /**
     * Broadcast actions for the connection state; RemoteService broadcasts
     * ACTION_REMOTE_DISCONNECT when a write or keep-alive fails.
     */
    public static final String ACTION_REMOTE_CONNECT = PREFIX + "connect";
	public static final String ACTION_REMOTE_DISCONNECT = PREFIX + "disconnect";
	
	/**
	 * A single thread runs queued commands one at a time in the order they were submitted, off the
	 * caller's thread.
	 */
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Created only in init, and every failure path dereferences it, so init must run before any
	 * command is sent. The no-argument Handler constructor binds to the calling thread's Looper,
	 * so init must be called on a thread that has one, such as the main thread.
	 */
	private static Handler mHandler;

	/**
	 * RemoteService calls this after each successful keep-alive, so the stored ports follow the
	 * device's latest reply. A null bean leaves the previous values in place.
	 */
	public static void setScanResult(DeviceBean bean) {
		if (bean == null)
			return;

		MyApplication.setProp("FTP_PORT", bean.FTP_PORT);
		MyApplication.setProp("HTTP_PORT", bean.HTTP_PORT);
	}

	public static void init(Context context) {
		mHandler = new MyHandler();
	}

	/**
	 * 发送遥控数据
	 * 
	 * @param keyCode
	 */
	public static void sendData(final int keyCode) {
		// The key code travels as a decimal string in DATA; for example, keyCode 4 becomes DATA
		// "4" with TYPE EVENT_KEYDOWN.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				RemoteDataMod remoteMod = new RemoteDataMod();
				remoteMod.TYPE = EventType.EVENT_KEYDOWN;
				remoteMod.DATA = "" + keyCode;
				int result;
				// The lock is held across the write and the read so the integer read here is the
				// reply to this command, not to a keep-alive sent by RemoteService at the same
				// time.
				synchronized (RemoteService.SYNC_LOCK) {
					boolean sResult = RemoteService.writeData(remoteMod);
					// The read runs even when the write failed; readIntData then returns -1 if the
					// socket was closed, and the check below reports the failure.
					result = RemoteService.readIntData();
					System.out.println("remote result = " + result);
					// 4097 is the failure message
					if (!sResult || result != EventType.EVENT_RESULT_OK) {
						mHandler.sendEmptyMessage(4097);
					}
				}
			}
		});
	}
	
	/**
	 * Runs on the caller's thread and blocks on the socket read. Returns true only when the write
	 * succeeded and the reply is EVENT_RESULT_OK.
	 */
	public static boolean shareVideo(VideoItemMod videoItemMod) {
		boolean result = false;
		RemoteDataMod remoteMod = new RemoteDataMod();
		remoteMod.TYPE = EventType.EVENT_SHARE_VIDEO;
		// The whole video item is sent as its JSON form in DATA.
		remoteMod.DATA = videoItemMod.toJson();
		int temp;
		synchronized (RemoteService.SYNC_LOCK) {
			boolean sResult = RemoteService.writeData(remoteMod);
			temp = RemoteService.readIntData();
			System.out.println("remote result = " + temp);
			if (sResult && temp == EventType.EVENT_RESULT_OK) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Sends the directory path as DATA and reports failure the same way sendData does.
	 */
	public static void pushVideo(final String pushFileDir) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				RemoteDataMod remoteMod = new RemoteDataMod();
				remoteMod.TYPE = EventType.EVENT_PUSH_VIDEO;
				remoteMod.DATA = pushFileDir;
				int result;
				synchronized (RemoteService.SYNC_LOCK) {
					boolean sResult = RemoteService.writeData(remoteMod);
					result = RemoteService.readIntData();
					System.out.println("remote result = " + result);
					if (!sResult || result != EventType.EVENT_RESULT_OK) {
						mHandler.sendEmptyMessage(4097);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the picture path as DATA and reports failure the same way sendData does.
	 */
	public static void pushPic(final String picPath) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				RemoteDataMod remoteMod = new RemoteDataMod();
				remoteMod.TYPE = EventType.EVENT_PUSH_PIC;
				remoteMod.DATA = picPath;
				int result;
				synchronized (RemoteService.SYNC_LOCK) {
					boolean sResult = RemoteService.writeData(remoteMod);
					result = RemoteService.readIntData();
					System.out.println("remote result = " + result);
					if (!sResult || result != EventType.EVENT_RESULT_OK) {
						mHandler.sendEmptyMessage(4097);
					}
				}
			}
		});
	}

	/**
	 * Runs on the Looper of the thread that called init. On 4097 it stops RemoteService, whose
	 * onDestroy cancels the keep-alive timer and closes the shared socket.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				Toast.makeText(
						MyApplication.getContext(),
						MyApplication.getContext().getResources()
								.getString(R.string.messageFail),
						Toast.LENGTH_SHORT).show();
				RemoteService.stopService(MyApplication.getContext());
				break;
			}
		}
	}
}
