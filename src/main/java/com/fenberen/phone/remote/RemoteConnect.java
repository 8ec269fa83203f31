/*
 * Opens TCP connections to devices and exchanges framed messages with them, where each frame is a
 * 4-byte length from ByteHelp followed by that many bytes of JSON. scanDevice opens a short-lived
 * socket, sends the scan-info request, reads one framed reply and returns it as a string, or null
 * on any failure. The constructor opens a connection that is kept open until close releases its
 * streams and socket.
 */
package com.fenberen.phone.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import com.fenberen.phone.utils.EventType;

/**
 * 远程遥控 socket 连接
 */

public class RemoteConnect {
	private Socket mSocket;
	private InputStream mIn;
	private OutputStream mOut;
	/**
	 * Used as the connect timeout and, in scanDevice, also as the read timeout.
	 */
	private static final int DEFAUT_TIME = 10 * 1000;

	/**
	 * A shared request with only TYPE set; PASSWORD keeps its default and DATA stays null.
	 */
	public static final RemoteDataMod SCAN_BYTE = new RemoteDataMod();
	static {
		SCAN_BYTE.TYPE = EventType.EVENT_SCAN_INFO;
	}

	/**
	 * A failed connect is only printed, leaving the streams null; close() skips null fields, so it
	 * still works afterwards.
	 */
	public RemoteConnect(String ip, int port) {
		mSocket = new Socket();
		SocketAddress address = new InetSocketAddress(ip, port);
		try {
			mSocket.connect(address, DEFAUT_TIME);
			mIn = mSocket.getInputStream();
			mOut = mSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if getting the stream or writing fails; the socket is left open.
	 */
	public static boolean writeData(Socket mSocket, RemoteDataMod data) {
		boolean result = true;
		String msg = data.toString();
		byte[] content = msg.getBytes();
		try {
			OutputStream mOut = mSocket.getOutputStream();
			byte[] length = ByteHelp.intToBytes(content.length);
			mOut.write(length);
			mOut.write(content);
			mOut.flush();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public static String scanDevice(String ip, int port) {
		String result = null;
		Socket mTempSocket = new Socket();
		InputStream mTempIn = null;
		try {
			SocketAddress address = new InetSocketAddress(ip, port);
			mTempSocket.connect(address, DEFAUT_TIME);
			// With this timeout, a host that accepts the connection but never replies costs at
			// most about 10 s to connect plus 10 s to read.
			mTempSocket.setSoTimeout(DEFAUT_TIME);

			writeData(mTempSocket, SCAN_BYTE);

			mTempIn = mTempSocket.getInputStream();
			byte[] length = readBytes(mTempIn, 4);
			// Fewer than 4 bytes means the stream ended before a full length header arrived.
			if (length.length < 4) {
				throw new IOException("Stream closed");
			}
			int len = ByteHelp.bytesToInt(length);
			// If the stream ends early, the string is built from whatever bytes did arrive.
			byte[] ret = readBytes(mTempIn, len);
			result = new String(ret);
		} catch (Exception e) {
		} finally {
			try {
				mTempSocket.close();
			} catch (Exception e) {
			}
			try {
				mTempIn.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Reads until len bytes arrive or the stream ends, so the result can be shorter than len. For
	 * example, len 20000 is read in chunks of at most 8192, 8192 and 3616 bytes.
	 */
	private static byte[] readBytes(InputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}
		// Capping the initial capacity keeps a large claimed length from allocating memory before
		// any data arrives.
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
	 * Each close error is ignored, so the later resources are still closed.
	 */
	public void close() {
		try {
			if (mIn != null) {
				mIn.close();
				mIn = null;
			}
		} catch (IOException e) {
		}
		try {
			if (mOut != null) {
				mOut.close();
				mIn = null;
			}
		} catch (IOException e) {
		}
		try {
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		} catch (IOException e) {
		}
	}
}
