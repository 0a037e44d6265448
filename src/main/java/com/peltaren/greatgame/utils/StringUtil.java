/*
 * Treats null and whitespace-only strings as empty, so "  " returns true.
 */
package com.peltaren.greatgame.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
