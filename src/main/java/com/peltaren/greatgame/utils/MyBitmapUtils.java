/*
 * Reads a resource image into a Bitmap, and drains an InputStream into a byte array.
 */
package com.peltaren.greatgame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取
 */
public class MyBitmapUtils {

	/**
	 * 以省内存的方式读取本地资源图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
		// memory of opaque images.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null for resources that are not bitmaps, such as XML drawables.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// A close failure is ignored because the bitmap is already decoded.
			is.close();
		} catch (IOException e) {
		}
		if (bitmap == null) {
			// xml图片（如帧动画placeholder_img）取第一帧
			Drawable drawable = context.getResources().getDrawable(resId);
			// Only the first frame of an animation list is used. Drawables that are neither
			// animations nor bitmaps leave the result null.
			if (drawable instanceof AnimationDrawable && ((AnimationDrawable) drawable).getNumberOfFrames() > 0) {
				drawable = ((AnimationDrawable) drawable).getFrame(0);
			}
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
		}
		return bitmap;
	}

	/**
	 * 读出输入流的全部字节，读完关闭流
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Reads in 1 KB chunks until read returns -1. The finally block closes the stream even
			// if reading throws.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
