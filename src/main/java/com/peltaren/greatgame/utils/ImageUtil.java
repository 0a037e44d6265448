/*
 * Shows a remote image in an ImageView through the shared Universal Image Loader on MyApplication.
 * One placeholder is used for loading, failure and empty URL, and images are cached both in memory
 * and on disk.
 */
package com.peltaren.greatgame.utils;

import android.widget.ImageView;

import com.peltaren.greatgame.main.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片加载（通过MyApplication.imageLoader）
 */
public class ImageUtil {

	/**
	 * 加载中、加载失败、地址为空时都显示placeholderRes
	 */
	public static void displayImage(String url, ImageView imageView, int placeholderRes) {
		// Options are built anew on each call because the placeholder differs between callers.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageOnFail(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		MyApplication.imageLoader.displayImage(url, imageView, options);
	}
}
