/*
 * Formats millisecond times with fixed patterns in the default time zone. Each call creates a new
 * SimpleDateFormat, since one shared instance is not safe across threads.
 */
package com.peltaren.greatgame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化，参数为毫秒
 */
public class FormatTextUtil {

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	// 生日，提交时也用这个格式
	public static String dateFormat(long ms) {
		return format("yyyy-MM-dd", ms);
	}

	// 比赛时间
	public static String dateFormat3(long ms) {
		return format("yyyy-MM-dd HH:mm", ms);
	}

	// 照片修改时间、投票截止时间
	public static String dateFormat5(long ms) {
		return format("yyyy年MM月dd日 HH:mm", ms);
	}

	// 入学时间（年-月）
	public static String dateFormat6(long ms) {
		return format("yyyy-MM", ms);
	}

	// 跟在星期后面的短日期，如"周三04月13日"
	public static String dateFormat7(long ms) {
		return format("MM月dd日", ms);
	}
}
