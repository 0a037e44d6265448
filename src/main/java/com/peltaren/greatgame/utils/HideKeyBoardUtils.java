/*
 * Shows or hides the soft keyboard through InputMethodManager. Hiding needs a window token, taken
 * either from a given view or from an activity's focused view. When no token is available,
 * hideKeyBoard falls back to toggling the keyboard.
 */
package com.peltaren.greatgame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class HideKeyBoardUtils {

	private static InputMethodManager getImm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 隐藏view所在窗口的软键盘
	 */
	public static void forceHideKeyBoard(Context context, View view) {
		getImm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 让view获得焦点并弹出软键盘
	 */
	public static void forceShowKeyBoard(Context context, View view) {
		view.requestFocus();
		// Focus is requested first because showSoftInput acts on the view that currently has
		// focus.
		getImm(context).showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏软键盘；传入Application Context时没有窗口可用，只在键盘打开时收起它
	 */
	public static void hideKeyBoard(Context context) {
		InputMethodManager imm = getImm(context);
		// An Activity with a focused view can hide the keyboard by that view's window token.
		if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
		} else if (imm.isActive()) {
			// Reached with an Application context or with no focused view. Toggling flips the
			// keyboard state, so it is done only when the manager reports isActive.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
