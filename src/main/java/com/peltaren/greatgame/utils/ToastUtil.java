/*
 * Shows toasts either fresh on each call or through two reused static instances, one in the
 * default position and one centered. With a reused instance, rapid calls replace the text instead
 * of queuing. Reused toasts are built on the application context, so they hold no activity.
 */
package com.peltaren.greatgame.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {

	// 复用的Toast，连续提示时只显示最新一条
	private static Toast mToast;
	private static Toast mCenterToast;

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		// A new toast per call, so successive calls queue and show one after another.
		Toast.makeText(context, text, duration).show();
	}

	public static void showToastOnlyOne(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/**
	 * 屏幕居中显示
	 */
	public static void showToastCenterOnlyOne(Context context, String text) {
		if (mCenterToast == null) {
			mCenterToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			// Gravity is set once at creation; later calls only change the text.
			mCenterToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mCenterToast.setText(text);
		}
		mCenterToast.show();
	}
}
