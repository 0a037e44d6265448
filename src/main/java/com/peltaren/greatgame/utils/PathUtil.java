/*
 * Returns the image cache directory path under the app's external cache, or under the internal
 * cache when external storage is unavailable. The directory is created on first use.
 */
package com.peltaren.greatgame.utils;

import android.content.Context;

import com.peltaren.greatgame.main.MyApplication;

import java.io.File;

/**
 * 路径工具
 */
public class PathUtil {

	/**
	 * 图片缓存目录（应用的外部缓存目录下image/，没有外部存储时用内部缓存），以分隔符结尾，调用方直接拼文件名
	 */
	public static String getImageCachePath() {
		Context context = MyApplication.getContext();
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
