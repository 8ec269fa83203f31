/*
 * Formats a millisecond epoch timestamp, passed as decimal text, with one of four fixed patterns
 * in the default time zone; a non-numeric or null string makes Long.valueOf throw
 * NumberFormatException.
 */
package com.fenberen.phone.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**时间处理相关
 * 
 *
 */
public class TimeParser {
	/**获取全的时间格式
	 * @param cc_time
	 * @return
	 */
	public static String getStrTimeAll(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time));
	}
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time));
	}
	
	/**获取时间的格式
	 * @param cc_time
	 * @return
	 */
	public static String getStrTimeOnlyDate(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time));
	}
	public static String getStrTimeOnlyTime(String cc_time) {
		// Shows only the minute and second of the local time, so in zones offset by whole hours
		// "90000" gives "01:30" and any whole hours are dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time));
	}
	
}
