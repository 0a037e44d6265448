/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        // The tag is fixed here, whereas xUtils builds it from the calling class, method and line.
        Log.e("xUtils", msg);
    }
}
