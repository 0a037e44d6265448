/*
 * Reads and writes strings and ints in one private SharedPreferences file named by
 * Constants.appname, using the application context so callers pass none. Writes use commit, which
 * blocks until the data is on disk; its success flag is not checked here.
 */
package com.peltaren.greatgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;

/**
 * SharedPreferences存取，key用MyApplication里的常量
 */
public class PreferenceUtil {

	private static SharedPreferences getPreferences() {
		return MyApplication.getContext().getSharedPreferences(Constants.appname, Context.MODE_PRIVATE);
	}

	public static String loadString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void saveString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static int loadInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void saveInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}
}
