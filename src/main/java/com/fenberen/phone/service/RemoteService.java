/*
 * Android service that keeps one static socket to the device at IP and checks it every 5 seconds.
 * A timer enqueues the service itself on a single-thread executor. Each run reconnects if needed,
 * sends a scan-info keep-alive, and expects a device-info JSON reply; on success the ports are
 * passed to RemoteBiz.setScanResult. On failure it broadcasts ACTION_REMOTE_DISCONNECT and stops
 * itself. The static read and write methods are shared with RemoteBiz, and callers hold SYNC_LOCK
 * so each request is paired with its own reply. An I/O error nulls the socket, so the next run
 * rebuilds it.
 */
package com.fenberen.phone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fenberen.phone.utils.EventType;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.remote.ByteHelp;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.remote.RemoteDataMod;
import com.fenberen.phone.util.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteService extends Service implements Runnable {

	private static final String TAG = "RemoteService";
	private static final int PORT = Global.REMOTEPORT;
	/**
	 * Set by onStartCommand and used by each keep-alive run when it reconnects.
	 */
	private static String IP;
	/**
	 * Shared by every static method. It is null after close(), which is what makes isConnected
	 * return false.
	 */
	private static Socket mSocket;

	/**
	 * Held across one write and its reply read, both here and in RemoteBiz, so replies cannot be
	 * taken by the wrong caller.
	 */
	public static final Object SYNC_LOCK = new Object();

	/**
	 * Uses the same request type as the scan probe, so the reply is the device-info JSON.
	 */
	private static final RemoteDataMod KEEP_ALIVE_MOD = new RemoteDataMod();
	static {
		KEEP_ALIVE_MOD.TYPE = EventType.EVENT_SCAN_INFO;
	}

	private Timer timer;
	private TimerTask keepLiveTask;
	/**
	 * Running checks on one thread means two timer ticks never reconnect or exchange messages at
	 * the same time.
	 */
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	
	public static void startService(Context context, String ip) {
		Intent intent = new Intent(context, RemoteService.class);
		intent.putExtra("IP", ip);
		context.startService(intent);
	}

	public static void stopService(Context context) {
		Intent intent = new Intent(context, RemoteService.class);
		context.stopService(intent);
	}
	
	public static String getIP() {
		return IP;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		// A sticky restart delivers a null intent, and with no IP there is nothing to connect to,
		// so the service stops.
		if (intent == null || intent.getStringExtra("IP") == null) {
			stopSelf();
		} else {
			IP = intent.getStringExtra("IP");
			// Cancelling first keeps a repeated start from leaving two timers running.
			stopTimer();
			startTimer();
		}
		return START_STICKY;
	}

	private void startTimer() {
		timer = new Timer();
		keepLiveTask = new MyTimeTask();
		// The first check runs immediately, then every 5000 ms.
		timer.schedule(keepLiveTask, 0, 5000L);
	}

	private void stopTimer() {
		if (timer != null) {
            timer.cancel();
            keepLiveTask .cancel();
        }
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Stopping the timer first prevents new checks from being queued before the socket is
		// closed and the executor is shut down.
		stopTimer();
		close();
		executorService.shutdownNow();
		super.onDestroy();
	}

	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			// The timer thread only enqueues; the blocking I/O runs on the executor, so a slow
			// check delays later checks instead of overlapping them.
			executorService.execute(RemoteService.this);
		}
	}

	/**
	 * Returns false without any I/O when there is no connection. A failed write broadcasts a
	 * disconnect and closes the socket, so the next keep-alive reconnects.
	 */
	public static synchronized boolean writeData(RemoteDataMod data) {
		if (!isConnected()) {
			return false;
		}
		boolean result = true;
		String msg = data.toString();
		// Uses the platform default charset, so the device must decode with the same one.
		byte[] content = msg.getBytes();
		Log.i(TAG, "Send Msg = " + data.toString());
		try {
			OutputStream mOut = mSocket.getOutputStream();
			byte[] length = ByteHelp.intToBytes(content.length);
			mOut.write(length);
			mOut.write(content);
			mOut.flush();
		} catch (Exception e) {
			result = false;
			MyApplication.getContext().sendBroadcast(new Intent(RemoteBiz.ACTION_REMOTE_DISCONNECT));
			close();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads one frame, a 4-byte length followed by that many bytes. It returns null when there is
	 * no connection, or on error or a 10 s read timeout, in which case it also closes the socket.
	 */
	public static synchronized String readStrData() {
		if (!isConnected()) {
			return null;
		}
		String result = null;
		try {
			InputStream mIn = mSocket.getInputStream();
			byte[] length = readBytes(mIn, 4);
			if (length.length < 4) {
				throw new IOException("Stream closed");
			}
			int len = ByteHelp.bytesToInt(length);
			byte[] ret = readBytes(mIn, len);
			result = new String(ret);
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}
		return result;
	}

	private static byte[] readBytes(InputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * The reply is a bare 4-byte integer with no payload. The result is -1 when there is no
	 * connection or the read fails.
	 */
	public static synchronized int readIntData() {
		if (!isConnected()) {
			return -1;
		}
		int result = -1;
		try {
			InputStream mIn = mSocket.getInputStream();
			byte[] length = readBytes(mIn, 4);
			if (length.length < 4) {
				throw new IOException("Stream closed");
			}
			result = ByteHelp.bytesToInt(length);
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void run() {
		boolean isConnect = false;
		try {
			// After close(), mSocket is null, so a socket closed by an earlier error is rebuilt
			// here.
			if (!isConnected()) {
				Log.e(TAG, "RemoteConnect ReStarting.....");
				close();
				mSocket = new Socket();
				SocketAddress address = new InetSocketAddress(IP, PORT);
				mSocket.connect(address, 10000);
				mSocket.setKeepAlive(true);
				// Bounds every later read, so a silent device fails a check after 10 s instead of
				// blocking the executor.
				mSocket.setSoTimeout(10000);
			}
			synchronized (SYNC_LOCK) {
				boolean result = writeData(KEEP_ALIVE_MOD);
				String response = readStrData();
				Log.v(TAG, "" + response);
				DeviceBean bean = DeviceBean.fromJson(response);
				if (result && bean != null) {
					isConnect = true;
					RemoteBiz.setScanResult(bean);
				}
			}
			// Throwing sends every failure, including a bad reply, through the single handler
			// below.
			if (!isConnect) {
				throw new Exception("RemoteConnect is Not Alive....");
			}
			Log.i(TAG, "RemoteConnect is Alive....  ");
		} catch (Exception e) {
			e.printStackTrace();
			sendBroadcast(new Intent(RemoteBiz.ACTION_REMOTE_DISCONNECT));
			Log.i(TAG, "RemoteConnect is Not Alive....");
			// Stopping triggers onDestroy, which cancels the timer so no further checks are
			// queued.
			stopSelf();
		}
	}

	/**
	 * True only while the socket exists, has connected, and can still give both streams; the
	 * stream getters throw once the socket is closed.
	 */
	public static boolean isConnected() {
		try {
			if (mSocket != null && mSocket.isConnected()
					&& mSocket.getOutputStream() != null
					&& mSocket.getInputStream() != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * mSocket is set to null only when close succeeds; errors are ignored.
	 */
	private static void close() {
		try {
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		} catch (IOException e) {
		}
	}

}
