/*
 * Finds the device's local network address and connection state through Android's connectivity and
 * Wi-Fi services. getLocalInetAddress prefers the Wi-Fi address and otherwise scans network
 * interfaces for the first address that is neither loopback nor link-local. getLocalIpAddress
 * repeats that scan when the first call yields null, and findIp stores the text result in a static
 * field shared by every instance. isNetConnected gates the lookup and also accepts an enabled
 * Wi-Fi hotspot, while intToInet and byteOfInt turn the Wi-Fi integer address into bytes.
 */
package com.fenberen.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * 获取网络信息的工具类
 * 
 * @ClassName: NetWorkUtil
 * 
 */
public class NetWorkUtil {

	private static final String TAG = NetWorkUtil.class.getName();

	/**
	 * Last result of findIp; being static, every instance overwrites the same value. It starts
	 * empty.
	 */
	private static String mIP = "";

	public NetWorkUtil(Context context) {

		mContext = context;
	}

	/**
	 * Set only by the constructor; getLocalIpAddress passes it to getLocalInetAddress.
	 */
	private Context mContext;

	// 以下代码都是用为了设备Ip的获取
	public String getLocalIpAddress() {
		String rlt = "";
		InetAddress inetAddress = getLocalInetAddress(mContext);
		if (inetAddress != null) {
			rlt = inetAddress.getHostAddress();
		} else {
			// Reached when getLocalInetAddress returned null, including when no connection was
			// found; the first non-loopback, non-link-local address wins and is returned at once,
			// otherwise the empty rlt is returned.
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
						.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddre = enumIpAddr.nextElement();
						if (!inetAddre.isLoopbackAddress()
								&& !inetAddre.isLinkLocalAddress()) {
							rlt = inetAddre.getHostAddress().toString();
							return rlt;
						}
					}
				}
			} catch (SocketException ex) {
				Log.e("PhoneActivity:", "can not get LocalIpAddress!");
			}
		}
		return rlt;
	}

	public boolean findIp() {
		boolean isSucess = false;
		// True only when a non-empty address text was found; the text is kept in the shared mIP.
		mIP = getLocalIpAddress();
		if (!TextUtils.isEmpty(mIP)) {
			isSucess = true;
		}
		return isSucess;
	}

	/**
	 * get inet address
	 * 
	 * @param context
	 * @return
	 */
	public static InetAddress getLocalInetAddress(Context context) {
		InetAddress ip = null;
		// Without a network or an enabled hotspot, null is returned before any Wi-Fi or interface
		// lookup.
		if (!isNetConnected(context)) {
			Log.e(TAG, "getLocalInetAddress called and no connection");
			return null;
		}
		if (isWIFIConnected(context)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			int ipAddress = wm.getConnectionInfo().getIpAddress();
			// A Wi-Fi address of 0 yields null instead of being converted.
			if (ipAddress == 0)
				return null;
			ip = intToInet(ipAddress);
			return ip;
		} else {
			try {
				// 取第一个非回环、非链路本地的地址
				boolean done = false;
				// done stops the outer loop once the inner loop's break has picked an address; an
				// exception is printed and ip is returned as it stands.
				for (Enumeration<NetworkInterface> netinterfaces = NetworkInterface
						.getNetworkInterfaces(); netinterfaces.hasMoreElements() && !done;) {
					NetworkInterface netinterface = netinterfaces.nextElement();
					for (Enumeration<InetAddress> adresses = netinterface
							.getInetAddresses(); adresses.hasMoreElements();) {
						InetAddress address = adresses.nextElement();
						if (!address.isLoopbackAddress()
								&& !address.isLinkLocalAddress()) {
							ip = address;
							done = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ip;
	}

	public static boolean isWIFIConnected(Context context) {
		// A null context, or no Wi-Fi network info, counts as not connected.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * Fills the address bytes from the lowest byte up: for 0x0100A8C0 the loop gives C0, A8, 00,
	 * 01, which is 192.168.0.1.
	 */
	public static InetAddress intToInet(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = byteOfInt(value, i);
		}
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
		}
		return null;
	}

	public static byte byteOfInt(int value, int which) {
		// The cast keeps the low 8 bits after the shift: value 0x0100A8C0 with which 1 shifts by 8
		// to 0x0100A8 and returns 0xA8.
		int shift = which * 8;
		return (byte) (value >> shift);
	}

	/**
	 * Confirm that the device is connected to a network
	 * 
	 * @return true / false
	 */
	public static boolean isNetConnected(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// The active network must be connected and its type must share a bit with the mask 9;
		// otherwise the hotspot check below decides.
		result = (ni != null && ni.isConnected() && (ni.getType() & 9) != 0);
		if (!result) {
			Log.d(TAG, "Device not connected to a network, see if it is an AP");
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			try {
				// 判断WIFI热点是否开启
				Method method = wm.getClass().getDeclaredMethod(
						"isWifiApEnabled");
				result = (Boolean) method.invoke(wm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static String getMac(Context con) {
		WifiManager wifi = (WifiManager) con.getSystemService(con.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns an empty string only when no connection info is available; otherwise the text
		// comes from WifiInfo.
		return info != null ? info.getMacAddress() : "";
	}

}
