/*
 * String helpers for cleaning server text before parsing it.
 */
package com.peltaren.greatgame.utils;

/**
 * 通用工具
 */
public class Util {

	/**
	 * 去掉字符串开头的UTF-8 BOM，否则JSON解析失败
	 */
	public static String removeBOM(String str) {
		if (str != null && str.startsWith("\uFEFF")) {
			// Drops only one leading U+FEFF character.
			return str.substring(1);
		}
		return str;
	}

	/**
	 * 解析失败（null、空串、非数字）时返回0
	 */
	public static long parseLong(String str) {
		try {
			// Whitespace is trimmed first, so " 42 " gives 42. A null input throws inside the try
			// and yields 0.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
