/*
 * Shared app state and URL helpers. Base addresses are read through ConfigHelp, and relative media
 * paths are turned into full URLs by adding a configured root that is chosen by the item's status.
 */
package com.fenberen.phone.util;

import android.text.TextUtils;

/**
 * 全局变量和方法
 *
 * @className Global
 *
 */
public class Global {
	public static final String TLTJMAX = "4";
	
	/**
	 * Starts at -1.
	 */
	public static int userId = -1;
	
	public static String getUserServiceUrl() {
        return ConfigHelp.get(ConfigHelp.UserInfoServiceUrl);
    }	

	public static String getJsonBaseUrl() {
		return ConfigHelp.get(ConfigHelp.JsonBaseUrl);
	}

	public static String getServiceBaseUrl() {
		return ConfigHelp.get(ConfigHelp.ServiceBaseUrl);
	}

	public static String getStatusPicUrl(String status, String curUrl) {
		// Only values that start with "/" after trimming get a prefix; absolute URLs, null and
		// empty values pass through unchanged. For example, " /a.jpg" with either of the two
		// listed statuses becomes the BasePicHead value followed by "/a.jpg".
		if (!TextUtils.isEmpty(curUrl) && curUrl.trim().startsWith("/")) {
			if ("已上线".equals(status) || "已下线".equals(status)) {
				curUrl = ConfigHelp.get(ConfigHelp.BasePicHead) + curUrl.trim();
			} else {
				curUrl = ConfigHelp.get(ConfigHelp.BasePicHead2) + curUrl.trim();
			}
		}
		return curUrl;
	}

	public static String getPicUrl(String curUrl) {
		if (!TextUtils.isEmpty(curUrl) && curUrl.trim().startsWith("/")) {
			curUrl = ConfigHelp.get(ConfigHelp.BasePicHead) + curUrl.trim();
		}
		return curUrl;
	}

	public static String getStatusVideoUrl(String status, String curUrl) {
		if (!TextUtils.isEmpty(curUrl)) {
			if (curUrl.trim().startsWith("/")) {
				if ("已上线".equals(status) || "已下线".equals(status)) {
					// The current time in milliseconds is appended as a query parameter, so each
					// call yields a different URL.
					curUrl = ConfigHelp.get(ConfigHelp.BaseVideoHead) + curUrl.trim() + "?time=" + System.currentTimeMillis();
				} else {
					curUrl = ConfigHelp.get(ConfigHelp.BaseVideoHead2) + curUrl.trim() + "?time=" + System.currentTimeMillis();
				}
			}
			System.out.println("curUrl:" + curUrl);
		}
		return curUrl;
	}

	public static String getGCWVoteUrl() {
		return ConfigHelp.get(ConfigHelp.GCWVoteUrl);
	}

	public final static int REMOTEPORT = 5867;// 通信端口
}
