/*
 * Launches the gallery picker, the camera and a crop activity, with results delivered to the
 * caller's onActivityResult under the given request code. A picked Uri or a photo's file path can
 * then be passed to startPhotoZoom.
 */
package com.peltaren.greatgame.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相册选图、拍照、裁剪；结果回到调用方的onActivityResult(requestCode)
 */
public class TakePhotoUtil {

	/**
	 * 从相册选图，返回的data.getData()是MediaStore的Uri
	 */
	public static void photoFromAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照，照片写到outPath
	 */
	public static void takePhotoByCamera(Activity activity, String outPath, int requestCode) {
		File file = new File(outPath);
		// Parent directories are created so the camera app can write to outPath.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full photo to the file rather than
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startPhotoZoom(Activity activity, String path, int requestCode) {
		startPhotoZoom(activity, Uri.fromFile(new File(path)), requestCode);
	}

	/**
	 * 裁剪为1:1，裁剪结果以Bitmap放在返回Intent的"data"里
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Grants the crop app read access to the source Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop output is scaled to 200 by 200 pixels.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// return-data puts the small bitmap into the result extras rather than into a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
