/*
 * Holds live activities in a shared static list and can finish all of them except instances of one
 * given class.
 */
package com.peltaren.greatgame.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理：BaseActivity在onCreate时加入、onDestroy时移除
 */
public class ActivityManagerUtil {

	public static List<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * 关闭除keep类型以外的所有Activity
	 */
	public static void finishAll(Class<?> keep) {
		// 复制一份再遍历，finish引起的移除不影响循环
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			// A null keep finishes every activity in the list.
			if (keep != null && keep.isInstance(activity)) {
				continue;
			}
			// Activities already finishing are skipped, so finish is not called twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
