/*
 * Date helpers using the default time zone and locale: a weekday label, a year-month label, a
 * same-month test, and formatting of server timestamps given in seconds.
 */
package com.peltaren.greatgame.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具，参数均为毫秒（formatTimestamp除外）
 */
public class DateTimeUtil {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 星期几，如"周三"
	 */
	public static String getWeek(long ms) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ms);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEKS,
		// which starts at Sunday.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 年月，如"2016年4月"
	 */
	public static String getMonth1(long ms) {
		return new SimpleDateFormat("yyyy年M月").format(new Date(ms));
	}

	/**
	 * 两个时间是否在同一年的同一月
	 */
	public static boolean isSameMonth(long ms1, long ms2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(ms1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(ms2);
		// The year must match too, so March of two different years does not count as the same
		// month.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	/**
	 * 服务器给的时间戳（秒）转为"yyyy-MM-dd HH:mm"
	 */
	public static String formatTimestamp(long seconds) {
		// Seconds are scaled to milliseconds in long arithmetic, so 1,000,000,000 seconds becomes
		// 1,000,000,000,000 ms without int overflow.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
