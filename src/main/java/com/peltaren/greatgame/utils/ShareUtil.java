/*
 * Wraps one static Umeng social service. getInstance records the activity that later opens the
 * share panel, the setShareContent overloads store text and image on the shared controller, and
 * postShare opens the panel on the recorded activity. All state is static, so the most recent
 * getInstance caller and the most recent content win.
 */
package com.peltaren.greatgame.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.peltaren.greatgame.constants.Constants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享的封装：先getInstance，再设置分享内容，最后postShare打开分享面板
 */
public class ShareUtil {

	private static ShareUtil instance;
	private static Activity mActivity;
	private static final UMSocialService mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);

	public static ShareUtil getInstance(Activity activity) {
		mActivity = activity;
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	/**
	 * 配置分享平台（替身SDK使用系统分享，无需配置）
	 */
	public static void configPlatforms() {
	}

	public static void setShareContent(String text, String imageUrl) {
		mController.setShareContent(text);
		mController.setShareImage(imageUrl);
	}

	/**
	 * 截图分享：截图作为分享图片，随链接一起发出
	 */
	public static void setShareContent(Bitmap bitmap, String url) {
		// The url goes through the text-and-image overload first, then the bitmap overwrites the
		// image just set.
		setShareContent("", url);
		mController.setShareImage(bitmap);
	}

	public static void postShare() {
		mController.openShare(mActivity);
	}
}
