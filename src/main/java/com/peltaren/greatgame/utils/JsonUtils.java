/*
 * Tells whether a JSON field holds usable data, either as a value or as a non-empty array.
 */
package com.peltaren.greatgame.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断JSON字段是否有有效数据
 */
public class JsonUtils {

	/**
	 * key存在、不为null、不是空串/"null"/空数组
	 */
	public static boolean isJsonDataEffective(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return false;
		}
		// optString renders arrays as text, so an empty array reads as "[]". A literal "null"
		// string also counts as missing, so {"a":" null "} gives false after trimming.
		String value = json.optString(key).trim();
		return value.length() > 0 && !"null".equals(value) && !"[]".equals(value);
	}

	/**
	 * key对应的是非空的JSON数组
	 */
	public static boolean isJsonArrayDataEffective(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return false;
		}
		// A missing key or a non-array value makes optJSONArray return null, which counts as not
		// effective.
		JSONArray array = json.optJSONArray(key);
		return array != null && array.length() > 0;
	}
}
