/*
 * Thin static wrappers that pass a tag and message to Android's Log at debug or error level.
 */
package com.peltaren.greatgame.okhttp;

import android.util.Log;

/**
 * @ClassName: OkHttpLog.java
 */
public class OkHttpLog
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
